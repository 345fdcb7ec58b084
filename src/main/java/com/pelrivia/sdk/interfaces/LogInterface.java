/*
 * Callbacks for sending logs. Success passes the server's BaseLogResponse, and failure hands back
 * the CampaignLogs that failed.
 */
package com.pelrivia.sdk.interfaces;

import com.pelrivia.sdk.json.model.log.BaseLogResponse;
import com.pelrivia.sdk.json.model.log.CampaignLogs;

public interface LogInterface {
    void onSendLogSuccess(BaseLogResponse baseLogResponse);

    void onSendLogError(CampaignLogs campaignFailedLog);
}
