/*
 * Runs beacon scanning as an Android service. onStartCommand gets the application-wide AltBeacon
 * BeaconManager and makes sure PSManager and a PelriviaBeaconManager exist. initBeaconScanning
 * then registers parsers, fills mRegions from fixed and stored UUIDs, applies scan periods from
 * PelriviaPrefs and binds. The bind leads to onBeaconServiceConnect, which attaches this service
 * as range and monitor notifier and starts ranging and monitoring per region. Start intents can
 * also move the service into or out of the foreground with a persistent notification, and the
 * foreground flag in PelriviaPrefs follows that state.
 */
package com.pelrivia.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.core.app.NotificationCompat;

import com.pelrivia.sdk.R;
import com.pelrivia.sdk.util.LogUtils;
import com.pelrivia.sdk.util.PelriviaPrefs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;

/**
 * Long-running service that registers the beacon parsers and regions, binds to the AltBeacon
 * BeaconManager and forwards every ranging and monitoring callback to PelriviaBeaconManager.
 */
public class PelriviaBeaconService extends Service implements BeaconConsumer, RangeNotifier, MonitorNotifier {
    private static final String TAG = LogUtils.makeLogTag(PelriviaBeaconService.class);
    /**
     * Application-wide AltBeacon manager, null until the first onStartCommand; whether it is bound
     * decides if scanning setup runs again.
     */
    private BeaconManager mBeaconManager;
    /**
     * Receiver of the region and ranging callbacks; it is created in onStartCommand before the
     * first bind, and that bind is what triggers the callbacks.
     */
    private PelriviaBeaconManager mPelriviaBeaconManager;

    /**
     * Filled by initBeaconScanning and walked by onBeaconServiceConnect; it is cleared at the
     * start of each setup so repeat setups don't add the same regions twice.
     */
    private List<Region> mRegions;

