package com.pelrivia.vitrybouge.route.interfaces;

import com.pelrivia.vitrybouge.json.walk.Walk;

/**
 * Callback for clicks on custom walks and on the walk creation button.
 *
 */
public interface OnCustomWalkClickListener {
    /**
     * Receives the walk that was clicked.
     */
    void onWalkClick(Walk walk);
    /**
     * Called when the walk creation button is clicked, without a walk.
     */
    void onButtonCreateWalkClick();
}
