package com.pelrivia.vitrybouge.route.interfaces;

import com.pelrivia.vitrybouge.json.pois.Poi;

/**
 * Callback for selecting a poi found by name.
 *
 */
public interface OnSelectPoiWithNameListener {
    /**
     * Called to add the chosen poi to the walk.
     */
    void onAddPoiToWalk(Poi poi);
    /**
     * Called to open the chosen poi without adding it.
     */
    void onPoiClick(Poi poi);
}
