package com.pelrivia.vitrybouge.json.travel;

import androidx.annotation.Keep;

/**
 * One origin-destination element of a travel time response; duration is null when the route
 * was not found.
 */
@Keep
public class TravelTimeElement {
    private TravelTime duration;

    /**
     * Null when no route was found; check it before reading the seconds.
     */
    public TravelTime getDuration() {
        return duration;
    }

    public void setDuration(TravelTime duration) {
        this.duration = duration;
    }
}
