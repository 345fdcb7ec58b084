package com.pelrivia.sdk;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;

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

    @After
    public void disableEntryExitLogs() {
        PelriviaConfig.getInstance().enableEntryExitLog(false);
    }

    @Test
    public void transmittersSeenAloneLogTheirEntryAndExitAndTheirCampaignsTheirReception() {
        PelriviaConfig.getInstance().enableEntryExitLog(true);
        startApp();
        PelriviaBeaconService service = runBeaconService(nextBeaconServiceStart(-1)).get();

        BeaconCampaignsTest.range(service, BeaconCampaignsTest.iBeacon("1"));
        idleUntil(() -> logs("transmitterLogs").size() == 1 && logs("campaignLogs").size() == 1);
        JsonObject campaignLog = logs("campaignLogs").get(0);
        assertEquals(2, campaignLog.get("campaignId").getAsInt());
        assertEquals("received_foreground", campaignLog.get("action").getAsString());
        assertEquals("1", campaignLog.get("transmitterId").getAsString());

        BeaconCampaignsTest.range(service, BeaconCampaignsTest.iBeacon("2"));
        idleUntil(() -> logs("transmitterLogs").size() == 3);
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
        assertEquals(Arrays.asList("entry 1", "entry 2", "exit 1", "exit 2"), seen);
    }
}
