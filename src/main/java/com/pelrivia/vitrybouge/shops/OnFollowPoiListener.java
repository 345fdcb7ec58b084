package com.pelrivia.vitrybouge.shops;

import com.pelrivia.vitrybouge.json.pois.Poi;

/**
 * Listener of the follow API's response
 */
public interface OnFollowPoiListener {
    /**
     * Called with the place whose status was changed.
     */
    void onFollowPoiSuccess(Poi poi);
    /**
     * No detail is passed; the view can only show a generic error.
     */
    void onErrorFollowingPoi();
}
