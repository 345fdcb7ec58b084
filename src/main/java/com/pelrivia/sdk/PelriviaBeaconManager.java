/*
 * Takes the beacon ranging results and turns each handled beacon into a Transmitter, either
 * Eddystone or iBeacon, then asks the server for its content. Requests are throttled per
 * transmitter by keeping the time each one was last requested. Entry and exit logs are sent when
 * the single beacon in range changes. As the TransmitterInterface callback it receives the
 * server's transmitter content, tags each campaign with its POI and hands the campaigns to
 * PSManager. When only the closest beacon is wanted, one beacon is carried from one ranging pass
 * to the next and only it is handled.
 */
package com.pelrivia.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.pelrivia.sdk.interfaces.TransmitterInterface;
import com.pelrivia.sdk.json.model.transmitter.BaseTransmitterData;
import com.pelrivia.sdk.json.model.transmitter.Campaign;
import com.pelrivia.sdk.json.model.transmitter.Transmitter;
import com.pelrivia.sdk.json.model.transmitter_logs.TransmitterLog;
import com.pelrivia.sdk.json.model.transmitter_logs.TransmittersLogs;
import com.pelrivia.sdk.util.DetectedBeacon;
import com.pelrivia.sdk.util.LogUtils;
import com.pelrivia.sdk.util.PelriviaPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Region;

class PelriviaBeaconManager implements TransmitterInterface {

	private static final String TAG = LogUtils.makeLogTag(PelriviaBeaconManager.class);

	/**
	 * Held weakly, so this object does not keep the context alive; every use goes through get().
	 */
	private WeakReference<Context> context;
	private List<DetectedBeacon> mDetectedBeacons;
	private PelriviaNetworkManager mNetworkManager;
	/**
	 * Closest beacon chosen so far, kept across ranging passes and used only in closest-beacon
	 * mode.
	 */
	private Beacon closestBeacon;
	/**
	 * Set once at the start of each ranging pass and shared by every beacon handled in that pass.
	 */
	private long timestamp;
	/**
	 * Read from preferences once, in the constructor; a later change to the preference does not
	 * reach this instance.
	 */
	private boolean isClosestBeaconModOn;

	PelriviaBeaconManager(Context context) {
		this.context = new WeakReference<>(context);
		closestBeacon = null;
		isClosestBeaconModOn = PelriviaPrefs.readDetectOnlyClosestBeacon(this.context.get());
		mDetectedBeacons = new ArrayList<>();
		mNetworkManager = PelriviaNetworkManager.getInstance();
		if (PelriviaPrefs.readEnableSqlite(this.context.get())) {
			DatabaseManager.getInstance();
		}
	}

	/**
	 * Send the exit log of the last detected transmitter if entry/exit log
	 * enabled and clear the last detected transmitter
	 */
	void unbindBeaconManager() {
		// Sends the exit log for the last stored transmitter and clears the stored one, so a later
		// entry is logged again.
		if (PelriviaConfig.isEntryExitLogEnabled()) {
			if (PelriviaPrefs.readLastTransmitterDetected(context.get()) != null) {
				sendEntryExitLog(PelriviaPrefs.readLastTransmitterDetected(context.get()),
						"exit");
				PelriviaPrefs.writeLastTransmitterDetected(context.get(), null);
			}
		}
	}

	/** TransmitterInterface listener methods **/

	@Override
	public void onGetBeaconContent(BaseTransmitterData transmitterData) {
		// Skipped when animations are disabled; only the first transmitter of the response is
		// used.
		if (!PelriviaPrefs.readDisableAnim(context.get()) && transmitterData != null
				&& transmitterData.getTransmitters() != null
				&& transmitterData.getTransmitters().size() > 0) {
			Transmitter receivedTransmitter = transmitterData.getTransmitters().get(0);
			List<Campaign> campaigns = receivedTransmitter.getCampaigns();

			if (campaigns.size() > 0) {
				// Reduce the timestamp concerning this Transmitter
				// by the given duration.
				removeDetectedBeaconWithCampaigns(receivedTransmitter);

				for (Campaign campaign : campaigns) {
					// Each campaign is tagged with the transmitter's first POI.
					campaign.setPoi(receivedTransmitter.getPoi().get(0));
				}
				// No POI id is passed, so PSManager attaches the transmitter id, as a string, to
				// the campaign intent.
				PSManager.getInstance().startCampaignsDisplay(campaigns,
						null, String.valueOf(receivedTransmitter.getId()));

			}
		}
	}

