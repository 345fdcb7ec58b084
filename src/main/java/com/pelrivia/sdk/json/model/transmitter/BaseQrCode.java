/*
 * Wraps a QR code response around one BaseTransmitterData object, the same payload type that the
 * NFC wrapper holds.
 */
package com.pelrivia.sdk.json.model.transmitter;

import androidx.annotation.Keep;

@Keep
public class BaseQrCode {
    private BaseTransmitterData data;

    public BaseTransmitterData getData() {
        return data;
    }

    public void setData(BaseTransmitterData data) {
        this.data = data;
    }
}
