package com.pelrivia.vitrybouge.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.pelrivia.vitrybouge.home.HomeActivity;
import com.pelrivia.vitrybouge.utils.MyPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests of the place lists and the shop screen share: the device (location on, a fix at
 * the given point, the known user logged in), the app started from its launcher, a bottom tab
 * opened, list rows, the user's gestures and what the server holds or was asked.
 */
public abstract class PlacesTestBase extends ServerTestBase {

    protected static final String USER = "camille.martin@example.org";
    protected static final String DIRECTORY = "/api/partners/directory/.*";
    /** The seed's places of category 104 at Brie-Comte-Robert: the device stands beside the first one. */
    protected static final double BRIE_LAT = 48.7005, BRIE_LNG = 2.6005;
    protected static final double VITRY_LAT = 48.789, VITRY_LNG = 2.392;

    protected Application mApp;
    /** The intent of the last shop screen opened from a list. */
    protected Intent mShopRequest;

    /** The launcher started with location on and a fix at the point, as a logged-in user. */
    protected HomeActivity startHomeAt(double lat, double lng) {
        mApp = RuntimeEnvironment.getApplication();
        // Permissions, location mode and the GPS provider are set before the launcher starts, so
        // it finds location available on its first look.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putInt(mApp.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        LocationManager locationManager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // what the log-in screen leaves behind: the requests then name the user
        MyPreferences.writeEmailUser(mApp, USER);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // The fix is sent only after the launcher is up, so its location listener is there to
        // receive it.
        shadowOf(locationManager).simulateLocation(fix);
        // Waiting on the SDK's last location, to 1e-4 degrees, means the requests that follow
        // carry this point.
        idleUntil(() -> Math.abs(PelriviaConfig.getInstance().getLastKnownLocation().latitude - lat) < 1e-4);
        return home;
    }

    /** Taps a bottom-navigation item and waits for the list the tab shows to be filled from the server. */
    protected RecyclerView openTab(Activity home, int itemId, int listId) {
        home.findViewById(itemId).performClick();
        settle();
        RecyclerView list = home.findViewById(listId);
        assertNotNull(list);
        return list;
    }

    /** Taps the row and starts the shop screen it asked for (kept in mShopRequest), as the system would. */
    protected ShopActivity_ openShop(Activity list, View row) {
        row.findViewById(R.id.main_layout).performClick();
        mShopRequest = startedActivity(list, ShopActivity_.class);
        ShopActivity_ shop = Robolectric.buildActivity(ShopActivity_.class, mShopRequest).setup().get();
        settle();
        return shop;
    }

    /** The last activity of that class that the app started since the last call (others are dropped). */
    protected static Intent startedActivity(Activity from, Class<?> target) {
        Intent found = null;
        // The queue of started intents is drained, so a later call sees only newer ones. The last
        // match wins, and none is a failure.
        for (Intent started; (started = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(target.getName())) {
                found = started;
            }
        }
        assertNotNull(target.getSimpleName() + " not started", found);
        return found;
    }

