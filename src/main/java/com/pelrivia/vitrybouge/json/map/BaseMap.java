/*
 * Holds one PartnerData object in its data field, which stays null until setData is called, and
 * exposes it through a getter and setter.
 */
package com.pelrivia.vitrybouge.json.map;

import androidx.annotation.Keep;

import com.pelrivia.vitrybouge.json.partner.PartnerData;

@Keep
public class BaseMap {
    private PartnerData data;

    public PartnerData getData() {
        return data;
    }

    public void setData(PartnerData data) {
        this.data = data;
    }
}
