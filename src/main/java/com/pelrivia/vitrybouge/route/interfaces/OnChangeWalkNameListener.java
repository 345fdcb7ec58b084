package com.pelrivia.vitrybouge.route.interfaces;

/**
 * Callback notified when a walk name is changed.
 *
 */
public interface OnChangeWalkNameListener {
    /**
     * Receives the new name of the walk.
     */
    void onWalkNameChange(String name);
}
