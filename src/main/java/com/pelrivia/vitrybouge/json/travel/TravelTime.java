package com.pelrivia.vitrybouge.json.travel;

import androidx.annotation.Keep;

/**
 * A travel duration: text to show (for example "12 mins") and value in seconds.
 */
@Keep
public class TravelTime {
    private String text;
    private int value;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Seconds; text holds the same duration worded for display, so compute with this value.
     */
    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
