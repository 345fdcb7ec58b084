package com.pelrivia.vitrybouge.json.direction;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One leg of a route, made of steps.
 */
@Keep
public class Leg {
    /**
     * Null when the JSON key is missing, so check before iterating.
     */
    private List<Step> steps;

    public List<Step> getSteps() {
        return steps;
    }

    public void setSteps(List<Step> steps) {
        this.steps = steps;
    }
}
