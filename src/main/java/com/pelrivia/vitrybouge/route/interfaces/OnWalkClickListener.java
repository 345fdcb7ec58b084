package com.pelrivia.vitrybouge.route.interfaces;

import com.pelrivia.vitrybouge.json.walk.Walk;

/**
 * Callback used in {@link com.pelrivia.vitrybouge.route.adapter.PredefinedWalksAdapter}.
 *
 */
public interface OnWalkClickListener {
    /**
     * Receives the walk whose row was clicked.
     */
    void onWalkClick(Walk walk);
}
