/*
 * Holds a single follower count with plain accessors. It stays 0 until set.
 */
package com.pelrivia.vitrybouge.json.follow;

import androidx.annotation.Keep;

/**
 * Number of users following a Poi.
 */
@Keep
public class FollowersData {

    private int followers;

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }
}
