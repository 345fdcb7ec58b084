package com.pelrivia.vitrybouge.json.pois;

import androidx.annotation.Keep;

import java.util.List;

/**
 * List of Pois; null when the JSON key is missing.
 */
@Keep
public class BasePois {
    /**
     * Check for null before iterating; an empty list and a missing key differ.
     */
    private List<Poi> pois;

    public List<Poi> getPois() {
        return pois;
    }

    public void setPois(List<Poi> pois) {
        this.pois = pois;
    }
}
