package com.pelrivia.vitrybouge.route.interfaces;

import com.pelrivia.vitrybouge.json.pois.Poi;

import java.util.List;

/**
 * Callback for loading the pois shown on the map.
 *
 */
public interface OnGetPoisOnMapListener {
    /**
     * Receives the pois to show on the map.
     */
    void onGetPoisOnMapSuccess(List<Poi> checkins);
    /**
     * Called instead of the success method when loading fails.
     */
    void onErrorGettingPoiOnMap();
}
