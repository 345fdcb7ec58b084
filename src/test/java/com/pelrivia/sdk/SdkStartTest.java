/*
 * Robolectric tests that start HomeActivity with location on, location off, or the permission
 * already granted, and follow the SDK's start path: whether the location AlertDialog appears,
 * whether PermissionDialogActivity is launched, and whether the beacon service and GPS updates
 * begin. A launched permission screen is taken from the application's started-activity queue,
 * built from that intent, and answered with a grant or a denial through
 * onRequestPermissionsResult. The outcome is then read from the started-service queue, the stored
 * start flag and the shadow LocationManager's listeners. The lookup helpers consume those queues,
 * so each intent can be found only once per test.
 */
package com.pelrivia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelrivia.sdk.activities.PermissionDialogActivity;
import com.pelrivia.sdk.util.PelriviaPrefs;
import com.pelrivia.vitrybouge.ServerTestBase;
import com.pelrivia.vitrybouge.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * Issue 6 job 1 (and issue 3's "ready" callback): the Application initialises the SDK, HomeActivity
 * starts its service and gets "ready", asks the location permission (with location off, after its
 * dialog), and once it is granted the location and beacon managers start.
 */
public class SdkStartTest extends ServerTestBase {

    /**
     * Both location permissions, granted up front in the already-granted case.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private Application mApp;
    private LocationManager mLocationManager;

    @Before
    public void setUp() {
        // Robolectric builds a new Application for each test, so shadow state such as granted
        // permissions or the location switch never leaks between tests.
        mApp = RuntimeEnvironment.getApplication();
        mLocationManager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void locationOnAsksThePermissionAndGrantedStartsTheManagers() {
        // This must be set before setup(), because HomeActivity chooses between the dialog and the
        // permission request while it starts.
        shadowOf(mLocationManager).setLocationEnabled(true);
        Robolectric.buildActivity(HomeActivity.class).setup();

        // getLatestDialog is null only if no dialog at all was shown during this test.
        assertNull("no dialog with location on", ShadowDialog.getLatestDialog());
        PermissionDialogActivity permission = openPermissionScreen();
        // After a grant the SDK is expected to start both managers, which the later assertions
        // check.
        answer(permission, true);

        // The permission screen finishes itself once it has its answer, whether granted or denied.
        assertTrue(permission.isFinishing());
        assertManagersStarted();
    }

    @Test
    public void locationOffShowsTheDialogFirstAndDenialStartsNothing() {
        shadowOf(mLocationManager).setLocationEnabled(false);
        Robolectric.buildActivity(HomeActivity.class).setup();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(mApp.getString(com.pelrivia.vitrybouge.R.string.home_activity_popup_location),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Draining the queue now shows that no permission screen exists until the dialog's button
        // is pressed.
        assertNull("the permission waits for the dialog", startedActivity(PermissionDialogActivity.class));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper, so the permission screen gets launched
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PermissionDialogActivity permission = openPermissionScreen();
        answer(permission, false);

        assertTrue(permission.isFinishing());
        // With a denial no beacon service intent is queued, so the lookup returns null, and the
        // start flag stays false.
        assertNull("nothing starts when denied", startedService(PelriviaBeaconService.class));
        assertFalse(PelriviaPrefs.readStartLocationManager(mApp));
    }

    @Test
    public void permissionAlreadyGrantedStartsTheManagersAtOnce() {
        shadowOf(mLocationManager).setLocationEnabled(true);
        shadowOf(mApp).grantPermissions(LOCATION);
        Robolectric.buildActivity(HomeActivity.class).setup();

        assertNull(ShadowDialog.getLatestDialog());
        // Nothing is asked because checkSelfPermission already sees both permissions.
        assertNull(startedActivity(PermissionDialogActivity.class));
        assertManagersStarted();
    }

    /** The campaigns' notification channel blinks in the SDK's notification colour. */
    @Test
    public void theCampaignsChannelHasTheNotificationLightColour() {
        // getNotificationChannel returns null if no channel has this id, so the id must match the
        // one the SDK registers or the test fails on a null dereference.
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(mApp.getColor(R.color.prxsc_notification_light),
                manager.getNotificationChannel("com.pelrivia.sdk_channel").getLightColor());
    }

    /** The permission screen PelriviaConfig started, as the system would start it. */
    private PermissionDialogActivity openPermissionScreen() {
        // The screen is built from the exact intent that was queued, so any extras the SDK put on
        // it reach the activity.
        Intent intent = startedActivity(PermissionDialogActivity.class);
        assertNotNull("permission screen started", intent);
        return Robolectric.buildActivity(PermissionDialogActivity.class, intent).setup().get();
    }

    /** The user's answer to the system's permission request. */
    private void answer(PermissionDialogActivity activity, boolean grant) {
        // The request PermissionDialogActivity made during setup(); it must include fine location.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // One result per requested permission: for two permissions and a denial, results is
        // {DENIED, DENIED}.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // The grant is mirrored on the shadow app so any checkSelfPermission made after the
            // callback also sees it, as on a device.
            shadowOf(mApp).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The beacon service was started, and the location manager listens to the device's location. */
    private void assertManagersStarted() {
        assertNotNull("beacon manager started", startedService(PelriviaBeaconService.class));
        assertTrue(PelriviaPrefs.readStartLocationManager(mApp));
        // A GPS listener shows that requestLocationUpdates was called on the GPS provider.
        assertFalse("location updates asked", shadowOf(mLocationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    private Intent startedActivity(Class<?> activity) {
        Intent intent;
        // Each getNextStartedActivity call removes the intent it returns, so intents of other
        // classes skipped here are lost. A second lookup for a class already found returns null.
        while ((intent = shadowOf(mApp).getNextStartedActivity()) != null) {
            // Intents with no component are skipped.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        return null;
    }

    private Intent startedService(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }
}
