/*
 * Callback with no arguments, signalling that a service is ready.
 */
package com.pelrivia.sdk.bridge;

public interface OnSweepinConnectServiceReady {
    void onSweepinConnectServiceReady();
}
