/*
 * Holds two separate lists of FidelityCard, the front and the back user fidelity programs, each
 * with a plain getter and setter.
 */
package com.pelrivia.sdk.json.model.fidelity_program;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class FidelityPrograms {
    /**
     * Each list stays null until it is set or filled from data; nothing here defaults it to an
     * empty list.
     */
    private List<FidelityCard> frontUserFidelityPrograms;
    private List<FidelityCard> backUserFidelityPrograms;

    public List<FidelityCard> getFrontUserFidelityPrograms() {
        return frontUserFidelityPrograms;
    }

    public void setFrontUserFidelityPrograms(List<FidelityCard> frontUserFidelityPrograms) {
        this.frontUserFidelityPrograms = frontUserFidelityPrograms;
    }

    public List<FidelityCard> getBackUserFidelityPrograms() {
        return backUserFidelityPrograms;
    }

    public void setBackUserFidelityPrograms(List<FidelityCard> backUserFidelityPrograms) {
        this.backUserFidelityPrograms = backUserFidelityPrograms;
    }
}
