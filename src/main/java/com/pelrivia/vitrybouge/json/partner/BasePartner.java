package com.pelrivia.vitrybouge.json.partner;

import androidx.annotation.Keep;

/**
 * Encapsulate JSon data in an intermediate class
 */
@Keep
public class BasePartner {

    /**
     * Partner data
     */
    private PartnerData data;

    /**
     * Null when the response has no "data" key, so check before reading partners.
     */
    public PartnerData getData() {
        return data;
    }

    public void setData(PartnerData data) {
        this.data = data;
    }
}