    /** The user leaves the shop screen with back; its result goes to the screen that opened it. */
    protected void backToList(ShopActivity_ shop, Activity home) {
        shop.onBackPressed();
        // A result is passed on only if the shop screen set one.
        if (shadowOf(shop).getResultIntent() != null) {
            shadowOf(home).receiveResult(mShopRequest, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
        }
        settle();
    }

    /** Taps the picture of the category tile with that name (only the picture takes taps). */
    protected static void tapTile(RecyclerView tiles, String name) {
        for (int i = 0; i < count(tiles); i++) {
            View tile = row(tiles, i);
            if (name.equals(text(tile, R.id.tv_categories))) {
                tile.findViewById(R.id.iv_categories).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** Runs the main looper with its clock going on, so that frames (layout, scrolling) are drawn. */
    protected static void settle() {
        // Five steps of 20 ms move the looper's clock by 100 ms in all.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    protected static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row at the adapter position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A row off screen has no holder. It is scrolled to once, and still none is a failure.
        if (holder == null) {
            list.scrollToPosition(position);
            settle();
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("no row at " + position, holder);
        return holder.itemView;
    }

    /** The adapter position of the row showing the place's name (the header is 0). */
    protected static int position(RecyclerView list, String name) {
        // Starting at 1 skips the header row.
        for (int i = 1; i < count(list); i++) {
            if (name.equals(text(row(list, i), R.id.text_name_poi))) {
                return i;
            }
        }
        throw new AssertionError(name + " not in the list");
    }

    protected static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 1; i < count(list); i++) {
            names.add(text(row(list, i), R.id.text_name_poi));
        }
        return names;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The drawable resource an image view shows. */
    protected static int drawable(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** What the pull-to-refresh gesture calls: the listener the screen gave to its SwipeRefreshLayout. */
    protected static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // This reads the private field mListener of SwipeRefreshLayout, so it depends on the
        // library keeping that name. The listener is called directly, with no drag or animation.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The text of the snackbar shown in the activity, or null. */
    protected static String snackbar(Activity activity) {
        List<TextView> found = new ArrayList<>();
        // The whole window is searched and the first snackbar text found is returned.
        find(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text, found);
        return found.isEmpty() ? null : found.get(0).getText().toString();
    }

    private static void find(View view, int id, List<TextView> found) {
        if (view.getId() == id) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /**
     * The requests to the path (regular expression) whose decoded query holds each of the parts,
     * oldest first; the query is kept decoded.
     */
    protected static List<JsonObject> requests(String pathPattern, String... queryParts) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : sServer.requests()) {
            JsonObject request = element.getAsJsonObject();
            // A missing query counts as empty. The decoded query is written back into the recorded
            // request, so callers read it decoded.
            String query = request.get("query").isJsonNull() ? "" : URLDecoder.decode(request.get("query").getAsString(), StandardCharsets.UTF_8);
            request.addProperty("query", query);
            // String.matches needs the whole path to match the pattern.
            boolean wanted = request.get("path").getAsString().matches(pathPattern);
            for (String part : queryParts) {
                // Every part must be present, and with no parts the path alone decides.
                wanted &= query.contains(part);
            }
            if (wanted) {
                found.add(request);
            }
        }
        return found;
    }

    /**
     * Scrolls a list of 15 places (and its header) to the last row: page 2 of those categories is
     * asked once and brings the 16th place; scrolling there again, at the server's total, asks for
     * no third page.
     */
    protected static void lastRowLoadsPage2AndStops(RecyclerView list, String categories) {
        int asked = requests(DIRECTORY, categories).size();
        list.smoothScrollToPosition(count(list) - 1);
        // Seventeen rows: the header and sixteen places.
        idleUntilShown(() -> count(list) == 17);
        assertEquals(asked + 1, requests(DIRECTORY, categories).size());
        assertTrue(lastRequest(DIRECTORY, categories).get("query").getAsString().contains("page=2"));
        // Sixteen distinct names means page 2 brought no place of page 1 again.
        assertEquals(16, new HashSet<>(names(list)).size());

        // every place of the server's total is shown: no third page
        list.smoothScrollToPosition(0);
        settle();
        list.smoothScrollToPosition(count(list) - 1);
        settle();
        // Still only one request since the start: none for a third page.
        assertEquals(asked + 1, requests(DIRECTORY, categories).size());
    }

    /**
     * Scrolls a list of 15 places (and its header) to the last row and, while page 2 is asked,
     * pulls to refresh and scrolls back up: the list empties at once, and page 1 alone comes back.
     */
    protected static void refreshWhilePage2IsAskedShowsPage1Only(RecyclerView list, SwipeRefreshLayout swipe,
            String categories) throws Exception {
        String first = text(row(list, 1), R.id.text_name_poi);
        // the server holds page 2's answer until it has been asked for
        synchronized (sServer) {
            list.smoothScrollToPosition(count(list) - 1);
            settle();
        }
        idleUntil(() -> !requests(DIRECTORY, categories, "page=2").isEmpty());
        Thread.sleep(1000);
        // the user pulls to refresh and scrolls back up before page 1 is answered
        synchronized (sServer) {
            pullToRefresh(swipe);
            list.scrollBy(0, -3000);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, count(list));
        }
        idleUntilShown(() -> count(list) == 16);
        assertEquals(first, text(row(list, 1), R.id.text_name_poi));
    }

    protected static JsonObject lastRequest(String pathPattern, String... queryParts) {
        List<JsonObject> found = requests(pathPattern, queryParts);
        // Fails with an IndexOutOfBoundsException when no request matches.
        return found.get(found.size() - 1);
    }

    /** Taps a row's follow icon and waits for the answer to turn it to the state. */
    protected static void tapFollowIcon(RecyclerView list, int position, boolean followed) {
        row(list, position).findViewById(R.id.button_follow).performClick();
        int icon = followed ? R.drawable.ic_receive_campaign : R.drawable.ic_no_receive_campaign;
        idleUntilShown(() -> drawable(row(list, position), R.id.button_follow) == icon);
    }

    protected static boolean follows(int poiId) {
        JsonElement followed = sServer.stored("follows").getAsJsonObject().get(USER);
        // A user with no entry at the server follows nothing.
        return followed != null && followed.getAsJsonArray().contains(new JsonPrimitive(poiId));
    }

    /** How many callers follow the place, as the server counts its followers. */
    protected static int followers(int poiId) {
        int count = 0;
        for (java.util.Map.Entry<String, JsonElement> caller : sServer.stored("follows").getAsJsonObject().entrySet()) {
            JsonArray ids = caller.getValue().getAsJsonArray();
            if (ids.contains(new JsonPrimitive(poiId))) {
                count++;
            }
        }
        return count;
    }

    /** Runs the action with a base-URL property pointing at a path the server does not serve. */
    protected static void withServiceDown(String property, ThrowingRunnable action) throws Exception {
        String saved = System.getProperty(property);
        System.setProperty(property, sServer.baseUrl() + "/down/");
        try {
            action.run();
        } finally {
            System.setProperty(property, saved);
        }
    }

    protected static void idleUntilShown(BooleanSupplier done) {
        idleUntil(() -> {
            // The frames are drawn before each check, so views that have just changed are seen.
            settle();
            return done.getAsBoolean();
        });
    }

    protected interface ThrowingRunnable {
        void run() throws Exception;
    }
}
