package com.pelrivia.vitrybouge.json.walk;

import androidx.annotation.Keep;

import java.util.List;

/**
 * List of walks; null when the JSON key is missing.
 */
@Keep
public class BaseWalks {
    private List<Walk> walks;

    /**
     * Callers must check for null before iterating or counting.
     */
    public List<Walk> getWalks() {
        return walks;
    }

    public void setWalks(List<Walk> walks) {
        this.walks = walks;
    }
}
