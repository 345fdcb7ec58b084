/*
 * Plain holder of one point's latitude and longitude as doubles, both 0.0 until set.
 */
package com.pelrivia.sdk.json.model.direction;

import androidx.annotation.Keep;

/**
 * Start or end point of a route step.
 */
@Keep
public class StepLocation {
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
