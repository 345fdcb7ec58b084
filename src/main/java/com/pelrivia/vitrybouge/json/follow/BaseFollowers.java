package com.pelrivia.vitrybouge.json.follow;

import androidx.annotation.Keep;

/**
 * Encapsulate JSon data in an intermediate class
 */
@Keep
public class BaseFollowers {

    /**
     * Followers data
     */
    private FollowersData data;

    /**
     * Getter for @data
     */
    public FollowersData getData() {
        // Null when the response had no data field.
        return data;
    }

    /**
     * Setter for @data
     */
    public void setData(FollowersData data) {
        // Normally set by deserialization.
        this.data = data;
    }
}