	@Override
	public void onGetBeaconError(Transmitter transmitter) {
		// Forgetting every beacon means the next sighting of any of them is requested at once,
		// without waiting out the interval.
		removeAllDetectedBeacons();
	}

	/** Altbeacon listener methods **/

	void didEnterRegion(Region region) {
		LogUtils.LOGD(TAG, "I just saw a beacon for the first time! ");
	}

	void didExitRegion(Region region) {
		// Leaving the region closes the current entry with an exit log.
		stopEntryExitLog();
		LogUtils.LOGD(TAG, "I no longer see a beacon");
	}

	void didDetermineStateForRegion(int state, Region region) {
		LogUtils.LOGD(TAG, "I have just switched from seeing/not seeing beacons: " + state);
	}

	void didRangeBeaconsInRegion(final Collection<Beacon> beacons,
								 final Region region) {
		// Without fine location permission the whole pass is ignored, including the
		// scanned-beacons listener.
		if (ContextCompat.checkSelfPermission(context.get(), Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED) {
			if (PelriviaConfig.getOnScannedBeaconsListener() != null) {
				PelriviaConfig.getOnScannedBeaconsListener().onScannedBeacons(beacons);
			}
			requestBeaconsWithTimestamp(beacons);
		}
	}

	/** End of Altbeacon listener methods **/

	/**
	 * Handle a detected Transmitter to know if you
	 * have to request it for campaigns & logs :
	 *
	 * <li>The app can detect only the closest transmitter available in range</li>
	 * <li>Do not request several times the same Transmitter to the server, wait
	 * for the flush interval between two request</li>
	 * <li>Send Entry log : if active</li>
	 */
	private void handleBeacon(Beacon beacon, int detectedTransmitters) {
		Transmitter transmitter = new Transmitter();
		// Service UUID 0xfeaa marks an Eddystone frame; substring(2) drops the first two
		// characters of each id string, leaving only its digits.
		if (beacon.getServiceUuid() == 0xfeaa) {
			// Handle Eddystone Beacon
			transmitter.setType("eddystone");
			transmitter.setNamespace(beacon.getId1().toString().substring(2));
			transmitter.setInstance(beacon.getId2().toString().substring(2));
		}

		else {
			// Handle iBeacon
			transmitter.setType("ibeacon");
			transmitter.setUuid(beacon.getId1().toString());
			transmitter.setMajor(beacon.getId2().toString());
			transmitter.setMinor(beacon.getId3().toString());
		}
		// Entry and exit logs are only sent when the pass saw exactly one beacon. Example: stored
		// A, now B alone: exit is sent for A, B is stored and entry is sent for B. Seeing A alone
		// again sends nothing.
		if (PelriviaConfig.isEntryExitLogEnabled() && detectedTransmitters == 1) {
			if (PelriviaPrefs.readLastTransmitterDetected(context.get()) == null
					|| !areTransmittersEquals(transmitter,
					PelriviaPrefs.readLastTransmitterDetected(context.get()))) {
				if (PelriviaPrefs.readLastTransmitterDetected(context.get()) != null) {
					sendEntryExitLog(PelriviaPrefs.readLastTransmitterDetected(context.get()),
							"exit");
				}
				PelriviaPrefs.writeLastTransmitterDetected(context.get(), transmitter);
				sendEntryExitLog(transmitter, "entry");
			}
		}
		boolean isNewTransmitter = false;
		// An empty list means the first beacon is recorded and requested without any throttle
		// check.
		if (mDetectedBeacons == null || mDetectedBeacons.size() <= 0) {
			mDetectedBeacons.add(new DetectedBeacon(transmitter, timestamp));
			sendTransmitterRequest(transmitter);
		}
		else {
			for (int i = 0; i < mDetectedBeacons.size(); i++) {
				DetectedBeacon detectedBeacon = mDetectedBeacons.get(i);
				// Update the timestamp if the Beacon
				// is already in the mDetectedBeacons list
				// and request for this beacon if the flush interval
				// has expired
				if (areTransmittersEquals(detectedBeacon.getTransmitter(), transmitter)) {
					// 30000 ms is the interval between two requests for the same transmitter.
					// Example: requested at t=0, seen at t=20000 gives no request; seen at t=30000
					// resets the time and requests again.
					if (timestamp - detectedBeacon.getTimestamp() >= 30000L) {
						mDetectedBeacons.get(i).setTimestamp(timestamp);
						// Send transmitter request
						sendTransmitterRequest(transmitter);
					}
					isNewTransmitter = false;
					break;
				}
				// Set on every mismatch and cleared on a match that breaks, so after the loop it
				// is true only if no stored beacon matched.
				isNewTransmitter = true;
			}
			if (isNewTransmitter) {
				mDetectedBeacons.add(new DetectedBeacon(transmitter, timestamp));
				// Send transmitter request
				sendTransmitterRequest(transmitter);
			}
		}
	}

	/**
	 * In closest mode the loop only chooses a beacon: it is replaced by the same beacon with a
	 * fresh distance or by a nearer one. Example: closest at 2.0 m, X seen at 1.5 m, so X becomes
	 * closest.
	 */
	private void requestBeaconsWithTimestamp(Collection<Beacon> beacons) {
		timestamp = System.currentTimeMillis();

		for (Beacon beacon : beacons) {
			if (isClosestBeaconModOn) {
				if (closestBeacon != null
						&& (closestBeacon.getIdentifiers().equals(beacon.getIdentifiers())
						|| closestBeacon.getDistance() > beacon.getDistance())) {
					closestBeacon = beacon;
				}
				else if (closestBeacon == null) {
					closestBeacon = beacon;
				}
			}
			else {
				handleBeacon(beacon, beacons.size());
			}
		}
		if (isClosestBeaconModOn && closestBeacon != null) {
			// Check if the closest beacon is still in range
			// if not (that mean we not seeing it in the
			// 'beacons' list passed) we remove it
			if (!beacons.contains(closestBeacon)) {
				closestBeacon = null;
			}
			else {
				handleBeacon(closestBeacon, beacons.size());
			}
		}
	}

	/**
	 * Send a transmitter request
	 */
	private void sendTransmitterRequest(Transmitter transmitter) {
		// The flag tells the network manager whether the transmitter is Eddystone.
		mNetworkManager.getTransmitter(this, transmitter,
				transmitter.getType().equals("eddystone"));
	}

	/**
	 * Send a Transmitter Entry/Exit request
	 */
	private void sendEntryExitLog(Transmitter transmitter, String logType) {
		TransmittersLogs transmittersLogs = new TransmittersLogs();
		// Each log is sent on its own, stamped with the current date.
		transmittersLogs.addLog(new TransmitterLog(transmitter, Utils.getCurrentDate(), logType));
		mNetworkManager.sendTransmitterLogs(transmittersLogs);
	}

	private void removeDetectedBeaconWithCampaigns(Transmitter transmitter) {
		for (DetectedBeacon detectedBeacon : mDetectedBeacons) {
			if (areTransmittersEquals(detectedBeacon.getTransmitter(), transmitter)) {
				// Moves the stored time back by the same 30000 ms used in handleBeacon, so a
				// transmitter that returned campaigns comes due for its next request sooner.
				detectedBeacon.reduceTimestampBy(30000L);
				break;
			}
		}
	}

	private void removeAllDetectedBeacons() {
		if (mDetectedBeacons != null) {
			mDetectedBeacons.clear();
		}
	}

	/**
	 * Null on either side gives false. Eddystone matches on namespace and instance, ignoring case.
	 * iBeacon matches on UUID ignoring case, with major and minor compared exactly. Any other type
	 * never matches.
	 */
	private boolean areTransmittersEquals(Transmitter transmitter1, Transmitter transmitter2) {
		if (transmitter1 != null && transmitter2 != null) {
			if (transmitter1.getType().equals(transmitter2.getType())) {
				if (transmitter1.getType().equals("eddystone")
						&& transmitter1.getNamespace()
						.equalsIgnoreCase(transmitter2.getNamespace())
						&& transmitter1.getInstance()
						.equalsIgnoreCase(transmitter2.getInstance())) {

					return true;

				}
				else if (transmitter1.getType().equals("ibeacon")) {

					if (transmitter1.getUuid().equalsIgnoreCase(transmitter2.getUuid())
							&& transmitter1.getMajor().equals(transmitter2.getMajor())
							&& transmitter1.getMinor().equals(transmitter2.getMinor())) {

						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Send a transmitter's exit log if entry/exit log enabled and clear the
	 * last detected transmitter
	 */
	private void stopEntryExitLog() {
		// Runs when the region is left; with no stored transmitter nothing is sent.
		if (PelriviaConfig.isEntryExitLogEnabled()) {
			if (PelriviaPrefs.readLastTransmitterDetected(context.get()) != null) {
				sendEntryExitLog(PelriviaPrefs.readLastTransmitterDetected(context.get()),
						"exit");
				PelriviaPrefs.writeLastTransmitterDetected(context.get(), null);
			}
		}
	}

}
