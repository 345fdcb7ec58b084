/*
 * Splits a log response into two lists of Log entries: those that were inserted and those that
 * came back as errors.
 */
package com.pelrivia.sdk.json.model.log;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class LogResponseData {
    /**
     * Either list stays null unless it is set; no empty default is supplied.
     */
    private List<Log> inserted;
    private List<Log> errors;

    public List<Log> getInserted() {
        return inserted;
    }

    public void setInserted(List<Log> inserted) {
        this.inserted = inserted;
    }

    public List<Log> getErrors() {
        return errors;
    }

    public void setErrors(List<Log> errors) {
        this.errors = errors;
    }
}
