package com.pelrivia.vitrybouge.route.interfaces;

import com.pelrivia.vitrybouge.json.pois.Poi;

import java.util.List;

/**
 * Callback for loading pois by name.
 *
 */
public interface OnGetPoisWithNameListener {
    /**
     * Receives the pois that match the searched name.
     */
    void onGetPoiWithNameSuccess(List<Poi> checkins);
    /**
     * Called when the search by name fails.
     */
    void onErrorGettingPoisWithName();
}
