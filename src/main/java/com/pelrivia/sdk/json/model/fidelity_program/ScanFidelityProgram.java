/*
 * Result holder with one boolean flag named errorCode. The constructor sets it to false until a
 * caller changes it.
 */
package com.pelrivia.sdk.json.model.fidelity_program;

import androidx.annotation.Keep;

@Keep
public class ScanFidelityProgram {
    private boolean errorCode;

    public ScanFidelityProgram() {
        errorCode = false;
    }

    public boolean isErrorCode() {
        return errorCode;
    }

    public void setErrorCode(boolean errorCode) {
        this.errorCode = errorCode;
    }
}
