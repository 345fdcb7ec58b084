package com.pelrivia.vitrybouge.json.user;

import androidx.annotation.Keep;

/**
 * Encapsulate JSon data in an intermediate class
 */
@Keep
public class BaseUser {

    /**
     * User data
     */
    private UserData data;

    /**
     * Null when the response has no "data" object.
     */
    public UserData getData() {
        return data;
    }

    public void setData(UserData data) {
        this.data = data;
    }
}
