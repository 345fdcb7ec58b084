package com.pelrivia.vitrybouge.route.interfaces;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Callback for the results of a path calculation.
 *
 */
public interface OnPathCalculationListener {
    /**
     * Receives the total distance of the calculated path.
     */
    void onGetTotalDistance(float totalDistance);
    /**
     * Receives the path, ready to be drawn on the map.
     */
    void onPathCreated(PolylineOptions polylineOptions);
    /**
     * Receives bounds that can be used to fit the camera to the path.
     */
    void onCameraBoundsUpdated(LatLngBounds latLngBounds);
}
