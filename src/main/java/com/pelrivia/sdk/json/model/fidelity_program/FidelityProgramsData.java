/*
 * Middle layer of the fidelity response: BaseFidelityPrograms.data holds this object, which holds
 * the FidelityPrograms itself.
 */
package com.pelrivia.sdk.json.model.fidelity_program;

import androidx.annotation.Keep;

@Keep
public class FidelityProgramsData {
    private FidelityPrograms fidelityPrograms;

    public FidelityPrograms getFidelityPrograms() {
        return fidelityPrograms;
    }

    public void setFidelityPrograms(FidelityPrograms fidelityPrograms) {
        this.fidelityPrograms = fidelityPrograms;
    }
}
