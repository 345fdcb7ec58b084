/*
 * Callback reporting whether location access was granted or denied.
 */
package com.pelrivia.sdk.bridge;

public interface OnAccessLocationListener {
    void onAccessLocationGranted();
    void onAccessLocationDenied();
}
