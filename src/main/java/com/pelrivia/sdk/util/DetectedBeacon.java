/*
 * Pairs a detected Transmitter with a timestamp. The transmitter is fixed at construction, while
 * the timestamp can be set or shifted back.
 */
package com.pelrivia.sdk.util;

import com.pelrivia.sdk.json.model.transmitter.Transmitter;

public class DetectedBeacon {
    private Transmitter transmitter;
    private long timestamp;

    public DetectedBeacon(Transmitter transmitter, long timestamp) {
        this.transmitter = transmitter;
        this.timestamp = timestamp;
    }

    /**
     * A positive value moves the timestamp earlier, so 10000 reduced by 3000 gives 7000.
     */
    public void reduceTimestampBy(long value) {
        this.timestamp = this.timestamp - value;
    }

    public Transmitter getTransmitter() {
        return transmitter;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
