/*
 * Holds the partners decoded from a partner response; each Partner carries its Pois, which carry
 * their campaigns and transmitters.
 */
package com.pelrivia.sdk.json.model.partner;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Payload under "data" of the partner responses.
 */
@Keep
public class PartnerData {
    private List<Partner> partners;

    public List<Partner> getPartners() {
        return partners;
    }

    public void setPartners(List<Partner> partners) {
        this.partners = partners;
    }
}
