/*
 * Wraps an excluded-partner response around one ExcludedPartnerData object, which can be read and
 * replaced through a plain getter and setter.
 */
package com.pelrivia.sdk.json.model.partner;

import androidx.annotation.Keep;

@Keep
public class ExcludedBasePartner {

    private ExcludedPartnerData data;

    public ExcludedPartnerData getData() {
        return data;
    }

    public void setData(ExcludedPartnerData data) {
        this.data = data;
    }
}
