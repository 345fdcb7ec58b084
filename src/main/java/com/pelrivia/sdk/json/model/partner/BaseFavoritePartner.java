/*
 * Wraps a favourite-partner response around one PartnerData object, which can be read and replaced
 * through its getter and setter.
 */
package com.pelrivia.sdk.json.model.partner;

import androidx.annotation.Keep;

@Keep
public class BaseFavoritePartner {
    private PartnerData data;

    public PartnerData getData() {
        return data;
    }

    public void setData(PartnerData data) {
        this.data = data;
    }
}
