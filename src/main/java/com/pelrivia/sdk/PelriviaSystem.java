package com.pelrivia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pelrivia.sdk.bridge.OnSweepinConnectServiceReady;
import com.pelrivia.sdk.interfaces.EnableLocAndBeaconInterface;

import java.lang.ref.WeakReference;

/**
 * Runtime of the SDK: follows the app's activities to know whether the app is in the foreground
 * and which screen is on top, initialises the managers the campaign paths use at once, and starts
 * the location and beacon managers when PelriviaConfig asks for them.
 */
class PelriviaSystem implements Application.ActivityLifecycleCallbacks, EnableLocAndBeaconInterface {

    /**
     * Eagerly created, so getInstance never returns null; isAppInForeground is false until
     * initSystem registers the lifecycle callbacks.
     */
    private static final PelriviaSystem ourInstance = new PelriviaSystem();

    /**
     * This is the application context set by initSystem. It is null before then, so both enable
     * methods need initSystem to have run first.
     */
    private Context mContext;
    /**
     * Activities started and not yet stopped; the app is in the foreground while one is.
     */
    private int mStartedActivities = 0;

    static PelriviaSystem getInstance() {
        return ourInstance;
    }

    /**
     * Registers the lifecycle callbacks, initialises PSManager and PelriviaNetworkManager and
     * hands this object to PelriviaConfig as the managers callback.
     */
    void initSystem(Application application) {
        // The same Application again keeps its callbacks, so its activities are not counted twice.
        // A new one (one a process on a device; one a test under Robolectric, while this object
        // lives on) gets them, and the managers are bound to it instead of the old one.
        if (mContext != application.getApplicationContext()) {
            // The count restarts at zero because activities counted for an earlier Application
            // never report their stops here.
            application.registerActivityLifecycleCallbacks(this);
            mStartedActivities = 0;
            mContext = application.getApplicationContext();
            PSManager.getInstance().initPSManager(mContext);
            PelriviaNetworkManager.getInstance().init(mContext);
            // The geofencing manager is only rebound when it was already initialised. Otherwise
            // enableLocationManager initialises it later with the new context.
            if (PelriviaGeofencingManager.getInstance().isInitialized()) {
                PelriviaGeofencingManager.getInstance().init(new WeakReference<>(mContext));
            }
        }
        // This is set on every call, even for an Application already seen.
        PelriviaConfig.setManagersCallback(this);
    }

    /**
     * Tells the app, through the callback given to startSweepinConnectService, that the SDK is
     * ready.
     */
    void startSystem() {
        OnSweepinConnectServiceReady serviceReady = PelriviaConfig.getOnSweepinConnectServiceReady();
        // With no callback given, the app is simply not told.
        if (serviceReady != null) {
            serviceReady.onSweepinConnectServiceReady();
        }
    }

    boolean isAppInForeground() {
        return mStartedActivities > 0;
    }

    /**
     * Location updates need a looper, so startFromForeground runs on the main thread.
     */
    @Override
    public void enableLocationManager() {
        final PelriviaGeofencingManager geofencingManager = PelriviaGeofencingManager.getInstance();
        if (!geofencingManager.isInitialized()) {
            geofencingManager.init(new WeakReference<>(mContext));
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            geofencingManager.startFromForeground();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    geofencingManager.startFromForeground();
                }
            });
        }
    }

    /**
     * Starts the beacon service without an action extra, so it only binds and scans.
     */
    @Override
    public void enableBeaconManager() {
        mContext.startService(new Intent(mContext, PelriviaBeaconService.class));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment: only the first started activity (a count going from 0 to 1) restarts
        // geofencing in the foreground.
        if (mStartedActivities++ == 0) {
            PelriviaGeofencingManager.getInstance().restartInForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Every resumed activity is handed over, including the SDK's own campaign screens.
        PSManager.getInstance().handleCampaignsActivities(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative. An activity started before the callbacks
        // were registered still reports its stop.
        if (mStartedActivities > 0 && --mStartedActivities == 0) {
            PelriviaGeofencingManager.getInstance().stopInBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
