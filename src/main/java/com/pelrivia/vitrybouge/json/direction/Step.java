package com.pelrivia.vitrybouge.json.direction;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * One step of a leg. Both values are kept as string maps: distance holds "text" and "value"
 * (metres, a whole number), polyline holds "points" (an encoded polyline).
 */
@Keep
public class Step {
    /**
     * The metre count is a string under "value" and must be parsed before summing. For example,
     * "1250" becomes 1250 metres.
     */
    private Map<String, String> distance;
    /**
     * Decode "points" to get the coordinates of this step.
     */
    private Map<String, String> polyline;

    public Map<String, String> getDistance() {
        return distance;
    }

    public void setDistance(Map<String, String> distance) {
        this.distance = distance;
    }

    public Map<String, String> getPolyline() {
        return polyline;
    }

    public void setPolyline(Map<String, String> polyline) {
        this.polyline = polyline;
    }
}
