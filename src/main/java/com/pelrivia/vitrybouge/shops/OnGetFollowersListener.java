package com.pelrivia.vitrybouge.shops;

/**
 * Callbacks for a request that returns a count of followers.
 */
public interface OnGetFollowersListener {
    /**
     * Listener of the followers API's response
     */
    void onGetFollowers(int count);

    /**
     * Listener of an error of the followers API
     */
    void onErrorGettingFollowers();
}
