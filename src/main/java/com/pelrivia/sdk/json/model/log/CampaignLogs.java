/*
 * Wraps the Log entries sent as the postLogs body; addLog appends them in call order.
 */
package com.pelrivia.sdk.json.model.log;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of a campaign log request: { "logs": [...] }.
 */
@Keep
public class CampaignLogs {
    private List<Log> logs;

    public CampaignLogs() {
        // Starts empty, so addLog can append without a prior setLogs.
        logs = new ArrayList<>();
    }

    public List<Log> getLogs() {
        return logs;
    }

    public void setLogs(List<Log> logs) {
        this.logs = logs;
    }

    public void addLog(Log log) {
        logs.add(log);
    }
}
