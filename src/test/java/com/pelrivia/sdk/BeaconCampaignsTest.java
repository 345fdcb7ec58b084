package com.pelrivia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelrivia.sdk.activities.CampaignActivity;
import com.pelrivia.sdk.activities.SimpleNotificationActivity;
import com.pelrivia.sdk.util.PelriviaPrefs;
import com.pelrivia.vitrybouge.home.HomeActivity;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.distance.DistanceCalculator;
import org.junit.Test;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.Collections;

/**
 * Issue 6 job 4: campaigns found by beacon. The beacon service the managers start binds AltBeacon;
 * an iBeacon or Eddystone ranged near is looked up at the server (one look-up a transmitter within
 * 30 s) and its campaign opens; the foreground notification has its stop and open buttons.
 */
public class BeaconCampaignsTest extends DeviceTestBase {

    static final String UUID = "b9407f30-f5f8-466e-aff9-25556b57fe6d";

    /** An iBeacon of the seed's UUID: transmitter 1, 2 or 4 by its minor. */
    static Beacon iBeacon(String minor) {
        // Major 100 and the minor end up in the look-up path,
        // /api/transmitters/ibeacon/<uuid>/100/<minor>.
        return new Beacon.Builder().setId1(UUID).setId2("100").setId3(minor).setRssi(-50).setTxPower(-59).build();
    }

    /** The Eddystone-UID of transmitter 3. */
    static Beacon eddystone() {
        // 0xfeaa marks an Eddystone frame; the namespace and instance are asked for without their
        // 0x prefix.
        return new Beacon.Builder().setServiceUuid(0xfeaa).setId1("0xedd1ebeac04e5defa017")
                .setId2("0x0000000000a1").setRssi(-50).setTxPower(-59).build();
    }

    /**
     * Hands the beacon over as AltBeacon does: through the region that the service ranges and that
     * takes the beacon. Fails when no ranged region takes it, since no device would then report it.
     */
    static Region rangedRegion(Context context, Beacon beacon) {
        for (Region region : BeaconManager.getInstanceForApplication(context).getRangedRegions()) {
            if (region.matchesBeacon(beacon)) {
                return region;
            }
        }
        throw new AssertionError("no ranged region takes " + beacon);
    }

    static void range(PelriviaBeaconService service, Beacon beacon) {
        // One beacon per pass, as a single ranging callback would deliver it.
        service.didRangeBeaconsInRegion(Collections.singletonList(beacon), rangedRegion(service, beacon));
    }