    @Override
    public IBinder onBind(Intent intent) {
        return null;    //we won't bind this service
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int action = intent.getIntExtra("action", -1);
            // 20: start the foreground service, 30: stop it
            if (action == 20) {
                // When already bound, the binding is dropped and restored around startForeground
                // so the connection callback runs again. Returning here skips the setup below,
                // which the bound check would skip anyway.
                if (mBeaconManager != null && mBeaconManager.isBound(this)) {
                    mBeaconManager.unbind(this);
                    createForegroundService();
                    mBeaconManager.bind(this);
                    return START_STICKY;
                }
                // Not yet bound: the notification is shown now and setup continues below, ending
                // in a fresh bind.
                createForegroundService();
            } else if (action == 30) {
                // stopForegroundService calls stopSelf, and the unbind happens later in onDestroy;
                // the check below still sees the manager bound and skips setup.
                if (mBeaconManager != null && mBeaconManager.isBound(this)) {
                    stopForegroundService();
                }
            }
        }
        // Setup runs on the first start and after an unbind. A start while bound only returns
        // START_STICKY, which asks the system to restart the service after killing it.
        if (mBeaconManager == null || !mBeaconManager.isBound(this)) {
            mBeaconManager = BeaconManager.getInstanceForApplication(getApplicationContext());

            // The PSManager and PelriviaBeaconManager must exist before binding, because the
            // callbacks fired after bind go straight to mPelriviaBeaconManager.
            if (!PSManager.getInstance().isInitialized())
                PSManager.getInstance().initPSManager(getApplicationContext());

            if (mPelriviaBeaconManager == null)
                mPelriviaBeaconManager = new PelriviaBeaconManager(getApplicationContext());

            initBeaconScanning();
        }
        return START_STICKY;
    }

    private void initBeaconScanning() {
        if (mRegions == null) {
            mRegions = new ArrayList<>();
        } else {
            mRegions.clear();
        }
        // This is the manager's own parser list, so the parsers added here change what the shared
        // manager decodes; the layout strings are used as given.
        List<BeaconParser> parsers = mBeaconManager.getBeaconParsers();

        BeaconParser iBeaconParser = new BeaconParser();
        iBeaconParser.setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24");
        parsers.add(iBeaconParser);

        BeaconParser eddyStoneParser = new BeaconParser();
        eddyStoneParser.setBeaconLayout("s:0-1=feaa,m:2-2=00,p:3-3:-41,i:4-13,i:14-19");
        parsers.add(eddyStoneParser);

        // Each fixed region is named and keyed by its first identifier; the other two identifiers
        // are null, so any value matches them.
        mRegions.add(new Region("8808EC6F-9771-405B-9229-6B82ABEC01F5", Identifier.parse("8808EC6F-9771-405B-9229-6B82ABEC01F5"), null, null));
        mRegions.add(new Region("F46EFD73-819B-4766-AB45-CAE5A282CD59", Identifier.parse("F46EFD73-819B-4766-AB45-CAE5A282CD59"), null, null));
        mRegions.add(new Region("12E4CE63-E9D1-40E9-A529-096DE63E504E", Identifier.parse("12E4CE63-E9D1-40E9-A529-096DE63E504E"), null, null));
        mRegions.add(new Region("B9407F30-F5F8-466E-AFF9-25556B57FE6D", Identifier.parse("B9407F30-F5F8-466E-AFF9-25556B57FE6D"), null, null));
        mRegions.add(new Region("0000FDDE-0000-1000-8000-00805F9B34FB", Identifier.parse("0000FDDE-0000-1000-8000-00805F9B34FB"), null, null));
        mRegions.add(new Region("EDD1EBEAC04E5DEFA017", Identifier.parse("EDD1EBEAC04E5DEFA017"), null, null));

        // Scheduled scan jobs are switched off only before binding, so the setting is never
        // changed on a bound manager.
        if (!mBeaconManager.isBound(this)) {
            mBeaconManager.setEnableScheduledScanJobs(false);
        }

        // Below Android O, the BackgroundPowerSaver and the stored foreground pair are used. From
        // O on, updateScanPeriods puts the background pair into the foreground settings. With the
        // values PelriviaConfig writes, a foreground scan then lasts 5000 ms and waits 25000 ms
        // instead of 1100 ms and 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            new BackgroundPowerSaver(getApplicationContext());

            mBeaconManager.setForegroundScanPeriod(PelriviaPrefs.readForegroundScanPeriod(getApplicationContext()));
            mBeaconManager.setForegroundBetweenScanPeriod(PelriviaPrefs.readForegroundBetweenScanPeriod(getApplicationContext()));
        } else {
            updateScanPeriods();
        }
        mBeaconManager.setBackgroundScanPeriod(PelriviaPrefs.readBackgroundScanPeriod(getApplicationContext()));
        mBeaconManager.setBackgroundBetweenScanPeriod(PelriviaPrefs.readBackgroundBetweenScanPeriod(getApplicationContext()));

        // Pushes the new periods to the scanner; a RemoteException is only printed and setup
        // carries on.
        try {
            mBeaconManager.updateScanPeriods();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Each stored UUID becomes one more region. A value rejected by Identifier.parse is logged
        // and skipped, and a null or empty list adds nothing.
        if (PelriviaPrefs.readUuidsList(getApplicationContext()) != null && PelriviaPrefs.readUuidsList(getApplicationContext()).length > 0) {
            for (String uuid : PelriviaPrefs.readUuidsList(getApplicationContext())) {
                try {
                    mRegions.add(new Region(uuid, Identifier.parse(uuid), null, null));
                } catch (IllegalArgumentException e) {
                    LogUtils.LOGE(TAG, "Unable to add the uuid : " + uuid + ". Wrong format");
                }

            }
        }
        // Binding comes last because onBeaconServiceConnect reads mRegions and relies on the
        // parsers registered above.
        mBeaconManager.bind(this);
    }

    /*
        Create and start the foreground service notification
         */
    private void createForegroundService() {
        // Builds the persistent notification on the "prx_beacon_service" channel (created here
        // from Android O on), with a quit button and, if the main activity class resolves, an
        // open-app button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(
                    "prx_beacon_service", getString(R.string.prxsc_foreground_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // The builder uses the channel id created above; NotificationCompat ignores the id on
        // versions before O.
        NotificationCompat.Builder foregroundNotificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "prx_beacon_service");
        foregroundNotificationBuilder.setSmallIcon(R.drawable.prxsc_ic_small_foreground_notification);
        foregroundNotificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.prxsc_ic_notification));
        foregroundNotificationBuilder.setContentText(getString(R.string.prxsc_foreground_notification_content));
        foregroundNotificationBuilder.setContentTitle(getString(R.string.prxsc_foreground_notification_title));

        //add button to quit service
        Intent quitIntent = new Intent(this, ForegroundNotificationReceiver.class);
        quitIntent.setAction("quit_action");
        // FLAG_IMMUTABLE is passed only from Android M, the first version that defines it; the
        // quit action is delivered as a broadcast to ForegroundNotificationReceiver.
        PendingIntent quitPendingIntent = PendingIntent.getBroadcast(this, 1, quitIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        foregroundNotificationBuilder.addAction(0, getString(R.string.prxsc_foreground_notification_btn_stop), quitPendingIntent);

        //add button to open the application
        try {
            // Uses the class name stored by PelriviaConfig.setMainActivity. If Class.forName can't
            // find it, the notification is still shown, just without the open button.
            Intent mainIntent = new Intent(this, Class.forName(PelriviaConfig.getMainActivity(this)));
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            PendingIntent openPendingIntent = PendingIntent.getActivity(getApplicationContext(), 2, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
            foregroundNotificationBuilder.addAction(0, getString(R.string.prxsc_foreground_notification_btn_open), openPendingIntent);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Marks the foreground state in prefs; stopForegroundService and onDestroy are the places
        // that clear it.
        PelriviaPrefs.writeForegroundServiceEnabled(getApplicationContext(), true);
        // Posts the notification and keeps the service in the foreground; posting with the same id
        // replaces an earlier notification.
        startForeground(12, foregroundNotificationBuilder.build());
    }

    private void stopForegroundService() {
        // Clears the flag and removes the notification (true). stopSelf then leads to onDestroy,
        // where the manager is unbound.
        PelriviaPrefs.writeForegroundServiceEnabled(getApplicationContext(), false);
        stopForeground(true);
        stopSelf();
    }

    /**
     * Sets the foreground scan period and the wait between scans to the stored background ones;
     * the running scanner is only updated when bound, otherwise the values apply at the next bind.
     */
    private void updateScanPeriods() {
        // Guards a call made before onStartCommand has fetched the manager.
        if (mBeaconManager == null)
            return;
        mBeaconManager.setForegroundScanPeriod(PelriviaPrefs.readBackgroundScanPeriod(getApplicationContext()));
        mBeaconManager.setForegroundBetweenScanPeriod(PelriviaPrefs.readBackgroundBetweenScanPeriod(getApplicationContext()));
        try {
            if (mBeaconManager.isBound(this))
                mBeaconManager.updateScanPeriods();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBeaconServiceConnect() {
        // When the app is not in the foreground, the background pair replaces the foreground
        // periods on every Android version, not only from O on.
        if (!PelriviaSystem.getInstance().isAppInForeground()) {
            updateScanPeriods();
        }

        // Notifiers are attached first so callbacks from the regions started below reach this
        // service.
        mBeaconManager.addRangeNotifier(this);
        mBeaconManager.addMonitorNotifier(this);

        // Each region gets both ranging and monitoring. A RemoteException ends the whole loop,
        // leaving later regions unstarted, and is only printed.
        try {
            for (Region region : mRegions) {
                mBeaconManager.startRangingBeaconsInRegion(region);
                mBeaconManager.startMonitoringBeaconsInRegion(region);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void didEnterRegion(Region region) {
        // Callbacks are passed on unchanged; mPelriviaBeaconManager was set in onStartCommand
        // before the bind that leads here.
        mPelriviaBeaconManager.didEnterRegion(region);
    }

    @Override
    public void didExitRegion(Region region) {
        mPelriviaBeaconManager.didExitRegion(region);
    }

    @Override
    public void didDetermineStateForRegion(int state, Region region) {
        mPelriviaBeaconManager.didDetermineStateForRegion(state, region);
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        mPelriviaBeaconManager.didRangeBeaconsInRegion(beacons, region);
    }

    @Override
    public void onDestroy() {
        // Teardown order: clear the foreground flag, let PelriviaBeaconManager release its own
        // binding, then detach both notifiers and unbind. Each step is skipped if its manager was
        // never created.
        PelriviaPrefs.writeForegroundServiceEnabled(getApplicationContext(), false);
        if (mPelriviaBeaconManager != null)
            mPelriviaBeaconManager.unbindBeaconManager();
        if (mBeaconManager != null) {
            mBeaconManager.removeRangeNotifier(this);
            mBeaconManager.removeMonitorNotifier(this);
            mBeaconManager.unbind(this);
        }
        super.onDestroy();
    }
}
