package com.pelrivia.vitrybouge.json.direction;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Directions response: the routes found; null when the field is absent.
 */
@Keep
public class BaseDirection {
    /**
     * Null or empty both mean no route, so check both before reading the first one.
     */
    private List<Route> routes;

    public List<Route> getRoutes() {
        return routes;
    }

    public void setRoutes(List<Route> routes) {
        this.routes = routes;
    }
}
