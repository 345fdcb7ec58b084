package com.pelrivia.vitrybouge.route.interfaces;

import com.pelrivia.vitrybouge.json.pois.Poi;

/**
 * Callback used in {@link com.pelrivia.vitrybouge.route.adapter.WalkAdapter}.
 *
 */
public interface OnPoiClickListener {
    /**
     * Receives the poi whose card was clicked.
     */
    void onPoiClick(Poi poi);
}
