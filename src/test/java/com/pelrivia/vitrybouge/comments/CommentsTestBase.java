package com.pelrivia.vitrybouge.comments;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivia.sdk.PelriviaConfig;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.ServerTestBase;
import com.pelrivia.vitrybouge.home.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the comments tests share: the device with location on at Vitry, the app started on its home
 * screen, the comments overlay opened from the home "comments" button, and the snackbar's text.
 */
public abstract class CommentsTestBase extends ServerTestBase {

    /** Where the device is: the centre of the seed's places. */
    protected static final double LAT = 48.788, LNG = 2.392;

    /** Location on and allowed, the app started, and a fix handed to the location provider. */
    protected static HomeActivity startHomeWithLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the app starts, so HomeActivity starts the location manager at once
        // instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(true);
        // The GPS provider must be enabled for the simulated fix to reach GPS listeners.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // The fix is sent after HomeActivity starts, once the SDK's listeners are registered to
        // receive it.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setAccuracy(10);
        // Stamped with the current time, as a fresh fix from the device would be.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        // Waits until the SDK has stored the fix, so the comments request uses this position.
        idleUntil(() -> Math.abs(PelriviaConfig.getInstance().getLastKnownLocation().latitude - LAT) < 1e-4);
        return home;
    }

    /** Taps the home "comments" button; the overlay is shown in the home screen. */
    protected static CommentsFragment openComments(HomeActivity home) {
        home.findViewById(R.id.btn_go_to_comments).performClick();
        // Waits until the overlay is added and its view created, since its lists live in that
        // view.
        idleUntil(() -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof CommentsFragment && f.getView() != null));
        for (Object fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CommentsFragment) {
                return (CommentsFragment) fragment;
            }
        }
        throw new AssertionError("no comments overlay");
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row at this adapter position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        // A row off screen has no bound holder, so the list is scrolled first and the main looper
        // idled until one exists.
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The comment row whose name is this one, or null. */
    protected static View commentRow(RecyclerView list, String name) {
        // Starts at 1 because row 0 is the title row.
        for (int i = 1; i < count(list); i++) {
            View row = row(list, i);
            if (name.equals(text(row, R.id.text_name_comment))) {
                return row;
            }
        }
        return null;
    }

    /** The text of the snackbar shown in the activity, or null. */
    protected static String snackbarText(Activity activity) {
        // Finds the first snackbar text in the window; null when no snackbar is shown.
        View text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    protected static String text(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull(view);
        return ((TextView) view).getText().toString();
    }
}
