package com.pelrivia.vitrybouge.shops;

import com.pelrivia.vitrybouge.json.pois.Poi;

/**
 * This interface represents the callback got from the shop adapters in order to
 * provide a communication with the fragment displaying them
 */
public interface OnShopClickListener {
    /**
     * Raised from an item row click with that row's place.
     */
    void OnShopClick(Poi poi);
    /**
     * Raised from the follow button; the receiver decides follow or unfollow.
     */
    void onFollowShopClick(Poi poi);
}
