/*
 * Checks how the home screen's sections load from the shared sServer in five situations: near a
 * simulated location after a pull, with empty lists, without network, with news the server cannot
 * read, and with an event whose date cannot be parsed. Tests that change server data swap one
 * stored collection with sServer.replace. Each puts the returned previous value back in a finally
 * block, so later tests see the seeded data even when an assertion fails. paths reads the server's
 * request log from a given index and skips paths starting with /api/fcm or /api/partners/range, so
 * a test counts only the section loads.
 */
package com.pelrivia.vitrybouge.home;

import static com.pelrivia.vitrybouge.home.HomeScreens.count;
import static com.pelrivia.vitrybouge.home.HomeScreens.dialogMessage;
import static com.pelrivia.vitrybouge.home.HomeScreens.dialogTitled;
import static com.pelrivia.vitrybouge.home.HomeScreens.pull;
import static com.pelrivia.vitrybouge.home.HomeScreens.row;
import static com.pelrivia.vitrybouge.home.HomeScreens.snackbar;
import static com.pelrivia.vitrybouge.home.HomeScreens.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.pelrivia.sdk.PelriviaConfig;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.ServerTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's sections against the replacement server: near the last known location, pulled
 * again, empty, without network and with a server that answers errors.
 */
public class HomeScreenTest extends ServerTestBase {

