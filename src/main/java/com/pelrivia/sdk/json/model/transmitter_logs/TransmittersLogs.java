/*
 * Collects TransmitterLog entries in a list that starts empty, so addLog works on a newly built
 * instance.
 */
package com.pelrivia.sdk.json.model.transmitter_logs;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class TransmittersLogs {
    private List<TransmitterLog> logs;

    public TransmittersLogs() {
        logs = new ArrayList<>();
    }

    public List<TransmitterLog> getLogs() {
        return logs;
    }

    public void setLogs(List<TransmitterLog> logs) {
        this.logs = logs;
    }

    /**
     * Appends to the held list itself, so after setLogs this also changes the caller's list.
     */
    public void addLog(TransmitterLog transmitterLog) {
        logs.add(transmitterLog);
    }
}
