package com.pelrivia.vitrybouge.json.direction;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * this object has two attributes (northeast and southwest), each a map of coordinate values
 */
@Keep
public class Bounds {
    /**
     * Coordinate maps as deserialized; the keys come from the JSON payload.
     */
    private Map<String, Double> northeast;
    private Map<String, Double> southwest;

    /**
     * Null if the field was absent from the parsed data.
     */
    public Map<String, Double> getNortheast() {
        return northeast;
    }

    public void setNortheast(Map<String, Double> northeast) {
        this.northeast = northeast;
    }

    /**
     * Null if the field was absent from the parsed data.
     */
    public Map<String, Double> getSouthwest() {
        return southwest;
    }

    public void setSouthwest(Map<String, Double> southwest) {
        this.southwest = southwest;
    }
}
