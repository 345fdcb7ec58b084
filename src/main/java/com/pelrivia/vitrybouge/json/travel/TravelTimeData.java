/*
 * One row of travel-time results, holding a list of TravelTimeElement entries. The list stays null
 * until setElements is called.
 */
package com.pelrivia.vitrybouge.json.travel;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class TravelTimeData {
    private List<TravelTimeElement> elements;

    public List<TravelTimeElement> getElements() {
        return elements;
    }

    public void setElements(List<TravelTimeElement> elements) {
        this.elements = elements;
    }
}
