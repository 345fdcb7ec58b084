/*
 * Callback contract with two separate calls: one enables the location manager and one enables the
 * beacon manager.
 */
package com.pelrivia.sdk.interfaces;

public interface EnableLocAndBeaconInterface {
    void enableLocationManager();

    void enableBeaconManager();
}
