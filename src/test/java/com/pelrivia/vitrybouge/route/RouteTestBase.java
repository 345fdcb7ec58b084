package com.pelrivia.vitrybouge.route;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.ServerTestBase;
import com.pelrivia.vitrybouge.home.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the walk tests share: the device (location services, the fine-location permission and a
 * fix in Vitry-sur-Seine, near the seed's places), the app started from its launcher with the
 * "all walks" overlay open, and reading lists, maps, dialogs and the server's requests.
 */
abstract class RouteTestBase extends ServerTestBase {

    /**
     * The walk list test matches request paths on "/api/walks/48.78" and "/2.39", so both values
     * must keep those leading digits.
     */
    static final double LAT = 48.7880, LNG = 2.3920;

    /** A classic walk as the server lists it. */
    static final String WALK = "{\"name\":\"Arts et culture\",\"description\":\"<p>Musée.</p>\",\"steps\":["
            + "{\"id\":5,\"poi\":{\"id\":16,\"name\":\"Musée d'art urbain\",\"latitude\":48.7925,\"longitude\":2.3877}},"
            + "{\"id\":7,\"poi\":{\"id\":15,\"name\":\"Cinéma Les Lumières\",\"latitude\":48.7871,\"longitude\":2.3958}}]}";

    /** Location services on or off, the fine-location permission granted or not. */
    static void device(boolean locationOn, boolean permission) {
        // Permission and location are set separately so tests can combine them, e.g. location off
        // with permission denied.
        Application app = RuntimeEnvironment.getApplication();
        if (permission) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(locationOn);
        // The GPS provider follows the global switch; the fix in startHome is simulated on this
        // provider.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn);
    }

    /** Starts the app from its launcher; the device then gets a fix near the seed's places. */
    static HomeActivity startHome() {
        // The fix is simulated only after setup(), so it reaches listeners the started activity
        // registered.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        // Stamped with the current time, not zero, so the fix reads as recent.
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(fix);
        idle();
        return home;
    }

    /** Taps the home screen's "all walks" button and waits for the three lists. */
    static HomeActivity openWalkList(HomeActivity home) {
        home.findViewById(R.id.btn_display_all_walks).performClick();
        // The spinner is only looked up once the overlay exists; being hidden means the lists have
        // loaded.
        idleUntil(() -> home.findViewById(R.id.spinner_list) != null
                && home.findViewById(R.id.spinner_list).getVisibility() == View.GONE);
        return home;
    }

    static void idle() {
        // Advances the main looper's clock 50 ms, so short posted delays run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets animations and delayed tasks run for the given time. */
    static void pass(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The next activity started for this screen, skipping what the campaign SDK opens on its own
     * (a campaign when the device enters a place's zone); null if none.
     */
    static Intent started(Activity activity) {
        Intent intent;
        do {
            // Intents with no component, such as an action for the settings screen, are returned,
            // not skipped.
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().startsWith("com.pelrivia.sdk."));
        return intent;
    }

    static int count(RecyclerView list) {
        // No adapter counts as empty, so polling before the list is filled does not throw.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row at a position, laying the list out if it has not been yet. */
    static View row(RecyclerView list, int position) {
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Views are only laid out when something asks; a missing or zero-width holder means no
        // layout pass has happened.
        if (holder == null || holder.itemView.getWidth() == 0) {
            // 1080 is the fallback width when the list itself has not been measured.
            int width = list.getWidth() > 0 ? list.getWidth() : 1080;
            // An unspecified height lets every row be laid out, not just those fitting a screen.
            list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + list.getMeasuredHeight());
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static String text(Activity activity, int id) {
        // The decor view covers the whole window, including overlays added over the content.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the snackbar shown in the activity, or null. */
    static String snackbar(Activity activity) {
        View text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    /** The shown dialog with this title, or null. */
    static AlertDialog dialog(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also returns dialogs that were later dismissed, hence the isShowing
            // check.
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                TextView titleView = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
                // contentEquals compares with a CharSequence that may be styled text.
                if (titleView != null && title.contentEquals(titleView.getText())) {
                    return (AlertDialog) dialog;
                }
            }
        }
        return null;
    }

    static GoogleMap map(SupportMapFragment fragment) {
        // A one-element array lets the callback set a result the lambda could not assign to a
        // local.
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        idleUntil(() -> map[0] != null);
        return map[0];
    }

    @SuppressWarnings("deprecation")
    static GoogleMap map(MapFragment fragment) {
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        idleUntil(() -> map[0] != null);
        return map[0];
    }

    /** The requests the server received on this path since the given count, oldest first. */
    static List<JsonObject> requests(String pathStart, int since) {
        List<JsonObject> found = new ArrayList<>();
        // Every request is counted, whatever its path, so since lines up with requestCount().
        int index = 0;
        for (JsonElement request : sServer.requests()) {
            // The index test comes first so it counts every request.
            if (index++ >= since && request.getAsJsonObject().get("path").getAsString().startsWith(pathStart)) {
                found.add(request.getAsJsonObject());
            }
        }
        return found;
    }

    /** Creates screens while the app's server answers every request with an error. */
    static <T> T serverDown(java.util.function.Supplier<T> create) {
        String api = System.getProperty("vitrybouge.api");
        // Only screens and clients built inside create see this address; the old value comes back
        // even if create throws.
        System.setProperty("vitrybouge.api", sServer.baseUrl() + "/unavailable/");
        try {
            return create.get();
        } finally {
            System.setProperty("vitrybouge.api", api);
        }
    }

    static int requestCount() {
        // Taken before an action, this is the since for requests().
        return sServer.requests().size();
    }

    static String query(JsonObject request) {
        // A JSON null query reads as "", otherwise it is URL-decoded, e.g. "type%3Dclassic" gives
        // "type=classic".
        return request.get("query").isJsonNull() ? "" : java.net.URLDecoder.decode(request.get("query").getAsString(),
                java.nio.charset.StandardCharsets.UTF_8);
    }
}
