/*
 * Two device tests of the SDK's logs and its offline store. The first enables entry and exit logs,
 * runs the beacon service, and reports beacons one at a time until the server holds four
 * transmitter logs and one campaign log. The second points the static content host at a temporary
 * folder that holds two images and turns SQLite on. After a fix at the museum it reads the cached
 * campaign back from the Animations table. Each test puts back the shared state it changed: the
 * config flag in the after method, the host in a finally block.
 */
package com.pelrivia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrivia.sdk.database.DatabaseHandler;
import com.pelrivia.sdk.json.model.log.CampaignLogs;
import com.pelrivia.sdk.json.model.log.Log;
import com.pelrivia.sdk.util.PelriviaConstants;
import com.pelrivia.sdk.util.PelriviaPrefs;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Issue 6 job 8: with entry and exit logs enabled, a transmitter seen alone logs its entry and,
 * when another is seen alone or its region is left, its exit; the campaign it shows logs its
 * reception. Both reach the server ("transmitterLogs", "campaignLogs").
 */
public class LogsTest extends DeviceTestBase {

    @Rule
    public TemporaryFolder mStaticContent = new TemporaryFolder();

    @After
    public void disableEntryExitLogs() {
        // PelriviaConfig is a singleton, so without this reset the flag would still be on in later
        // tests.
        PelriviaConfig.getInstance().enableEntryExitLog(false);
    }

    @Test
    public void transmittersSeenAloneLogTheirEntryAndExitAndTheirCampaignsTheirReception() {
        PelriviaConfig.getInstance().enableEntryExitLog(true);
        startApp();
        // -1 waits for the start intent that has no "action" extra. runBeaconService then idles
        // the main looper so AltBeacon's binding connects, and get() returns the service instance.
        PelriviaBeaconService service = runBeaconService(nextBeaconServiceStart(-1)).get();

        BeaconCampaignsTest.range(service, BeaconCampaignsTest.iBeacon("1"));
        idleUntil(() -> logs("transmitterLogs").size() == 1 && logs("campaignLogs").size() == 1);
        JsonObject campaignLog = logs("campaignLogs").get(0);
        assertEquals(2, campaignLog.get("campaignId").getAsInt());
        assertEquals("received_foreground", campaignLog.get("action").getAsString());
        assertEquals("1", campaignLog.get("transmitterId").getAsString());

        BeaconCampaignsTest.range(service, BeaconCampaignsTest.iBeacon("2"));
        // Three logs means the entry of beacon 1, then the exit of beacon 1 and the entry of
        // beacon 2, which seeing beacon 2 alone causes together.
        idleUntil(() -> logs("transmitterLogs").size() == 3);
        // Leaving beacon 2's region adds its exit as the fourth log.
        service.didExitRegion(BeaconCampaignsTest.rangedRegion(service, BeaconCampaignsTest.iBeacon("2")));
        idleUntil(() -> logs("transmitterLogs").size() == 4);

        List<String> seen = new ArrayList<>();
        for (JsonObject log : logs("transmitterLogs")) {
            JsonObject transmitter = log.getAsJsonObject("transmitter");
            assertEquals("ibeacon", transmitter.get("type").getAsString());
            assertEquals(BeaconCampaignsTest.UUID, transmitter.get("uuid").getAsString());
            seen.add(log.get("type").getAsString() + " " + transmitter.get("minor").getAsString());
        }
        // The exit of the first and the entry of the second are sent together.
        Collections.sort(seen.subList(1, 3));
        // The two logs sent together may be stored in either order. Sorting indexes 1 and 2 turns
        // "exit 1", "entry 2" into "entry 2", "exit 1", so the list can be compared as one
        // expected order.
        assertEquals(Arrays.asList("entry 1", "entry 2", "exit 1", "exit 2"), seen);
    }

    /**
     * With SQLite on, the museum in range (background fetch) keeps its transmitter's campaign 3
     * offline with both images; a log of campaign 13 is none of campaign 3.
     */
    @Test
    public void theOfflineCacheKeepsATransmittersCampaignWithItsImages() throws Exception {
        // The two files carry campaign 3's image names, so the cache can fetch both the banner and
        // the image from the folder host.
        File folder = mStaticContent.newFolder("campaigns");
        for (String name : new String[]{"3.jpg", "3-banner.jpg"}) {
            try (OutputStream image = new FileOutputStream(new File(folder, name))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, image);
            }
        }
        String host = PelriviaConstants.STATIC_CONTENT_HOST;
        PelriviaConstants.STATIC_CONTENT_HOST = "file://" + mStaticContent.getRoot().getAbsolutePath();
        DatabaseHandler database = new DatabaseHandler(mApp);
        try {
            // The SQLite flag is written before the managers are initialised with the application.
            PelriviaPrefs.writeEnableSqlite(mApp, true);
            PSManager.getInstance().initPSManager(mApp);
            PelriviaGeofencingManager.getInstance().init(new WeakReference<>(mApp));
            CampaignLogs logged = new CampaignLogs();
            logged.addLog(new Log(13, "received_foreground", Utils.getCurrentDate()));
            // The log is stored before the app starts, so it is already in the database when the
            // museum's campaigns arrive.
            DatabaseManager.getInstance().insertLogsIntoDatabase(logged);

            startApp();
            moveTo(MUSEUM);
            idleUntil(() -> offlineCampaign(database) != null);
            JsonObject campaign = offlineCampaign(database);
            assertEquals(3, campaign.get("id").getAsInt());
            assertTrue(campaign.has("bannerOffline") && campaign.has("imageOffline"));
        } finally {
            // The restore runs in finally, so a failed assertion cannot leave the host pointing at
            // the deleted temporary folder for later tests.
            PelriviaConstants.STATIC_CONTENT_HOST = host;
            database.close();
        }
    }

    private static JsonObject offlineCampaign(DatabaseHandler database) {
        // Reads the first row's animation blob, parses it as a JSON array and returns its first
        // campaign. It returns null while the table is still empty, which is what the idleUntil
        // loop polls for.
        try (Cursor row = database.getReadableDatabase().rawQuery("SELECT animation FROM Animations", null)) {
            return row.moveToFirst() ? new JsonParser().parse(new String(row.getBlob(0)))
                    .getAsJsonArray().get(0).getAsJsonObject() : null;
        }
    }
}
