/*
 * Outer wrapper: its data field holds a FidelityProgramsData, which in turn holds the
 * FidelityPrograms lists.
 */
package com.pelrivia.sdk.json.model.fidelity_program;

import androidx.annotation.Keep;

@Keep
public class BaseFidelityPrograms {
    private FidelityProgramsData data;

    public FidelityProgramsData getData() {
        return data;
    }

    public void setData(FidelityProgramsData data) {
        this.data = data;
    }
}
