/*
 * Wraps a transmitter response around one BaseTransmitterData object, which can be read and
 * replaced through a plain getter and setter.
 */
package com.pelrivia.sdk.json.model.transmitter;

import androidx.annotation.Keep;

@Keep
public class BaseTransmitterResponse {
    private BaseTransmitterData data;

    public BaseTransmitterData getData() {
        return data;
    }

    public void setData(BaseTransmitterData data) {
        this.data = data;
    }
}
