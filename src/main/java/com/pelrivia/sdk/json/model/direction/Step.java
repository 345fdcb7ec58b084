/*
 * Model of one route step: a start location, an end location and a polyline. @SerializedName maps
 * the JSON keys start_location and end_location onto the camel-case fields.
 */
package com.pelrivia.sdk.json.model.direction;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Step {
    @SerializedName("start_location")
    private StepLocation startLocation;
    @SerializedName("end_location")
    private StepLocation endLocation;
    /**
     * This field has no annotation, so its JSON key must be exactly polyline, although the
     * accessors name it PolylineDir.
     */
    private PolylineDir polyline;

    public StepLocation getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(StepLocation startLocation) {
        this.startLocation = startLocation;
    }

    public StepLocation getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(StepLocation endLocation) {
        this.endLocation = endLocation;
    }

    public PolylineDir getPolylineDir() {
        return polyline;
    }

    public void setPolylineDir(PolylineDir polyline) {
        this.polyline = polyline;
    }
}
