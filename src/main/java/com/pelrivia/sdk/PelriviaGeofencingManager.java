/*
 * Turns device locations into nearby partner data, and that data into campaign display,
 * beacon-service control and geofences, all through one shared instance. In the foreground,
 * startFromForeground registers balanced-power fused location updates. Each update stores the
 * position in prefs and fetches partners within radius 3000 asynchronously. startFromBackground
 * runs the same fetch synchronously for a given location, and only when the app is not in the
 * foreground. Both paths end in parsePartners, which splits points of interest into in-range ones,
 * whose campaigns are shown and whose transmitter campaigns are logged, and out-of-range ones that
 * become geofence candidates. init must run first, because every later method reads the context
 * and the network manager it sets.
 */
package com.pelrivia.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.pelrivia.sdk.interfaces.PartnerInterface;
import com.pelrivia.sdk.json.model.partner.BasePartner;
import com.pelrivia.sdk.json.model.partner.Partner;
import com.pelrivia.sdk.json.model.partner.Poi;
import com.pelrivia.sdk.json.model.transmitter.Campaign;
import com.pelrivia.sdk.json.model.transmitter.Transmitter;
import com.pelrivia.sdk.util.LogUtils;
import com.pelrivia.sdk.util.PelriviaPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class PelriviaGeofencingManager {

    private static final String TAG = LogUtils.makeLogTag(PelriviaGeofencingManager.class);

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the fields below.
     */
    private static final PelriviaGeofencingManager ourInstance = new PelriviaGeofencingManager();

    /**
     * Held weakly, and every use calls get() without a null check, so the referenced context must
     * stay reachable for as long as this manager runs.
     */
    private WeakReference<Context> mContext;

    private PelriviaNetworkManager mNetworkManager;

    private LocationRequest mLocationRequest;
    /**
     * Private and never assigned after its initializer, so parsePartners always collects
     * out-of-range points of interest as geofence candidates.
     */
    private boolean isGeofencingCreationPending = true;
    /**
     * Built on first use by getGeofencePendingIntent and then reused, so every add request targets
     * the same broadcast.
     */
    private PendingIntent mGeofencePendingIntent;
    /**
     * Stays null unless the SQLite pref was on at init; each use checks for null, so database
     * logging is optional.
     */
    private LogsManager mLogsManager;
    private boolean isInitialized = false;
    /**
     * Set while the foreground location updates are stopped because the app left the foreground.
     */
    private boolean isStoppedInBackground = false;

    /***
     *
     * Get Geofencing Manager Instance
     */
    static PelriviaGeofencingManager getInstance() {
        return ourInstance;
    }

    /***
     *
     * boolean : is Manager initialized
     */
    boolean isInitialized() {
        return isInitialized;
    }

    /***
     *
     * init manager
     */
    void init(WeakReference<Context> context) {
        LogUtils.LOGD(TAG, "GEOFENCE biatch");

        isInitialized = true;
        // Cleared on every init, so restartInForeground does nothing until stopInBackground runs
        // again.
        isStoppedInBackground = false;

        mContext = context;

        // The pref is read only here, so changing it later has no effect until init runs again.
        if (PelriviaPrefs.readEnableSqlite(mContext.get())) {
            mLogsManager = LogsManager.getInstance();
        }

        mNetworkManager = PelriviaNetworkManager.getInstance();
        // Only the first caller sets up the network manager; later inits reuse it with the context
        // it was first given.
        if (!mNetworkManager.isInitialized()) {
            mNetworkManager.init(mContext.get());
        }
    }


    void startFromForeground() {
        LogUtils.LOGD(TAG, "GEOFENCE startFromForeground");
        // Asks for updates about every 10 s, never faster than every 1 s, and only after the
        // device has moved at least 100 m. The request is kept so that restartInForeground can
        // register it again.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setSmallestDisplacement(100);
        startLocationUpdates();
    }

    /**
     * Stops the foreground location updates when the app leaves the foreground, where the
     * geofences take over.
     */
    void stopInBackground() {
        // The null check covers the case where startFromForeground never ran. The flag makes
        // repeated calls remove the callback only once.
        if (mLocationRequest != null && !isStoppedInBackground) {
            isStoppedInBackground = true;
            LocationServices.getFusedLocationProviderClient(mContext.get()).removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Starts again the updates that stopInBackground stopped, when the app is back in the
     * foreground.
     */
    void restartInForeground() {
        // Registers the last request built by startFromForeground again; without an earlier stop
        // it does nothing.
        if (isStoppedInBackground) {
            isStoppedInBackground = false;
            startLocationUpdates();
        }
    }

    void startFromBackground(final Location location) {
        LogUtils.LOGD(TAG, "GEOFENCE startFromBackground");

        // Stores, initialises and fetches only when the app is not in the foreground; otherwise
        // the call does nothing.
        if (!PelriviaSystem.getInstance().isAppInForeground()) {
            // Coordinates are narrowed to float for storage, which keeps about seven significant
            // digits.
            PelriviaPrefs.writeCurrentLatAndLng(mContext.get(), (float) location.getLatitude(), (float) location.getLongitude());
            if (!PSManager.getInstance().isInitialized()) {
                PSManager.getInstance().initPSManager(mContext.get());
            }
            // Blocks the calling thread on the network. A failed or non-2xx call yields null, and
            // parsePartners then does nothing.
            parsePartners(PelriviaNetworkManager.getInstance().getPartnersSync(location.getLatitude(), location.getLongitude(), 3000));
        }
    }

    /**
     * Shared by startLocationUpdates and stopInBackground, because updates can only be removed by
     * passing the same callback object that registered them.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Only the newest location in a delivered batch is stored and used for the fetch.
            if (locationResult != null && locationResult.getLastLocation() != null) {
                PelriviaPrefs.writeCurrentLatAndLng(mContext.get(), (float) locationResult.getLastLocation().getLatitude(), (float) locationResult.getLastLocation().getLongitude());
                getPartners(locationResult.getLastLocation());
            }
        }
    };

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(mContext.get());
        // Results arrive on the looper of the thread that calls this method. The method itself
        // checks no location permission.
        client.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper());
    }

    private void getPartners(final Location location) {

        // Uses the same radius of 3000 as the background path. Retrofit delivers both outcomes
        // through its callback executor.
        mNetworkManager.getPartnersAsync(new PartnerInterface() {
            @Override
            public void onGetPartnersSuccess(BasePartner basePartner) {
                LogUtils.LOGD(TAG, "GEOFENCE SUCCESSFULLY sucess1");
                Log.wtf("wtf", "geofence success");
                parsePartners(basePartner);
            }

            @Override
            public void onGetPartnersError() {
                LogUtils.LOGD(TAG, "GEOFENCE SUCCESSFULLY Fail1");
                Log.wtf("wtf", "geofence succesfully failed");
                handleErrorRetrievingPartners();
            }
        }, location.getLatitude(), location.getLongitude(), 3000);
    }

    private void handleErrorRetrievingPartners() {
    }

    /**
     * Skips everything when animations are disabled. Otherwise, when partners came back, the logs
     * database is reset before any campaign is saved, so it holds only the current result.
     */
    private void parsePartners(BasePartner basePartner) {

        if (!PelriviaPrefs.readDisableAnim(mContext.get())) {

            if (mLogsManager != null && basePartner != null) {
                mLogsManager.executeDatabaseReset();
            }

            if (basePartner != null && basePartner.getData() != null) {
                LogUtils.LOGD(TAG, "wtfbiatch : " + new Gson().toJson(basePartner));

                Log.wtf("wtf", "geofence biatch");

                // poiId ends as the id of the last in-range point that has a campaign list, and
                // hasManyPoi becomes true once a second such point is seen. For example, ids 4
                // then 9 give poiId 9 and hasManyPoi true.
                int poiId = -1;
                boolean hasManyPoi = false;
                boolean hasTransmitter = false;
                List<Campaign> campaignList = new ArrayList<>();
                List<Poi> geofencePois = new ArrayList<>();
                List<Partner> partners = basePartner.getData().getPartners();
                for (Partner partner : partners) {
                    List<Poi> pois = partner.getPois();
                    if (pois != null && !pois.isEmpty()) {
                        for (Poi poi : pois) {
                            // A point is in range when its animation radius is at least its
                            // distance, so both server values must use the same unit. For example,
                            // radius 0.5 and distance 0.3 is in range.
                            if (poi.getAnimationRadius() >= poi.getDistance()) {
                                List<Transmitter> transmitters = poi.getTransmitters();
                                if (transmitters != null && !transmitters.isEmpty()) {
                                    for (Transmitter transmitter : transmitters) {
                                        // Only transmitters with at least one campaign count.
                                        // hasTransmitter drives the beacon service below even when
                                        // there is no logs manager.
                                        if (transmitter.getCampaigns() != null && transmitter.getCampaigns().size() > 0) {
                                            hasTransmitter = true;
                                            if (mLogsManager != null) {
                                                mLogsManager.saveCampaignsInDatabase(poi, transmitter);
                                            }
                                        }
                                    }
                                }
                                // An empty but non-null list still updates poiId and hasManyPoi.
                                if (poi.getCampaigns() != null) {
                                    hasManyPoi = poiId != -1;
                                    poiId = poi.getId();
                                    List<Campaign> campaigns = poi.getCampaigns();
                                    for (Campaign campaign : campaigns) {
                                        // Each campaign gets a link back to its point before the
                                        // list is handed to the display.
                                        campaign.setPoi(poi);
                                    }
                                    campaignList.addAll(campaigns);
                                }
                            } else if (isGeofencingCreationPending) {
                                // An out-of-range point becomes a geofence candidate if it has
                                // campaigns or transmitters; here its transmitters need not have
                                // any campaigns.
                                if ((poi.getCampaigns() != null && !poi.getCampaigns().isEmpty())
                                        || (poi.getTransmitters() != null && !poi.getTransmitters().isEmpty())) {
                                    geofencePois.add(poi);
                                }
                            }
                        }
                    }
                }

                if (campaignList.size() > 0) {
                    // The label is the single point id, or "multiple_pois" when two or more
                    // in-range points carried campaign lists.
                    PSManager.getInstance().startCampaignsDisplay(campaignList, hasManyPoi ? "multiple_pois" : String.valueOf(poiId), null);
                }

                // Runs on every parse that has data, so a result without transmitter campaigns
                // stops a service that the pref reports as running.
                if (hasTransmitter) {
                    startForegroundServiceForBeacons();
                } else {
                    stopForegroundServiceForBeacons();
                }

                // Also called with an empty list, which still removes the previous geofences.
                createGeofencesIfNecessary(geofencePois);
            }
        }
    }

    private void startForegroundServiceForBeacons() {
        // Starting depends on the config flag but stopping does not, so a service can still be
        // stopped while the flag is off.
        if (!PelriviaConfig.getInstance().isForegroundNotificationForBeaconsEnabled()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The start intent is skipped when the pref already reports the service as enabled.
            if (!PelriviaPrefs.readForegroundServiceEnabled(mContext.get())) {
                Intent intent = new Intent(mContext.get(), PelriviaBeaconService.class);
                intent.putExtra("action", 20);
                mContext.get().startForegroundService(intent);
            }
        }
    }

    private void stopForegroundServiceForBeacons() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (PelriviaPrefs.readForegroundServiceEnabled(mContext.get())) {
                Intent intent = new Intent(mContext.get(), PelriviaBeaconService.class);
                // Goes to the same service as the start path with a different action extra, and is
                // also sent through startForegroundService.
                intent.putExtra("action", 30);
                mContext.get().startForegroundService(intent);
            }
        }
    }

    private void createGeofencesIfNecessary(List<Poi> geofencePois) {
        GeofencingClient client = LocationServices.getGeofencingClient(mContext.get());
        // Old fences are removed by fixed ids first, so each parse replaces the whole set. This
        // works because the ids below always come from the same 0 to 9 range.
        removeGeofences(client);
        if (geofencePois != null && !geofencePois.isEmpty() && ContextCompat.checkSelfPermission(mContext.get(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            List<Geofence> geofences = new ArrayList<>();
            List<Poi> finalGeofencePois = new ArrayList<>();
            // Keeps at most 10 fences, the first 10 in server order; removeGeofences depends on
            // this cap.
            if (geofencePois.size() > 10) {
                finalGeofencePois.addAll(geofencePois.subList(0, 10));
            } else {
                finalGeofencePois.addAll(geofencePois);
            }
            for (int i = 0; i < finalGeofencePois.size(); i++) {
                Poi poi = finalGeofencePois.get(i);
                Geofence.Builder builder = new Geofence.Builder();
                builder.setRequestId("geo_prxsc_" + i);
                // The radius in metres is animationRadius times 1000, truncated, plus 100. For
                // example, 0.25 gives 250 + 100 = 350 m.
                builder.setCircularRegion(poi.getLatitude(), poi.getLongitude(), ((int) (poi.getAnimationRadius() * 1000)) + 100);
                builder.setExpirationDuration(Geofence.NEVER_EXPIRE);
                // Only entry is watched. With INITIAL_TRIGGER_ENTER, a device that is already
                // inside a fence triggers it at once.
                builder.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER);
                geofences.add(builder.build());
            }

            // The result is only logged. On failure no fences remain, because the old ones were
            // removed above.
            Task<Void> voidTask = client.addGeofences(getGeofencingRequest(geofences), getGeofencePendingIntent());

            voidTask.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    LogUtils.LOGD(TAG, "GEOFENCE SUCCESSFULLY ADDED");
                    Log.wtf("wtf", "geofence done");
                }
            });
            voidTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    LogUtils.LOGD(TAG, "GEOFENCE SUCCESSFULLY Fail");
                    Log.wtf("wtf", "geofence undone");
                }
            });
        } else {
            // Reached when there are no candidates or fine location permission is missing; the old
            // fences stay removed.
            LogUtils.LOGD(TAG, "GEOFENCE popopo");
            Log.wtf("wtf", "geofence popopo");
        }
    }

    private void removeGeofences(GeofencingClient client) {
        List<String> geofenceIds = new ArrayList<>();
        // Removes all ten possible ids, whether or not they were added, to match the cap in
        // createGeofencesIfNecessary.
        for (int i = 0; i < 10; i++) {
            geofenceIds.add("geo_prxsc_" + i);
        }
        client.removeGeofences(geofenceIds);
    }

    private GeofencingRequest getGeofencingRequest(List<Geofence> geofences) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(geofences);
        return builder.build();
    }

    private PendingIntent getGeofencePendingIntent() {
        // Reuse the PendingIntent if we already have it.
        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes a later identical intent reuse the same
        // system record with its extras updated.
        Intent intent = new Intent(mContext.get(), GeofenceBroadcastReceiver.class);
        intent.putExtra("prxsc_receiver_provider", 1);
        // Android 12 and later targets need a mutability flag; mutable, since location services fill
        // in the geofencing event.
        mGeofencePendingIntent = PendingIntent.getBroadcast(mContext.get(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0));
        return mGeofencePendingIntent;
    }
}
