package com.pelrivia.sdk.json.model.direction;

import androidx.annotation.Keep;

/**
 * Encoded polyline of a route step.
 */
@Keep
public class PolylineDir {
    /**
     * The points stay encoded; nothing in this class decodes them.
     */
    private String points;

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