    /**
     * Robolectric's application, used here for permissions, settings, system services and strings.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void pullReloadsTheSectionsNearTheLastKnownLocation() throws Exception {
        // The permission, high-accuracy mode and enabled GPS are all set before the home starts,
        // so the app can use location from the beginning.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putInt(mApp.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        LocationManager locationManager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        HomeActivity home = startHome();
        RecyclerView shops = home.findViewById(R.id.recycler_shops);
        // If the bookshop already led the list, the final wait would pass without any reload.
        assertNotEquals("Librairie Les Mots Bleus", nameOfFirst(shops));

        // the phone finds itself at the bookshop's door: the SDK keeps it as the last known location
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.7883);
        here.setLongitude(2.3936);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(here);
        // The simulated fix reaches the SDK asynchronously. A latitude above 48 shows the new
        // position was taken.
        idleUntil(() -> PelriviaConfig.getInstance().getLastKnownLocation().latitude > 48);
        // Requests before this index belong to start-up, so only the pull's requests are checked.
        int before = sServer.requests().size();
        pull(home.findViewById(R.id.swipe_container_home_citizen));

        // The test expects five paths: events, news, walks, the animations feed and the partners
        // directory. The location-based ones carry the latitude, so 48.7883 gives the 48.788
        // prefix checked below.
        idleUntil(() -> paths(before).size() >= 5 && "Librairie Les Mots Bleus".equals(nameOfFirst(shops)));
        List<String> paths = paths(before);
        assertTrue(paths.contains("/api/events") && paths.contains("/api/news"));
        assertTrue(paths.stream().anyMatch(p -> p.startsWith("/api/walks/48.788")));
        assertTrue(paths.stream().anyMatch(p -> p.startsWith("/api/animations/feed/48.788")));
        assertTrue(paths.stream().anyMatch(p -> p.startsWith("/api/partners/directory/48.788")));
    }

    @Test
    public void emptyServerListsShowTheEmptyStates() {
        // replace returns the previous collection, which is kept for the finally block.
        JsonElement events = sServer.replace("events", new JsonArray());
        JsonElement news = sServer.replace("news", new JsonArray());
        JsonElement walks = sServer.replace("walks", new JsonArray());
        JsonElement pois = sServer.replace("pois", new JsonArray());
        try {
            HomeActivity home = startHome();
            // The two place sections load separately, so the test waits for both empty states.
            idleUntil(() -> home.findViewById(R.id.layout_empty_pois_shops).getVisibility() == View.VISIBLE
                    && home.findViewById(R.id.layout_empty_pois_go_out).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, home.findViewById(R.id.text_no_events).getVisibility());
            assertEquals(View.VISIBLE, home.findViewById(R.id.text_no_news).getVisibility());
            // only the "create a walk" card is left
            assertEquals(1, count(home.findViewById(R.id.recycler_walks)));

            home.findViewById(R.id.btn_display_all_events).performClick();
            // visible checks for null first, because the overlay's empty text exists only once the
            // overlay has been added.
            idleUntil(() -> visible(home, R.id.text_no_events_list));
            home.findViewById(R.id.btn_display_all_news).performClick();
            idleUntil(() -> visible(home, R.id.text_no_news_list));
        } finally {
            sServer.replace("events", events);
            sServer.replace("news", news);
            sServer.replace("walks", walks);
            sServer.replace("pois", pois);
        }
    }

    @Test
    public void withoutNetworkTheHomeScreenSaysSo() {
        // With no active network, the home shows its error dialog, found by its title and read by
        // its message.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startHome();

        assertEquals(mApp.getString(R.string.home_citizen_fragment_error),
                dialogMessage(dialogTitled(mApp.getString(R.string.home_citizen_fragment_title_error))));
    }

    @Test
    public void aServerErrorShowsTheSnackbarAndStopsTheSpinner() {
        // Only the news fail (the server can't read its stored news and answers 400), so one snackbar
        // shows. Each failing section shows its own, and SnackbarManager holds a waiting one by a weak
        // reference only: a garbage collection before its turn left no snackbar on screen at all.
        JsonElement news = sServer.replace("news", new JsonPrimitive("unreadable"));
        try {
            HomeActivity home = startHome();
            idleUntil(() -> snackbar(home) != null);
            assertEquals(mApp.getString(R.string.all_error_server), snackbar(home));
            assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.swipe_container_home_citizen)).isRefreshing());
        } finally {
            sServer.replace("news", news);
        }
    }

    @Test
    public void anEventWithAnUnreadableDateShowsNoDate() throws Exception {
        HomeActivity home = startHome();
        RecyclerView events = home.findViewById(R.id.recycler_events);
        // The first stored event is reused as a template, renamed, and given a start date that
        // cannot be parsed. It becomes the only event served after the pull.
        JsonObject event = sServer.stored("events").getAsJsonArray().get(0).getAsJsonObject();
        event.addProperty("name", "Brocante");
        event.addProperty("startDate", "bientôt");
        JsonArray undated = new JsonArray();
        undated.add(event);
        JsonElement seed = sServer.replace("events", undated);
        try {
            pull(home.findViewById(R.id.swipe_container_home_citizen));
            // Waiting on the new name confirms the row shows the reloaded event before its date is
            // checked.
            idleUntil(() -> "Brocante".contentEquals(((TextView) row(events, 0).findViewById(R.id.text_name_event)).getText()));
            // The unparseable date leaves the date text empty while the row still shows its name.
            assertEquals("", ((TextView) row(events, 0).findViewById(R.id.text_date)).getText().toString());
        } finally {
            sServer.replace("events", seed);
        }
    }

    private static boolean visible(HomeActivity home, int id) {
        View view = home.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private static String nameOfFirst(RecyclerView shops) {
        // Returns null for an empty list so the polling comparisons can run before the shops have
        // loaded.
        if (count(shops) == 0) {
            return null;
        }
        return ((TextView) row(shops, 0).findViewById(R.id.text_name_poi)).getText().toString();
    }

    private static List<String> paths(int from) {
        JsonArray requests = sServer.requests();
        List<String> paths = new ArrayList<>();
        for (int i = from; i < requests.size(); i++) {
            String path = requests.get(i).getAsJsonObject().get("path").getAsString();
            // These paths are left out so they are not counted among the five expected section
            // loads.
            if (!path.startsWith("/api/fcm") && !path.startsWith("/api/partners/range")) {
                paths.add(path);
            }
        }
        return paths;
    }
}
