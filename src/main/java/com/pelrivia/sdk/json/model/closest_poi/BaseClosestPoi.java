/*
 * Wrapper that holds a ClosestPoi under a field named data.
 */
package com.pelrivia.sdk.json.model.closest_poi;

import androidx.annotation.Keep;

@Keep
public class BaseClosestPoi {
    private ClosestPoi data;

    public ClosestPoi getData() {
        return data;
    }

    public void setData(ClosestPoi data) {
        this.data = data;
    }
}
