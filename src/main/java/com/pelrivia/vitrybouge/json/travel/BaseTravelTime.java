/*
 * Top level of a travel-time result: a list of TravelTimeData rows, each holding its own list of
 * elements.
 */
package com.pelrivia.vitrybouge.json.travel;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class BaseTravelTime {
    private List<TravelTimeData> rows;

    public List<TravelTimeData> getRows() {
        return rows;
    }

    public void setRows(List<TravelTimeData> rows) {
        this.rows = rows;
    }
}
