package com.pelrivia.vitrybouge.json.events;

import androidx.annotation.Keep;

import java.util.List;

/**
 * List of events; null when the JSON key is missing.
 */
@Keep
public class BaseEvent {
    /**
     * Check for null before iterating, since a missing key gives null, not an empty list.
     */
    private List<Event> events;

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }
}
