/*
 * Callback receiving the collection of beacons found by a scan, as AltBeacon Beacon objects.
 */
package com.pelrivia.sdk.bridge;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;

/**
 * @hide
 */
public interface OnScannedBeaconsListener {
    void onScannedBeacons(Collection<Beacon> beacons);
}
