package com.pelrivia.vitrybouge.home;

import com.pelrivia.vitrybouge.json.events.Event;

/**
 * Click callback for home event items
 */
public interface OnHomeEventClickListener {
    /**
     * Called with the event of the clicked item.
     */
    void onEventClick(Event event);
}
