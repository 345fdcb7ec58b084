/*
 * Wraps an NFC response around one BaseTransmitterData object, the same payload type that the QR
 * code wrapper holds.
 */
package com.pelrivia.sdk.json.model.transmitter;

import androidx.annotation.Keep;

@Keep
public class BaseNfc {
    private BaseTransmitterData data;

    public BaseTransmitterData getData() {
        return data;
    }

    public void setData(BaseTransmitterData data) {
        this.data = data;
    }
}
