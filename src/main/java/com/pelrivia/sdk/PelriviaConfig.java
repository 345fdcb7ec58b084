/*
 * Holds the SDK's settings and host-app callbacks in one lazily created instance plus static
 * fields. initSweepinConnectSdk must run before the other instance methods, because it stores the
 * context they pass to PelriviaPrefs, the permission checks and startActivity. It also resets the
 * feature preferences, creates the main notification channel and hands the application to
 * PelriviaSystem. Persistent values go to PelriviaPrefs, while flags such as favorites, tint and
 * current activity live only in the instance. Listener fields are static, so package code reads
 * them through the getters without holding the instance.
 */
package com.pelrivia.sdk;

import android.Manifest;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.pelrivia.sdk.R;
import com.pelrivia.sdk.activities.PermissionDialogActivity;
import com.pelrivia.sdk.bridge.OnAccessLocationListener;
import com.pelrivia.sdk.bridge.OnCampaignURLClickListener;
import com.pelrivia.sdk.bridge.OnCatchDestinationListener;
import com.pelrivia.sdk.bridge.OnCatchIdentifierListener;
import com.pelrivia.sdk.bridge.OnCatchPOIDestinationListener;
import com.pelrivia.sdk.bridge.OnCloseCampaignListener;
import com.pelrivia.sdk.bridge.OnCustomMenuCampaignListener;
import com.pelrivia.sdk.bridge.OnDetectMockLocationsListener;
import com.pelrivia.sdk.bridge.OnOpenCampaignListener;
import com.pelrivia.sdk.bridge.OnRegisterIdentifierListener;
import com.pelrivia.sdk.bridge.OnResponseFromQrScanListener;
import com.pelrivia.sdk.bridge.OnScannedBeaconsListener;
import com.pelrivia.sdk.bridge.OnSweepinConnectServiceReady;
import com.pelrivia.sdk.interfaces.EnableLocAndBeaconInterface;
import com.pelrivia.sdk.json.model.transmitter.Campaign;
import com.pelrivia.sdk.util.PelriviaPrefs;
import com.pelrivia.sdk.util.SCSdkNotInitializeException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * How to initialize sweepin connect SDK and start scanning beacons
 *
 */

public class PelriviaConfig {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PelriviaConfig ourInstance;

    /**
     * Static, so they outlive any single caller; other SDK classes read them through the getters
     * at the end.
     */
    private static OnAccessLocationListener onAccessLocationListener;
    private static EnableLocAndBeaconInterface mEnableManagersCallback;
    private static OnScannedBeaconsListener onScannedBeaconsListener;
    private static OnResponseFromQrScanListener onResponseFromQrScanListener;
    private static OnCatchDestinationListener onCatchDestinationListener;
    private static OnCatchPOIDestinationListener onCatchPOIDestinationListener;
    private static OnCampaignURLClickListener onCampaignURLClickListener;
    private static OnOpenCampaignListener onOpenCampaignListener;
    private static OnCloseCampaignListener onCloseCampaignListener;
    private static OnCatchIdentifierListener onCatchIdentifierListener;
    private static OnCustomMenuCampaignListener onCustomMenuCampaignListener;
    private static OnSweepinConnectServiceReady onSweepinConnectServiceReady;

    /**
     * Application context set by initSweepinConnectSdk; null until then.
     */
    private Context context;
    private boolean isFavDisable = false;

    /**
     * Read inside the package through isEntryExitLogEnabled; false until enableEntryExitLog sets
     * it.
     */
    private static boolean isEntryExitLogEnabled;

    /**
     * Empty until saveCurrentActivity stores a class name, which also sets isUsingCurrentActivity.
     */
    private String currentActivity = "";
    private boolean isUsingCurrentActivity = false;
    private boolean isDialogBeforeDeepLinkEnabled= true;
    private boolean isUsingTint = true;
    /**
     * This class has no assignment besides the initial value, so the getter returns true.
     */
    private boolean isForegroundNotificationForBeaconsEnabled = true;

    public static PelriviaConfig getInstance() {
        // Created on the first call; later calls return the same object.
        if (ourInstance == null) {
            ourInstance = new PelriviaConfig();
        }
        return ourInstance;
    }


    /* 
    * Return whether favorites are disabled
    * */
    public boolean isFavDisable() {
        return isFavDisable;
    }

    /*
    * Return the saved main activity class name
    * */
    public static String getMainActivity(Context context) {
        // Reads the class name stored by setMainActivity; PelriviaBeaconService loads it with
        // Class.forName for the notification's open button.
        return PelriviaPrefs.readMainActivity(context);
    }

    /*
    * Return the current activity
    * */
    public String getCurrentActivity() {
        return currentActivity;
    }

    public boolean isUsingCurrentActivity() {
        return isUsingCurrentActivity;
    }

    /*
    * Return if tint is enabled
    * */
    public boolean isUsingTint() {
        return isUsingTint;
    }

    public boolean isDialogBeforeDeepLinkEnabled() {
        return isDialogBeforeDeepLinkEnabled;
    }

