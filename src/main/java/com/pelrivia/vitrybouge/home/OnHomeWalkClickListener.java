/*
 * Receives the two events HomeWalkAdapter forwards: a walk-card click and a create-card click.
 */
package com.pelrivia.vitrybouge.home;

import com.pelrivia.vitrybouge.json.walk.Walk;

/**
 * Click callbacks for HomeWalkAdapter
 */
public interface OnHomeWalkClickListener {

    void onCreateWalkCardClick();

    void onWalkClick(Walk item);
}
