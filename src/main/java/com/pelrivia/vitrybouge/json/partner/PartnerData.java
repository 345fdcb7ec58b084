package com.pelrivia.vitrybouge.json.partner;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Payload under "data" of the partner responses; partners is null when the JSON key is missing.
 */
@Keep
public class PartnerData {
    /**
     * Check for null before iterating; an empty list and a missing key differ.
     */
    private List<Partner> partners;

    public List<Partner> getPartners() {
        return partners;
    }

    public void setPartners(List<Partner> partners) {
        this.partners = partners;
    }
}