    static boolean isEntryExitLogEnabled() {
        return isEntryExitLogEnabled;
    }


    /**
     * Initialize the Sweepin Connect SDK
     *
     * @param application Application class
     */
    public void initSweepinConnectSdk(Application application) {
        // Keeps the application context rather than the Application object, so later calls hold a
        // context that lives as long as the process.
        this.context = application.getApplicationContext();
        // Runs on every init, so the feature preferences it writes overwrite any earlier values.
        initFeatures();

        // The anonymous id is generated only when none is stored, so it stays the same across
        // launches.
        if (PelriviaPrefs.readAnonymousId(application.getApplicationContext()).isEmpty()) {
            PelriviaPrefs.writeAnonymousId(application.getApplicationContext(), UUID.randomUUID().toString());
        }
        PelriviaSystem.getInstance().initSystem(application);
    }

    /*
    * Init the preferences of features
    * */
    private void initFeatures() {
        // PelriviaBeaconService reads the two scan-period pairs written here when it sets up
        // scanning; the background pair also replaces the foreground one from Android O on.
        PelriviaPrefs.writeDetectOnlyClosestBeacon(context, false);
        PelriviaPrefs.writeShareFragment(context, "");
        PelriviaPrefs.writeForegroundScanPeriod(context, 1100, 0);
        PelriviaPrefs.writeBackgroundScanPeriod(context, 5000, 25000);
        PelriviaPrefs.writeEnableSqlite(context, false);
        createChannel();
    }

