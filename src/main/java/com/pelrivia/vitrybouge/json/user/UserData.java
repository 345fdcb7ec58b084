package com.pelrivia.vitrybouge.json.user;

import androidx.annotation.Keep;

/**
 * Payload under "data" of the user responses.
 */
@Keep
public class UserData {
    private User user;

    /**
     * Null when the "data" object carries no user.
     */
    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
