/*
 * Bridges the runtime permission dialog to the SDK's location listener. onCreate either answers at
 * once when fine location is already held or raises the system request, and
 * onRequestPermissionsResult answers once the user decides. Both go through reportAndFinish, so
 * the listener hears one outcome and the screen closes.
 */
package com.pelrivia.sdk.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelrivia.sdk.PelriviaConfig;
import com.pelrivia.sdk.bridge.OnAccessLocationListener;

/**
 * Screen without a layout started by PelriviaConfig.askLocationPermission: asks the fine location
 * permission, reports the answer to PelriviaConfig.getOnAccessLocationListener(), then finishes.
 */
public class PermissionDialogActivity extends AppCompatActivity {

    /**
     * Matched in onRequestPermissionsResult, so results of any other request code are ignored.
     */
    private static final int REQUEST_LOCATION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            reportAndFinish(true);
        } else if (savedInstanceState == null) {
            // Only a first creation raises the request; a recreated screen does not open a second
            // dialog and waits for the result of the first.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0], the fine location entry, decides, so a grant of coarse location
        // alone is reported as denied.
        if (requestCode == REQUEST_LOCATION) {
            // An empty result means the request was cancelled, which counts as denied.
            reportAndFinish(grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    private void reportAndFinish(boolean granted) {
        // With no listener set nothing is reported, but the screen still finishes.
        OnAccessLocationListener listener = PelriviaConfig.getOnAccessLocationListener();
        if (listener != null) {
            if (granted) {
                listener.onAccessLocationGranted();
            } else {
                listener.onAccessLocationDenied();
            }
        }
        finish();
    }
}
