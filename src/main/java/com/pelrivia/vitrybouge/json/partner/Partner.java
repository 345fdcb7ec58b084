package com.pelrivia.vitrybouge.json.partner;

import androidx.annotation.Keep;

import com.pelrivia.vitrybouge.json.pois.Poi;

import java.util.List;

/**
 * A partner and its Pois; pois is null when the JSON key is missing.
 */
@Keep
public class Partner {
    private List<Poi> pois;

    public List<Poi> getPois() {
        return pois;
    }

    public void setPois(List<Poi> pois) {
        this.pois = pois;
    }
}
