/*
 * Callbacks for a beacon content request. Success passes the BaseTransmitterData, and failure
 * passes the Transmitter that failed, so the caller knows which one to handle.
 */
package com.pelrivia.sdk.interfaces;

import com.pelrivia.sdk.json.model.transmitter.BaseTransmitterData;
import com.pelrivia.sdk.json.model.transmitter.Transmitter;

public interface TransmitterInterface {
    void onGetBeaconContent(BaseTransmitterData transmitterData);

    void onGetBeaconError(Transmitter transmitter);
}
