package com.pelrivia.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.os.SystemClock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrivia.sdk.json.model.transmitter.Campaign;
import com.pelrivia.sdk.util.PelriviaPrefs;
import com.pelrivia.vitrybouge.ServerTestBase;
import com.pelrivia.vitrybouge.home.HomeActivity;

import org.altbeacon.beacon.service.BeaconService;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK's detection tests: plays the device (location permission granted, location on
 * with the gps and network providers, Bluetooth LE, AltBeacon's scanning service) and opens the
 * app at its launcher, as a user does. Places of the seed the tests go to are named below.
 */
abstract class DeviceTestBase extends ServerTestBase {

    /** 0 m from place 13 (one loyalty campaign), which has no other place within 800 m. */
    static final double[] PRESSING = {48.7818, 2.4032};
    /** 145 m from place 13, still in its range (200 m). */
    static final double[] NEAR_PRESSING = {48.7831, 2.4032};
    /** 0 m from place 16 (one audio campaign, and an Eddystone transmitter with it). */
    static final double[] MUSEUM = {48.7925, 2.3877};
    /** 112 m from place 3 (two campaigns); every other place is more than 300 m away. */
    static final double[] BAKERY = {48.7911, 2.3958};
    /** 49 m from places 1 and 14 (one campaign each). */
    static final double[] MARKET_AND_BOOKSHOP = {48.78805, 2.39305};
    /** No place within 300 m; seven places with campaigns within 3 km. */
    static final double[] AWAY = {48.7850, 2.4000};

    Application mApp;
    LocationManager mLocationManager;
    ActivityController<HomeActivity> mHome;
    /**
     * Starts at construction and only grows; it advances in step with mFixElapsedTime, so each
     * fix's wall time and elapsed time move by the same amount.
     */
    private long mFixTime = System.currentTimeMillis();
    private long mFixElapsedTime = SystemClock.elapsedRealtime();
    /**
     * Every beacon service this test runs, kept so that stopBeaconServices can destroy each one.
     */
    private final List<ServiceController<PelriviaBeaconService>> mServices = new ArrayList<>();

    @Before
    public void playTheDevice() {
        mApp = RuntimeEnvironment.getApplication();
        // Granted before startApp, so the SDK's managers find the permission when the launcher
        // opens.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        mLocationManager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(mLocationManager).setLocationEnabled(true);
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Reports Bluetooth LE support, so the device appears able to scan for transmitters.
        shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // AltBeacon's scanning service stands for the Bluetooth radio: a messenger that takes its orders.
        shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, BeaconService.class),
                new Messenger(new Handler(Looper.getMainLooper())).getBinder());
    }

    /** AltBeacon's BeaconManager outlives the test: the beacon services unbind from it. */
    @After
    public void stopBeaconServices() {
        // Destroying each service unbinds it from AltBeacon's BeaconManager, which would otherwise
        // outlive the test.
        for (ServiceController<PelriviaBeaconService> service : mServices) {
            service.destroy();
        }
    }

    /** Opens the app at its launcher: the permission is granted, so the SDK's managers start. */
    void startApp() {
        mHome = Robolectric.buildActivity(HomeActivity.class).setup();
    }

    /** A gps fix at the place, 2 s after the last one (the SDK asks for fixes at least 1 s apart). */
    void moveTo(double[] place) {
        moveTo(place, 2000);
    }

    /**
     * Both clocks move forward by afterLastMs before the fix is made. For example, after 2000 the
     * elapsed time gains 2000 ms, which is 2,000,000,000 ns.
     */
    void moveTo(double[] place, long afterLastMs) {
        mFixTime += afterLastMs;
        mFixElapsedTime += afterLastMs;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(place[0]);
        fix.setLongitude(place[1]);
        // A 5 m accuracy keeps the fix well inside the 200 m range of a place.
        fix.setAccuracy(5);
        fix.setTime(mFixTime);
        // Milliseconds are converted to the nanoseconds that Location expects; the long factor
        // keeps the product in long arithmetic.
        fix.setElapsedRealtimeNanos(mFixElapsedTime * 1000000L);
        shadowOf(mLocationManager).simulateLocation(fix);
    }

    /** The next activity the app starts, once it has started one. */
    Intent nextStartedActivity() {
        // Waits without consuming anything, then takes the activity off the queue, so the next
        // call sees the one after it.
        idleUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        return shadowOf(mApp).getNextStartedActivity();
    }

    /** The next start of the beacon service whose "action" extra is the given one (-1: none). */
    Intent nextBeaconServiceStart(int action) {
        idleUntil(() -> {
            Intent intent;
            // Drops queued starts that carry another action, so the matching start is left at the
            // head of the queue. With -1, a start with no "action" extra matches, because
            // getIntExtra falls back to -1.
            while ((intent = shadowOf(mApp).peekNextStartedService()) != null
                    && intent.getIntExtra("action", -1) != action) {
                shadowOf(mApp).getNextStartedService();
            }
            return intent != null;
        });
        // Takes the matching start off the queue.
        return shadowOf(mApp).getNextStartedService();
    }

    /** Runs the beacon service with the intent the app started it with, as the system does. */
    ServiceController<PelriviaBeaconService> runBeaconService(Intent intent) {
        ServiceController<PelriviaBeaconService> service =
                Robolectric.buildService(PelriviaBeaconService.class, intent).create().startCommand(0, 1);
        mServices.add(service);
        // AltBeacon's binding connects.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /** Lets the main looper take the answers in flight for a while. */
    static void settle() {
        // Runs for one second of wall clock, however fast the looper empties.
        long end = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    static List<Campaign> campaigns(Intent intent) {
        // Null when the intent has no "list_campaigns" extra.
        return intent.getParcelableArrayListExtra("list_campaigns");
    }

    static List<Integer> ids(List<Campaign> campaigns) {
        // Keeps the list's order, and duplicates stay, so callers can assert both.
        List<Integer> ids = new ArrayList<>();
        for (Campaign campaign : campaigns) {
            ids.add(campaign.getId());
        }
        return ids;
    }

    /** The server's stored "campaignLogs" or "transmitterLogs" sent by this installation. */
    List<JsonObject> logs(String list) {
        // Filtering by this installation's anonymous id leaves out entries that earlier tests left
        // on the shared server.
        String user = PelriviaPrefs.readAnonymousId(mApp);
        List<JsonObject> logs = new ArrayList<>();
        for (JsonElement log : sServer.stored(list).getAsJsonArray()) {
            if (user.equals(log.getAsJsonObject().get("user").getAsString())) {
                logs.add(log.getAsJsonObject());
            }
        }
        return logs;
    }

    /** How many requests of this installation the server got on paths starting so. */
    int requestCount(String path) {
        String user = PelriviaPrefs.readAnonymousId(mApp);
        int count = 0;
        for (JsonElement element : sServer.requests()) {
            JsonObject request = element.getAsJsonObject();
            JsonElement sender = request.getAsJsonObject("headers").get("anonymousidentifier");
            // Requests without an anonymous header are not counted. After an identifier is
            // registered they carry the user instead.
            if (sender != null && user.equals(sender.getAsString())
                    && request.get("path").getAsString().startsWith(path)) {
                count++;
            }
        }
        return count;
    }
}
