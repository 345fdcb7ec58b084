/*
 * Extends the SDK's transmitter Campaign model with two more values, the Poi it is linked to and a
 * partner logo string. Both stay null until their setters are called.
 */
package com.pelrivia.vitrybouge.json.pois;

import androidx.annotation.Keep;

/**
 * The class shares its simple name with its superclass, so the superclass has to be written with
 * its full package name.
 */
@Keep
public class Campaign extends com.pelrivia.sdk.json.model.transmitter.Campaign {
    private Poi linkedPoi;
    private String partnerLogo;

    public Poi getLinkedPoi() {
        return linkedPoi;
    }

    public void setLinkedPoi(Poi linkedPoi) {
        this.linkedPoi = linkedPoi;
    }

    public String getPartnerLogo() {
        return partnerLogo;
    }

    public void setPartnerLogo(String partnerLogo) {
        this.partnerLogo = partnerLogo;
    }
}
