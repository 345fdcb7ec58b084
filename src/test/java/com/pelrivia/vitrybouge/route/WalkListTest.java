/*
 * Drives the app from its launch through the shared helpers: each test sets the device's location
 * state, starts the home screen, opens the walks overlay and then reads its three lists. The
 * custom list comes from the local database, while the classic and hiking lists come from the test
 * server. Requests are checked against the server's shared log, counted from an index taken just
 * before the action under test. Beyond listing and opening walks, the tests cover the location
 * dialogs, pull to refresh and the snackbar shown on a server error.
 */
package com.pelrivia.vitrybouge.route;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.database.DatabaseAppManager;
import com.pelrivia.vitrybouge.home.HomeActivity;
import com.pelrivia.vitrybouge.json.walk.Walk;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * Issue 10, job 1 (the home screen's "all walks" overlay) and job 5 (the home screen's "create a
 * walk" card), from the app's start against the replacement server.
 */
public class WalkListTest extends RouteTestBase {

    /**
     * A single step with a place, used as the only step of the custom walks inserted below, so
     * their check-in count reads 1.
     */
    private static final String STOP = "{\"poi\":{\"id\":3,\"name\":\"Boulangerie du Port\",\"latitude\":48.7902,\"longitude\":2.3951}}";

    @Test
    public void allWalksListsCustomWalksClassicWalksAndHikesAndOpensThem() {
        Context app = RuntimeEnvironment.getApplication();
        // Inserted before the app starts so both the home screen and the overlay read it from the
        // database; its id is kept to match the editor's extra later.
        long id = new DatabaseAppManager(app).insertWalkInDatabase(new Gson().fromJson(
                "{\"name\":\"Ma balade du port\",\"distance\":2345,\"steps\":[" + STOP + "]}", Walk.class));
        device(true, true);
        // Taken before launch so the list requests made while starting and opening the overlay
        // fall after this index.
        int since = requestCount();
        HomeActivity home = startHome();
        // job 5: the home screen's "create a walk" card, after its walks, opens a new walk
        RecyclerView homeWalks = home.findViewById(R.id.recycler_walks);
        // More than one item means walks have arrived beside the card, so the last position is the
        // "create a walk" card.
        idleUntil(() -> count(homeWalks) > 1);
        row(homeWalks, count(homeWalks) - 1).findViewById(R.id.layout_create_walk).performClick();
        Intent card = started(home);
        assertEquals(CreateWalkActivity_.class.getName(), card.getComponent().getClassName());
        assertFalse(card.hasExtra("custom_walk"));

        openWalkList(home);
        RecyclerView customs = home.findViewById(R.id.rv_custom_routes);
        RecyclerView classics = home.findViewById(R.id.rv_predefined_routes);
        RecyclerView hikes = home.findViewById(R.id.rv_hiking);
        // header, the walk of the database, footer
        assertEquals(3, count(customs));
        assertEquals("Mes balades", text(row(customs, 0), R.id.text_title_predefined_walks));
        // The stored distance of 2345 is shown as "2.3 km", and the single STOP step gives 1
        // check-in.
        assertEquals("Ma balade du port 2.3 km 1", text(row(customs, 1), R.id.text_name) + " "
                + text(row(customs, 1), R.id.text_distance) + " " + text(row(customs, 1), R.id.text_checkins));
        // The expected sizes come from the server's stored walks, so the test does not fix the
        // seed's size: each list holds a header plus its walks, and hikes are every walk that is
        // not classic.
        int classic = 0;
        for (JsonElement walk : sServer.stored("walks").getAsJsonArray()) {
            classic += walk.getAsJsonObject().get("type").getAsString().equals("classic") ? 1 : 0;
        }
        assertEquals(1 + classic, count(classics));
        assertEquals("Balades", text(row(classics, 0), R.id.text_title_predefined_walks));
        assertEquals(sServer.stored("walks").getAsJsonArray().size() - classic + 1, count(hikes));
        assertEquals("Randonnées", text(row(hikes, 0), R.id.text_title_predefined_walks));
        assertNull(dialog("GPS désactivé"));
        assertNull(dialog("Localisation non autorisée"));

        // both server lists were asked around the device's last location
        List<JsonObject> asked = requests("/api/walks/48.78", since);
        assertEquals(2, asked.size());
        assertTrue(asked.get(0).get("path").getAsString().contains("/2.39"));
        assertEquals("[type=classic, type=hiking]", Arrays.toString(asked.stream().map(RouteTestBase::query).sorted().toArray()));

        // A custom row opens the editor with the walk as JSON in "custom_walk", whose database id
        // must be the inserted one.
        row(customs, 1).findViewById(R.id.main_layout).performClick();
        Intent edit = started(home);
        assertEquals(CreateWalkActivity_.class.getName(), edit.getComponent().getClassName());
        Walk edited = new Gson().fromJson(edit.getStringExtra("custom_walk"), Walk.class);
        assertEquals(id, edited.getIdInDb());

        // Position 2 is the footer, after the header and the one custom walk; it opens the editor
        // with no walk.
        row(customs, 2).findViewById(R.id.btn_create_new_walk).performClick();
        Intent create = started(home);
        assertEquals(CreateWalkActivity_.class.getName(), create.getComponent().getClassName());
        assertFalse(create.hasExtra("custom_walk"));

        // Position 1 is the first walk after each list's header; the opened walk must match the
        // row's name, and its step count must match the check-ins shown.
        for (RecyclerView list : Arrays.asList(classics, hikes)) {
            View walkRow = row(list, 1);
            walkRow.findViewById(R.id.main_layout).performClick();
            Intent open = started(home);
            assertEquals(WalkActivity_.class.getName(), open.getComponent().getClassName());
            Walk walk = new Gson().fromJson(open.getStringExtra("walk_clicked"), Walk.class);
            assertEquals(text(walkRow, R.id.text_name), walk.getName());
            assertEquals(String.valueOf(walk.getSteps().size()), text(walkRow, R.id.text_checkins));
        }
    }

    @Test
    public void withoutLocationTheGpsAndPermissionDialogsShow() {
        // Both off: the GPS dialog's positive button leads to location settings, and the
        // permission dialog's asks for fine location.
        device(false, false);
        HomeActivity home = openWalkList(startHome());
        AlertDialog gps = dialog("GPS désactivé");
        assertNotNull(gps);
        gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(home).getAction());

        AlertDialog location = dialog("Localisation non autorisée");
        assertNotNull(location);
        location.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION),
                Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));
        // the lists still come, from the server's point of view around no location
        assertTrue(count(home.findViewById(R.id.rv_predefined_routes)) > 1);
    }

    @Test
    public void pullToRefreshReloadsAndAServerErrorShowsTheSnackbar() {
        device(true, true);
        HomeActivity home = openWalkList(startHome());
        RecyclerView customs = home.findViewById(R.id.rv_custom_routes);
        // no custom walk yet: the header and the "create" footer
        assertEquals(2, count(customs));
        assertNotNull(row(customs, 1).findViewById(R.id.btn_create_new_walk));

        // Inserted after the overlay is shown, so only a refresh can bring it in; the request
        // index is taken afterwards.
        new DatabaseAppManager(home).insertWalkInDatabase(new Gson().fromJson(
                "{\"name\":\"Balade du soir\",\"steps\":[" + STOP + "]}", Walk.class));
        int since = requestCount();
        walkList(home).onRefresh();
        // The refresh is done when the new row is in, both server lists were asked again and the
        // spinner is hidden.
        idleUntil(() -> count(customs) == 3 && requests("/api/walks/", since).size() == 2
                && home.findViewById(R.id.spinner_list).getVisibility() == View.GONE);
        assertEquals("Balade du soir", text(row(customs, 1), R.id.text_name));

        // The transaction is run inside the supplier so the overlay is built while the API address
        // points at the failing path, before it is restored.
        serverDown(() -> {
            home.findViewById(R.id.btn_display_all_walks).performClick();
            return home.getSupportFragmentManager().executePendingTransactions();
        });
        idleUntil(() -> snackbar(home) != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.all_error_server), snackbar(home));
        // After the error the spinner must still end hidden.
        idleUntil(() -> home.findViewById(R.id.spinner_list).getVisibility() == View.GONE);
    }

    /**
     * Fails the test when no walk list fragment is attached to the home screen.
     */
    private static WalkListFragment walkList(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WalkListFragment) {
                return (WalkListFragment) fragment;
            }
        }
        throw new AssertionError("no walk list");
    }
}
