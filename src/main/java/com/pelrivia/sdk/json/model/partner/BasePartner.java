/*
 * Wraps a partner response around one PartnerData object. The SerializedName annotation binds the
 * field to the JSON key data, so renaming the field keeps the mapping.
 */
package com.pelrivia.sdk.json.model.partner;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BasePartner {
    @SerializedName("data")
    private PartnerData data;

    public PartnerData getData() {
        return data;
    }

    public void setData(PartnerData data) {
        this.data = data;
    }
}
