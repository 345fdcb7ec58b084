package com.pelrivia.sdk.json.model.transmitter;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Payload of the transmitter responses; transmitters is null when the JSON key is missing.
 */
@Keep
public class BaseTransmitterData {
    private List<Transmitter> transmitters;

    public List<Transmitter> getTransmitters() {
        return transmitters;
    }

    public void setTransmitters(List<Transmitter> transmitters) {
        this.transmitters = transmitters;
    }
}