    /*
    * Create channel of notification
    * */
    private void createChannel() {
        // Notification channels exist only from Android O; on older versions nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence name = context.getString(R.string.app_name);
            // High-importance channel, separate from the low-importance one PelriviaBeaconService
            // creates for its persistent notification.
            NotificationChannel channel = new NotificationChannel("com.pelrivia.sdk_channel", name, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(ContextCompat.getColor(context, R.color.prxsc_notification_light));
            channel.enableVibration(true);
            // Android reads the pattern as alternating off and on durations in milliseconds: wait
            // 500 ms, then vibrate 500 ms.
            channel.setVibrationPattern(new long[]{500, 500});
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Start Sweepin Connect service
     *
     * @param onSweepinConnectServiceReady call back when service is ready
     */
    public void startSweepinConnectService(OnSweepinConnectServiceReady onSweepinConnectServiceReady) {
        // Stored before startSystem, so getOnSweepinConnectServiceReady returns this callback from
        // then on; a later call replaces it.
        PelriviaConfig.onSweepinConnectServiceReady = onSweepinConnectServiceReady;
        PelriviaSystem.getInstance().startSystem();
    }

    /**
     * Set EnableLocationAndBeaconManager callback
     *
     * @param callback EnableLocationAndBeaconManager callback
     */
    static void setManagersCallback(EnableLocAndBeaconInterface callback) {
        // Set from inside the package; until it is, startLocationManager and startBeaconManager
        // only print an SCSdkNotInitializeException.
        mEnableManagersCallback = callback;
    }

    /**
     * Ask location permission
     *
     * @param onAccessLocationListener call back when permission is granted or denied
     */
    public void askLocationPermission(OnAccessLocationListener onAccessLocationListener) {
        // Kept statically and exposed through getOnAccessLocationListener, so code outside this
        // method can report the permission result.
        PelriviaConfig.onAccessLocationListener = onAccessLocationListener;
        // Only fine location is checked. Without it, the dialog activity is started with
        // FLAG_ACTIVITY_NEW_TASK, because the stored context is not an activity.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(context, PermissionDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // Already granted: the listener is told at once, and a null listener is skipped.
            if (PelriviaConfig.onAccessLocationListener != null) PelriviaConfig.onAccessLocationListener.onAccessLocationGranted();
        }

    }

    /**
     * Start location manager
     */
    public void startLocationManager() {
        // The exception is thrown and caught here, so a missing callback never reaches the caller;
        // it is only printed.
        try {
            if (mEnableManagersCallback != null) {
                // Without fine location permission nothing happens, and the start flag is not
                // written.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    PelriviaPrefs.writeStartLocationManager(context, true);
                    mEnableManagersCallback.enableLocationManager();
                }
            } else {
                throw new SCSdkNotInitializeException();
            }
        } catch (SCSdkNotInitializeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Start beacon manager
     */
    public void startBeaconManager() {
        try {
            if (mEnableManagersCallback != null) {
                // Beacon scanning also needs JELLY_BEAN_MR2, the first version with Bluetooth LE;
                // below it, or without fine location, the call does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    PelriviaPrefs.writeStartBeaconManager(context, true);
                    mEnableManagersCallback.enableBeaconManager();
                }
            } else {
                throw new SCSdkNotInitializeException();
            }
        } catch (SCSdkNotInitializeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set the main activity
     *
     * @param activity - main activity class
     */
    public void setMainActivity(Class activity) {
        // Stores the canonical name in PelriviaPrefs so it survives restarts; this needs the
        // context from initSweepinConnectSdk and a non-null class.
        PelriviaPrefs.writeMainActivity(context, activity.getCanonicalName());
    }

    /*
    * Save the current activity
    * */
    void saveCurrentActivity(Class activity) {
        // Kept only in memory, unlike the main activity, so it is lost when the process ends.
        isUsingCurrentActivity = true;
        currentActivity = activity.getCanonicalName();
    }

    /**
     * Get last known location
     *
     * @return coordinates of last known location
     */
    public LatLng getLastKnownLocation() {
        // Built from the coordinates last stored in PelriviaPrefs, not from a new location
        // request.
        return new LatLng(PelriviaPrefs.readCurrentLat(context), PelriviaPrefs.readCurrentLng(context));
    }

    /**
     * Disable or enable all campaigns
     *
     * @param disableAnim true - to disable, false - to enable
     */
    public void disableAllCampaigns(boolean disableAnim) {
        // Persisted in PelriviaPrefs, so the setting holds across restarts.
        PelriviaPrefs.writeDisableAnim(context, disableAnim);
    }

    /**
     * Register unique identifier for analytics
     *
     * @param identifier unique identifier
     * @param params     additional parameters
     */
    public void registerIdentifier(String identifier, Map<String, String> params, OnRegisterIdentifierListener listener) {
        // The identifier is saved as the user email before the request is sent; a failure here is
        // reported to the listener as an error.
        try {
            // The request body has two keys, identifier and parameters; params goes in as given,
            // null included.
            Map<String, Object> map = new HashMap<>();
            map.put("identifier", identifier);
            map.put("parameters", params);
            PelriviaPrefs.writeUserEmail(context, identifier);
            PelriviaNetworkManager.getInstance().registerUser(listener, map);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onErrorRegisteringIdentifier();
        }
    }

    /**
     * Disable or enable favorites
     *
     * @param isFavDisable - disable or enable favorites
     */
    public void disableFavorites(boolean isFavDisable) {
        // Held only in memory, so it is false again in a new process.
        this.isFavDisable = isFavDisable;
    }

    /**
     * Set current user email or some user id
     *
     * @param context current application context
     * @param email   current user email or some user id
     */
    public void setUserEmail(Context context, String email) {
        // Uses the context passed in rather than the stored one, so it works before
        // initSweepinConnectSdk; registerIdentifier writes the same preference.
        PelriviaPrefs.writeUserEmail(context, email);
    }

    /**
     * Enable saving entry/exit log
     */
    public void enableEntryExitLog(boolean isEntryExitLogEnabled) {
        // Static and in memory only; it is false again after the process restarts.
        PelriviaConfig.isEntryExitLogEnabled = isEntryExitLogEnabled;
    }

    /**
     * Open the given campaign manually
     *
     * @param campaign campaign to display
     */
    public void openCampaign(Campaign campaign) {
        // Hands the campaign to PSManager to display.
        PSManager.getInstance().startCampaignDisplayManually(campaign);
    }

    public boolean isForegroundNotificationForBeaconsEnabled() {
        return isForegroundNotificationForBeaconsEnabled;
    }

    // No-op: the listener is not stored
    public static void setOnDetectMockLocationsListener(OnDetectMockLocationsListener onDetectMockLocationsListener) {
    }

    public static void setOnOpenCampaignListener(OnOpenCampaignListener onOpenCampaignListener) {
        // Replaces any earlier listener; package code gets it back through
        // getOnOpenCampaignListener.
        PelriviaConfig.onOpenCampaignListener = onOpenCampaignListener;
    }

    public static OnAccessLocationListener getOnAccessLocationListener() {
        return onAccessLocationListener;
    }

    public static OnCatchIdentifierListener getOnCatchIdentifierListener() {
        return onCatchIdentifierListener;
    }

    public static OnCustomMenuCampaignListener getOnCustomMenuCampaignListener() {
        return onCustomMenuCampaignListener;
    }

    /**
     * Package-private getters serve only SDK classes, while the public ones can also be called by
     * the host app.
     */
    static OnScannedBeaconsListener getOnScannedBeaconsListener() {
        return onScannedBeaconsListener;
    }

    static OnResponseFromQrScanListener getOnResponseFromQrScanListener() {
        return onResponseFromQrScanListener;
    }

    public static OnCatchDestinationListener getOnCatchDestinationListener() {
        return onCatchDestinationListener;
    }

    public static OnCatchPOIDestinationListener getOnCatchPOIDestinationListener() {
        return onCatchPOIDestinationListener;
    }

    public static OnCampaignURLClickListener getOnCampaignURLClickListener() {
        return onCampaignURLClickListener;
    }

    static OnOpenCampaignListener getOnOpenCampaignListener() {
        return onOpenCampaignListener;
    }

    static OnSweepinConnectServiceReady getOnSweepinConnectServiceReady() {
        return onSweepinConnectServiceReady;
    }

    static OnCloseCampaignListener getOnCloseCampaignListener() {
        return onCloseCampaignListener;
    }
}
