/*
 * Pairs a transmitter with the time its range was entered or left. The three-argument constructor
 * is the only one, so each log gets its transmitter, date and type together; the setters can
 * change them later.
 */
package com.pelrivia.sdk.json.model.transmitter_logs;

import androidx.annotation.Keep;

import com.pelrivia.sdk.json.model.transmitter.Transmitter;

/**
 * One entry or exit of a transmitter's range.
 */
@Keep
public class TransmitterLog {

    /**
     * The whole Transmitter object, not just its id.
     */
    private Transmitter transmitter;

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    private String date;

    /**
     * "entry" or "exit".
     */
    private String type;

    public TransmitterLog(Transmitter transmitter, String date, String type) {
        this.transmitter = transmitter;
        this.date = date;
        this.type = type;
    }

    public Transmitter getTransmitter() {
        return transmitter;
    }

    public void setTransmitter(Transmitter transmitter) {
        this.transmitter = transmitter;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
