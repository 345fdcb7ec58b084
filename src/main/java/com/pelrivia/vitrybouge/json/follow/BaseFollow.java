package com.pelrivia.vitrybouge.json.follow;

import androidx.annotation.Keep;

/**
 * Encapsulate JSon data in an intermediate class
 */
@Keep
public class BaseFollow {

    /**
     * Follow data
     */
    private FollowData data;

    /**
     * Getter for @data
     */
    public FollowData getData() {
        // Null when the response had no data field.
        return data;
    }

    /**
     * Setter for @data
     */
    public void setData(FollowData data) {
        // Normally set by deserialization.
        this.data = data;
    }
}
