/*
 * Builds batches of campaign logs and posts them through PelriviaNetworkManager, with
 * DatabaseManager as an optional local store. initLogsManager must run first: it sets the network
 * manager, reads from prefs whether SQLite is enabled, and only then obtains the database manager.
 * Every database path checks that flag, so with SQLite off, failed batches are dropped and resets
 * do nothing. When SQLite is on, batches that fail to send are saved. executeDatabaseReset posts
 * the saved ones with this object as the database listener, and a successful send deletes them.
 */
package com.pelrivia.sdk;

import android.content.Context;

import com.pelrivia.sdk.interfaces.LogDatabaseInterface;
import com.pelrivia.sdk.interfaces.LogInterface;
import com.pelrivia.sdk.json.model.log.BaseLogResponse;
import com.pelrivia.sdk.json.model.log.CampaignLogs;
import com.pelrivia.sdk.json.model.log.Log;
import com.pelrivia.sdk.json.model.partner.Poi;
import com.pelrivia.sdk.json.model.transmitter.Campaign;
import com.pelrivia.sdk.json.model.transmitter.Transmitter;
import com.pelrivia.sdk.util.PelriviaPrefs;

import java.util.List;

public class LogsManager implements LogInterface, LogDatabaseInterface {

    private boolean isSqliteEnabled;
    private PelriviaNetworkManager mNetworkManager;
    private DatabaseManager mDbAccessor;

    private static final LogsManager INSTANCE = new LogsManager();

    public static LogsManager getInstance() {
        return INSTANCE;
    }

    private LogsManager() {
        // Stays enabled until initLogsManager replaces it with the stored preference.
        isSqliteEnabled = true;
    }

    void initLogsManager(Context context) {
        this.mNetworkManager = PelriviaNetworkManager.getInstance();

        isSqliteEnabled = PelriviaPrefs.readEnableSqlite(context);

        if (isSqliteEnabled) {
            this.mDbAccessor = DatabaseManager.getInstance();
        }
    }

    void generateLogs(List<Campaign> campaigns, String action, String poiId, String transmitterId) {
        CampaignLogs campaignLogs = new CampaignLogs();

        for (Campaign campaign : campaigns) {

            String logPoiId = poiId;
            // The multiple_pois marker replaces the shared POI id with each campaign's own, so
            // campaign.getPoi() must be set. For example, campaigns with POIs 4 and 9 yield logs
            // with poi ids 4 and 9.
            if (poiId != null && poiId.equals("multiple_pois")) {
                logPoiId = String.valueOf(campaign.getPoi().getId());
            }
            campaignLogs.addLog(new Log(campaign.getId(), action, Utils.getCurrentDate(), logPoiId, transmitterId));
        }
        // Posted with this object as the log listener and no database listener.
        mNetworkManager.postLogs(this, null, campaignLogs);
    }


    /**
     * Method used for all logs that don't send poi/transmitter ids
     */
    void generateLogsWithoutOrigins(List<Campaign> campaigns, String action) {
        CampaignLogs campaignLogs = new CampaignLogs();

        for (Campaign campaign : campaigns) {
            campaignLogs.addLog(new Log(campaign.getId(), action, Utils.getCurrentDate()));
        }
        mNetworkManager.postLogs(this, null, campaignLogs);
    }

    void executeDatabaseReset() {
        if (isSqliteEnabled) {
            mDbAccessor.executeDatabaseReset(this);
        }
    }

    void saveCampaignsInDatabase(Poi poiInside, Transmitter transmitter) {
        if (isSqliteEnabled) {
            mDbAccessor.saveCampaignInDatabase(poiInside, transmitter);
        }
    }

    @Override
    public void onSendLogError(CampaignLogs logData) {
        if (isSqliteEnabled) {
            mDbAccessor.insertLogsIntoDatabase(logData);
        }
    }

    @Override
    public void onSendLogSuccess(BaseLogResponse baseLogResponse) {
    }

    @Override
    public void onSendLogFromDatabaseSuccess() {
        if (isSqliteEnabled) {
            mDbAccessor.deleteLogsFromDatabase();
        }
    }

    @Override
    public void onSendLogFromDatabaseError() {
    }
}
