package com.pelrivia.vitrybouge.json.direction;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One route: its bounds and its legs, one leg between two consecutive stops.
 */
@Keep
public class Route {
    private Bounds bounds;
    /**
     * A route through n stops has n - 1 legs, so three stops give two legs.
     */
    private List<Leg> legs;

    public Bounds getBounds() {
        return bounds;
    }

    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    public List<Leg> getLegs() {
        return legs;
    }

    public void setLegs(List<Leg> legs) {
        this.legs = legs;
    }
}