    @Test
    public void aRangedIBeaconOpensItsTransmittersCampaign() {
        startApp();
        PelriviaBeaconService service = runBeaconService(nextBeaconServiceStart(-1)).get();

        BeaconManager beaconManager = BeaconManager.getInstanceForApplication(mApp);
        // The service itself must be bound and registered for ranging, or no ranged beacon would
        // reach it.
        assertTrue(beaconManager.isBound(service));
        assertTrue(beaconManager.getRangingNotifiers().contains(service));
        // The UUID here is only the region's name: its identifiers are all null, so it takes every
        // beacon, Eddystone ones included.
        assertTrue(beaconManager.getRangedRegions().contains(new Region("B9407F30-F5F8-466E-AFF9-25556B57FE6D", null, null, null)));

        range(service, iBeacon("1"));

        Intent screen = nextStartedActivity();
        assertEquals(SimpleNotificationActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(Arrays.asList(2), ids(campaigns(screen)));
        assertEquals("Supermarché du Centre", campaigns(screen).get(0).getPoi().getName());
        assertEquals("1", screen.getStringExtra("transmitter_id"));
        // Found by beacon, the campaign names its transmitter and no place.
        assertFalse(screen.hasExtra("poi_id"));
        assertEquals(1, requestCount("/api/transmitters/ibeacon/" + UUID + "/100/1"));
    }

    @Test
    public void aTransmitterIsAskedOnceIn30sUnlessItsAnswerHadCampaignsOrFailed() {
        startApp();
        PelriviaBeaconService service = runBeaconService(nextBeaconServiceStart(-1)).get();
        String eddystone = "/api/transmitters/eddystone/edd1ebeac04e5defa017/0000000000a1";

        // Two ranging passes before the answer: one look-up.
        range(service, eddystone());
        range(service, eddystone());
        Intent screen = nextStartedActivity();
        assertEquals(CampaignActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(Arrays.asList(3), ids(campaigns(screen)));
        assertEquals("3", screen.getStringExtra("transmitter_id"));
        assertEquals(1, requestCount(eddystone));

        // Its answer had campaigns, which takes the 30 s back: the next pass asks again.
        range(service, eddystone());
        // The look-up is sent off the main thread, so the count is awaited rather than read at
        // once.
        idleUntil(() -> requestCount(eddystone) == 2);

        // Transmitter 4 has no campaign: after its answer, the next pass waits for the 30 s.
        String empty = "/api/transmitters/ibeacon/" + UUID + "/100/4";
        range(service, iBeacon("4"));
        idleUntil(() -> requestCount(empty) == 1);
        // The empty answer must be handled before the next pass, or that pass would only meet the
        // request still pending.
        settle();
        range(service, iBeacon("4"));
        // Nothing is awaited here: after settling, the count must still be 1.
        settle();
        assertEquals(1, requestCount(empty));

        // An unknown transmitter: its error clears the throttle, so the next pass asks again.
        String unknown = "/api/transmitters/ibeacon/" + UUID + "/100/99";
        range(service, iBeacon("99"));
        idleUntil(() -> requestCount(unknown) == 1);
        settle();
        range(service, iBeacon("99"));
        idleUntil(() -> requestCount(unknown) == 2);
    }

    @Test
    public void theForegroundNotificationStopsTheServiceAndOpensTheApp() throws Exception {
        startApp();
        // In range of the museum, whose transmitter has campaigns: the service goes foreground.
        moveTo(MUSEUM);
        ServiceController<PelriviaBeaconService> controller = runBeaconService(nextBeaconServiceStart(20));
        PelriviaBeaconService service = controller.get();

        NotificationManager notificationManager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notificationManager.getNotificationChannel("prx_beacon_service"));
        assertEquals(12, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(PelriviaPrefs.readForegroundServiceEnabled(mApp));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("prx_beacon_service", notification.getChannelId());
        // Stop comes first and open second; the indexes below depend on that order.
        assertEquals(2, notification.actions.length);

        Notification.Action open = notification.actions[1];
        assertEquals(mApp.getString(R.string.prxsc_foreground_notification_btn_open), open.title.toString());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(open.actionIntent).getSavedIntent().getComponent().getClassName());

        Notification.Action stop = notification.actions[0];
        assertEquals(mApp.getString(R.string.prxsc_foreground_notification_btn_stop), stop.title.toString());
        stop.actionIntent.send();
        // Sending the action only queues a start of the service; it is delivered by hand to the
        // running service as its second start.
        controller.withIntent(nextBeaconServiceStart(30)).startCommand(0, 2);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Stopping from the notification also turns the stored foreground setting off.
        assertFalse(PelriviaPrefs.readForegroundServiceEnabled(mApp));
    }

    /** The service scans with the stored background periods and leaves AltBeacon when destroyed. */
    @Test
    public void theServiceScansWithTheStoredPeriodsAndLeavesNoNotifierWhenDestroyed() {
        startApp();
        ServiceController<PelriviaBeaconService> controller = runBeaconService(nextBeaconServiceStart(-1));
        BeaconManager beaconManager = BeaconManager.getInstanceForApplication(mApp);
        // A 5000 ms scan followed by 25000 ms without scanning: one scan every 30 s.
        assertEquals(5000, beaconManager.getForegroundScanPeriod());
        assertEquals(25000, beaconManager.getForegroundBetweenScanPeriod());

        // Both notifier lists must drop the service, or AltBeacon would keep calling it after
        // destruction.
        controller.destroy();
        assertFalse(beaconManager.getRangingNotifiers().contains(controller.get()));
        assertFalse(beaconManager.getMonitoringNotifiers().contains(controller.get()));
    }

    /** In closest-beacon mode, the beacon seen again farther away gives way to a closer one. */
    @Test
    public void theClosestBeaconModeFollowsTheBeaconsDistances() {
        startApp();
        PelriviaPrefs.writeDetectOnlyClosestBeacon(mApp, true);
        PelriviaBeaconService service = runBeaconService(nextBeaconServiceStart(-1)).get();
        DistanceCalculator calculator = Beacon.getDistanceCalculator();
        // Distance is -rssi / 10 in integers: -50 gives 5, -70 gives 7 and -100 gives 10, so
        // beacon 1 seen again is now farther than beacon 2.
        Beacon.setDistanceCalculator((txPower, rssi) -> -rssi / 10);
        try {
            range(service, iBeacon("1"));
            Beacon fartherNow = new Beacon.Builder().copyBeaconFields(iBeacon("1")).setRssi(-100).build();
            Beacon closer = new Beacon.Builder().copyBeaconFields(iBeacon("2")).setRssi(-70).build();
            // Both beacons share the UUID, so the region found for either one serves.
            service.didRangeBeaconsInRegion(Arrays.asList(fartherNow, closer), rangedRegion(service, closer));
            // Only transmitter 2, now the closest, is asked for.
            idleUntil(() -> requestCount("/api/transmitters/ibeacon/" + UUID + "/100/2") == 1);
        } finally {
            // The calculator is static in Beacon, so it is put back even when an assertion fails,
            // leaving other tests unaffected.
            Beacon.setDistanceCalculator(calculator);
        }
    }
}
