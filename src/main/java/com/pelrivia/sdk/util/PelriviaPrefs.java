/*
 * Reads and writes SDK settings in one private SharedPreferences file, one key per setting,
 * through static read and write pairs. Every write puts its values into a new editor and calls
 * apply, so readers in the same process see the change at once while the disk write finishes in
 * the background. The only exception is writeCurrentLatAndLng, which does nothing when given a
 * null context. Missing keys read back as fixed defaults: false for most flags, true for SQLite,
 * empty strings for plain text, 0 for coordinates, and set numbers for scan periods. A transmitter
 * and the UUID list are kept as JSON through Gson.
 */
package com.pelrivia.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pelrivia.sdk.json.model.transmitter.Transmitter;

@SuppressWarnings({"BooleanMethodIsAlwaysInverted", "RedundantCast"})
public abstract class PelriviaPrefs {
    // Every key below lives in this one file, so changing the name would make all reads fall back
    // to their defaults.
    private static final String PREFERENCES_NAME = "sweepin_prefs";

    // Returns false until true has been stored; the start_beacon_manager and
    // start_location_manager flags below have the same false default.
    public static boolean readForegroundServiceEnabled(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getBoolean("foreground_service_enabled", false);
    }

    // apply updates the in-memory value immediately and writes to disk later, returning no success
    // flag, so a failed disk write goes unreported here.
    public static void writeForegroundServiceEnabled(Context context, boolean value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        sp.putBoolean("foreground_service_enabled", value);
        sp.apply();
    }

    public static boolean readStartBeaconManager(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getBoolean("start_beacon_manager", false);
    }

    public static void writeStartBeaconManager(Context context, boolean value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        sp.putBoolean("start_beacon_manager", value);
        sp.apply();
    }

    public static boolean readStartLocationManager(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getBoolean("start_location_manager", false);
    }

    public static void writeStartLocationManager(Context context, boolean value) {
        SharedPreferences.Editor sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        sp.putBoolean("start_location_manager", value);
        sp.apply();
    }

    // Stores the text exactly as given, with no check. The reader returns an empty string until
    // this runs, so an empty result can mean never written or written empty.
    public static void writeAppFirstLaunch(Context context, String appFirstLaunch) {
        SharedPreferences.Editor sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        sp.putString("app_first_launch", appFirstLaunch);
        sp.apply();
    }

    public static String readAppFirstLaunch(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString("app_first_launch", "");
    }

    // Follows the same pattern as the launch marker: the text is saved as given and read back as
    // an empty string when absent.
    public static void writeUserEmail(Context context, String userEmail) {
        SharedPreferences.Editor sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        sp.putString("user_email", userEmail);
        sp.apply();
    }

    public static String readUserEmail(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString("user_email", "");
    }

    // The anonymous id has its own key, separate from user_email, so both can be stored at the
    // same time.
    public static void writeAnonymousId(Context context, String anonymousId) {
        SharedPreferences.Editor sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        sp.putString("anonymous_id", anonymousId);
        sp.apply();
    }

    public static String readAnonymousId(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString("anonymous_id", "");
    }

    // Unlike the other flags this one defaults to true, so SQLite counts as enabled until false is
    // written.
    public static boolean readEnableSqlite(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean("enable_sqlite", true);
    }

    public static void writeEnableSqlite(Context context, boolean enableSqlite) {
        SharedPreferences.Editor sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        sp.putBoolean("enable_sqlite", enableSqlite);
        sp.apply();
    }

    public static boolean readDetectOnlyClosestBeacon(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean("detect_only_closest_beacon", false);
    }

    public static void writeDetectOnlyClosestBeacon(Context context, boolean detectOnlyClosestBeacon) {
        SharedPreferences.Editor sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        sp.putBoolean("detect_only_closest_beacon", detectOnlyClosestBeacon);
        sp.apply();
    }

    // Returns 0 when no position was saved, which cannot be told apart from a stored coordinate of
    // exactly 0.
    public static float readCurrentLat(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getFloat("curr_lat", 0);
    }

    public static float readCurrentLng(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getFloat("curr_lng", 0);
    }

    // Both coordinates go through one editor and one apply, so they are saved together. A null
    // context makes this call do nothing, while the other methods would throw NullPointerException
    // on a null context.
    public static void writeCurrentLatAndLng(Context context, float lat, float lng) {
        if (context != null) {
            SharedPreferences.Editor sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
            sp.putFloat("curr_lat", lat);
            sp.putFloat("curr_lng", lng);
            sp.apply();
        }
    }

    // Stored as a plain string and read back as an empty string when absent, like share_fragment
    // below.
    public static String readMainActivity(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString("main_activity", "");
    }

    public static void writeMainActivity(Context context, String mainActivity) {
        SharedPreferences.Editor sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        sp.putString("main_activity", mainActivity);
        sp.apply();
    }

    public static String readShareFragment(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString("share_fragment", "");
    }

    public static void writeShareFragment(Context context, String shareFragment) {
        SharedPreferences.Editor sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        sp.putString("share_fragment", shareFragment);
        sp.apply();
    }

    public static boolean readDisableAnim(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean("disable_anim", false);
    }

    public static void writeDisableAnim(Context context, boolean disable) {
        SharedPreferences.Editor sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        sp.putBoolean("disable_anim", disable);
        sp.apply();
    }

    // With no stored values the foreground falls back to 1100 for scanning and, through the next
    // method, 0 between scans.
    public static int readForegroundScanPeriod(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getInt("foreground_scan_period", 1100);
    }

    public static int readForegroundBetweenScanPeriod(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getInt("foreground_between_scan_period", 0);
    }

    // Both periods are saved in one apply.
    public static void writeForegroundScanPeriod(Context context, int scanPeriod, int betweenScanPeriod) {
        SharedPreferences.Editor sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        sp.putInt("foreground_scan_period", scanPeriod);
        sp.putInt("foreground_between_scan_period", betweenScanPeriod);
        sp.apply();
    }

    // The background defaults are 5000 to scan and 25000 between scans, which sum to 30000, far
    // longer than the foreground default of 1100.
    public static int readBackgroundScanPeriod(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getInt("background_scan_period", 5000);
    }

    public static int readBackgroundBetweenScanPeriod(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getInt("background_between_scan_period", 25000);
    }

    // Writes both background values in one apply, the same way the foreground pair is written.
    public static void writeBackgroundScanPeriod(Context context, int scanPeriod, int betweenScanPeriod) {
        SharedPreferences.Editor sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        sp.putInt("background_scan_period", scanPeriod);
        sp.putInt("background_between_scan_period", betweenScanPeriod);
        sp.apply();
    }

    // Gson rebuilds the Transmitter from the stored JSON, so the result is a new object and not
    // the instance that was written.
    public static Transmitter readLastTransmitterDetected(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString("last_transmitter_detected", "");
        return gson.fromJson(json, Transmitter.class);
    }

    // Serialises the transmitter with Gson; a null transmitter is stored as the JSON text null,
    // which reads back as null.
    public static void writeLastTransmitterDetected(Context context, Transmitter transmitter) {
        SharedPreferences.Editor sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        sp.putString("last_transmitter_detected", gson.toJson(transmitter));
        sp.apply();
    }

    // Parses a stored JSON array of strings. With no list_uuids key, Gson is given null and
    // returns null, so callers must handle a null array.
    public static String[] readUuidsList(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String json = sp.getString("list_uuids", null);
        return new Gson().fromJson(json, String[].class);
    }
}
