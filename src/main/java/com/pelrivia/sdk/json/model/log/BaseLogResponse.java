/*
 * Top-level log response that wraps a LogResponseData under data. LogInterface's success callback
 * receives it.
 */
package com.pelrivia.sdk.json.model.log;

import androidx.annotation.Keep;

@Keep
public class BaseLogResponse {
    private LogResponseData data;

    public LogResponseData getData() {
        return data;
    }

    public void setData(LogResponseData data) {
        this.data = data;
    }
}
