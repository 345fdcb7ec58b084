/*
 * Exercises the walk editor and its two place pickers, by name and on a map, under Robolectric
 * with helpers from RouteTestBase. Each picker is built from the intent the editor started and
 * driven like a user, and handBack gives its result code and intent to the editor as the system
 * would, so the editor's result handling runs. Asserts read the screens, the requests sServer
 * recorded since a count taken with requestCount, and the custom walks DatabaseAppManager holds,
 * which the editor writes on each change. drag and swipe build raw MotionEvent sequences so the
 * list's own touch handling reorders or removes stops.
 */
package com.pelrivia.vitrybouge.route;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.appolica.interactiveinfowindow.fragment.MapInfoWindowFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.database.DatabaseAppManager;
import com.pelrivia.vitrybouge.home.HomeActivity;
import com.pelrivia.vitrybouge.json.pois.Poi;
import com.pelrivia.vitrybouge.json.walk.Walk;
import com.pelrivia.vitrybouge.json.walk.WalkStep;
import com.pelrivia.vitrybouge.route.adapter.CreateWalkAdapter;
import com.pelrivia.vitrybouge.route.adapter.PoiWithNameAdapter;
import com.pelrivia.vitrybouge.route.adapter.WalkAdapter;
import com.pelrivia.vitrybouge.shops.ShopActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Issue 10, job 4: the custom walk editor with its two pickers, from the walk list of the app's
 * start against the replacement server; each change lands in the local database.
 */
public class CreateWalkTest extends RouteTestBase {

    @Test
    public void newWalkGetsStopsFromBothPickersIsSavedAndListed() {
        device(true, true);
        HomeActivity home = openWalkList(startHome());
        RecyclerView customs = home.findViewById(R.id.rv_custom_routes);
        // Row 1 of the custom walk list holds the create button; the new walk later takes that
        // row.
        row(customs, 1).findViewById(R.id.btn_create_new_walk).performClick();
        Intent create = started(home);
        CreateWalkActivity_ editor = Robolectric.buildActivity(CreateWalkActivity_.class, create).setup().get();
        ViewAnimator animator = editor.findViewById(R.id.view_animator_create_walk);
        assertEquals(R.id.view_animator_create_walk_start, animator.getCurrentView().getId());
        assertEquals("Ma balade", editor.getSupportActionBar().getTitle().toString());
        DatabaseAppManager database = new DatabaseAppManager(editor);
        // The database holds no custom walk before the editor receives a stop.
        assertTrue(database.getCustomWalks().isEmpty());

        // the list picker: search by name, then "add to walk"
        editor.findViewById(R.id.btn_add_poi_list_start).performClick();
        Intent byName = started(editor);
        CreateWalkWithNameActivity_ list = Robolectric.buildActivity(CreateWalkWithNameActivity_.class, byName).setup().get();
        RecyclerView places = list.findViewById(R.id.recycler_pois);
        // The picker first lists more than ten places before the search is typed.
        idleUntil(() -> count(places) > 10);
        // Requests recorded before this count are ignored by requests(path, since).
        int since = requestCount();
        ((EditText) list.findViewById(R.id.tv_searching)).setText("boulangerie");
        // The search is sent after a delay; letting 1100 ms go by sends it, while the last test
        // shows that leaving earlier sends nothing.
        pass(1100);
        idleUntil(() -> count(places) == 2 && list.findViewById(R.id.spinner_create_walk_with_name).getVisibility() == View.GONE);
        // get(0) is the first place request after typing, the search itself.
        String search = query(requests("/api/pois", since).get(0));
        assertTrue(search, search.contains("name=boulangerie") && search.contains("lat=48.78"));
        // Two rows for one result: a header at row 0, then the place at row 1.
        assertEquals("1 lieu(x)", text(row(places, 0), R.id.label_header));
        assertEquals("Boulangerie du Port", text(row(places, 1), R.id.text_name_poi));
        row(places, 1).findViewById(R.id.btn_add_to_walk).performClick();
        handBack(editor, byName, list);

        // After the first stop the editor switches from the start view to the preview.
        assertEquals(R.id.view_animator_create_walk_preview, animator.getCurrentView().getId());
        assertEquals("1 étape(s)", text(editor, R.id.text_checkins));
        List<Walk> saved = database.getCustomWalks();
        assertEquals(1, saved.size());
        // The row id is kept to check later that the map picker updates this walk instead of
        // adding one.
        int id = saved.get(0).getIdInDb();
        assertEquals("Boulangerie du Port", saved.get(0).getSteps().get(0).getPoi().getName());

        // the map picker: the places around the city centre, each marker's info window
        editor.findViewById(R.id.btn_add_poi_map).performClick();
        Intent byMap = started(editor);
        since = requestCount();
        CreateWalkWithMapActivity_ picker = Robolectric.buildActivity(CreateWalkWithMapActivity_.class, byMap).setup().get();
        GoogleMap map = map((MapInfoWindowFragment) picker.getSupportFragmentManager().findFragmentById(R.id.infoWindowMap));
        idleUntil(() -> picker.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals("/api/partners/map/48.7259942351/4.5853117005/5000.0", requests("/api/partners/map/", since).get(0).get("path").getAsString());
        List<String> names = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            names.add(marker.getTitle());
        }
        assertTrue(names.toString(), names.contains("Place d'Armes") && names.contains("Halle du marché"));
        // The map picker opens showing the one stop already in the walk.
        assertEquals("1 étape(s)", text(picker, R.id.text_checkins_map));

        tap(map, "Place d'Armes");
        assertEquals("Place d'Armes", text(picker, R.id.poi_name));
        // Remove is disabled for a marker not yet in the walk.
        assertFalse(picker.findViewById(R.id.btn_remove_marker).isEnabled());
        picker.findViewById(R.id.btn_add_marker).performClick();
        tap(map, "Halle du marché");
        picker.findViewById(R.id.btn_add_marker).performClick();
        // 1 stop plus 2 added markers gives 3.
        assertEquals("3 étape(s)", text(picker, R.id.text_checkins_map));
        // The distance is computed asynchronously, so the test waits for it to leave "0 km".
        idleUntil(() -> !text(picker, R.id.text_distance_map).equals("0 km"));
        tap(map, "Place d'Armes");
        // Once a marker is in the walk, remove is enabled for it.
        assertTrue(picker.findViewById(R.id.btn_remove_marker).isEnabled());
        picker.findViewById(R.id.btn_remove_marker).performClick();
        // 3 minus the removed place leaves 2: the bakery and the market hall.
        assertEquals("2 étape(s)", text(picker, R.id.text_checkins_map));
        tap(map, "Halle du marché");
        picker.findViewById(R.id.btn_see_more).performClick();
        Intent seeMore = started(picker);
        assertEquals(ShopActivity_.class.getName(), seeMore.getComponent().getClassName());
        // The shop screen receives the tapped place as JSON under "shop_clicked".
        assertEquals("Halle du marché", new Gson().fromJson(seeMore.getStringExtra("shop_clicked"), Poi.class).getName());
        picker.findViewById(R.id.btn_done).performClick();
        // handBack asserts the picker is finishing after done, then feeds its result to the
        // editor.
        handBack(editor, byMap, picker);

        // the preview: stops, count, distance and route, and the same row updated
        RecyclerView stops = editor.findViewById(R.id.recycler_create_walk);
        assertEquals(2, count(stops));
        // The market hall follows the bakery, in the order the stops were added.
        assertEquals("Halle du marché", text(row(stops, 1), R.id.text_name_poi));
        assertEquals("2 étape(s)", text(editor, R.id.text_checkins));
        idleUntil(() -> editor.findViewById(R.id.spinner_map).getVisibility() == View.GONE);
        assertNotEquals("0 km", text(editor, R.id.text_distance));
        GoogleMap preview = map((SupportMapFragment) editor.getSupportFragmentManager().findFragmentById(R.id.map_create_walk));
        // The preview draws one marker per stop and one polyline for the route.
        assertEquals(2, preview.getMarkers().size());
        assertEquals(1, preview.getPolylines().size());
        saved = database.getCustomWalks();
        assertEquals(1, saved.size());
        // The same id with two steps shows the walk was updated in place.
        assertEquals(id, saved.get(0).getIdInDb());
        assertEquals(2, saved.get(0).getSteps().size());
        assertTrue(saved.get(0).getDistance() > 100000);

        // back on the list, the new walk is there
        shadowOf(home).receiveResult(create, Activity.RESULT_CANCELED, null);
        idleUntil(() -> count(customs) == 3);
        assertEquals("Ma balade", text(row(customs, 1), R.id.text_name));
        // The walk's row shows its number of steps.
        assertEquals("2", text(row(customs, 1), R.id.text_checkins));
    }

    @Test
    public void editedWalkIsReorderedTrimmedRenamedAndStarted() {
        DatabaseAppManager database = new DatabaseAppManager(RuntimeEnvironment.getApplication());
        // The walk is inserted directly with stops 1, 3 and 14 in that order.
        database.insertWalkInDatabase(new Gson().fromJson("{\"name\":\"Les commerces\",\"steps\":["
                + "{\"poi\":{\"id\":1,\"latitude\":48.7878,\"longitude\":2.3925}},"
                + "{\"poi\":{\"id\":3,\"latitude\":48.7902,\"longitude\":2.3951}},"
                + "{\"poi\":{\"id\":14,\"latitude\":48.7883,\"longitude\":2.3936}}]}", Walk.class));
        device(true, true);
        // as the walk list opens it
        CreateWalkActivity_ editor = Robolectric.buildActivity(CreateWalkActivity_.class, new Intent(
                RuntimeEnvironment.getApplication(), CreateWalkActivity_.class).putExtra("custom_walk",
                new Gson().toJson(database.getCustomWalks().get(0)))).setup().get();
        RecyclerView stops = editor.findViewById(R.id.recycler_create_walk);
        assertEquals(3, count(stops));
        // Waits for the route to load before touching the list.
        idleUntil(() -> editor.findViewById(R.id.spinner_map).getVisibility() == View.GONE);

        // Moving the first stop below the second turns [1, 3, 14] into [3, 1, 14], saved at once.
        drag(stops, 0, 1);
        assertEquals("[3, 1, 14]", stopIds(database));
        // Swiping the last row removes 14, leaving [3, 1] in the database and on screen.
        swipe(stops, 2);
        assertEquals("[3, 1]", stopIds(database));
        assertEquals(2, count(stops));
        assertEquals("2 étape(s)", text(editor, R.id.text_checkins));

        editor.findViewById(R.id.btn_change_name).performClick();
        AlertDialog rename = dialog("Nom de la balade");
        // The rename field is the first child of the dialog's custom panel, prefilled with the
        // current name.
        EditText name = (EditText) ((ViewGroup) rename.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertEquals("Les commerces", name.getText().toString());
        name.setText("Pain et courses");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the title and database updates the positive button posted.
        idle();
        assertEquals("Pain et courses", editor.getSupportActionBar().getTitle().toString());
        List<Walk> saved = database.getCustomWalks();
        assertEquals(1, saved.size());
        assertEquals("Pain et courses", saved.get(0).getName());

        editor.findViewById(R.id.btn_start_walk).performClick();
        Intent start = started(editor);
        assertEquals(WalkMapActivity_.class.getName(), start.getComponent().getClassName());
        Walk started = new Gson().fromJson(start.getStringExtra("walk"), Walk.class);
        assertEquals("Pain et courses", started.getName());
        // The started walk carries the new name and the new order, stop 3 first.
        assertEquals(3, started.getSteps().get(0).getPoi().getId());
    }

    @Test
    public void withoutLocationOrServerThePickersAndStartSaySo() {
        device(false, false);
        CreateWalkActivity_ editor = Robolectric.buildActivity(CreateWalkActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateWalkActivity_.class)).setup().get();
        // Both pickers' intents are taken before either picker is built.
        editor.findViewById(R.id.btn_add_poi_list_start).performClick();
        Intent byName = started(editor);
        editor.findViewById(R.id.btn_add_poi_map_start).performClick();
        Intent byMap = started(editor);

        // The pickers are built inside serverDown, so their requests get no server answer.
        CreateWalkWithNameActivity_ list = serverDown(() -> Robolectric.buildActivity(CreateWalkWithNameActivity_.class, byName).setup().get());
        // The list picker shows the no-location toast as soon as it is built.
        assertEquals(list.getString(R.string.create_walk_dialog_no_localisation), ShadowToast.getTextOfLatestToast());
        CreateWalkWithMapActivity_ picker = serverDown(() -> Robolectric.buildActivity(CreateWalkWithMapActivity_.class, byMap).setup().get());
        // Waits for both failures to surface: a snackbar on the list, the progress bar gone on the
        // map.
        idleUntil(() -> snackbar(list) != null && picker.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(list.getString(R.string.all_error_server), snackbar(list));
        assertEquals(View.GONE, list.findViewById(R.id.spinner_create_walk_with_name).getVisibility());
        GoogleMap map = map((MapInfoWindowFragment) picker.getSupportFragmentManager().findFragmentById(R.id.infoWindowMap));
        // With no answer the map has no markers.
        assertTrue(map.getMarkers().isEmpty());

        // a walk of one stop cannot be started without location
        picker.onBackPressed();
        // A single place given to the editor as a picker result, so the walk has exactly one stop.
        Intent oneStop = new Intent().putExtra("poi_selected",
                "{\"id\":3,\"name\":\"Boulangerie du Port\",\"latitude\":48.7902,\"longitude\":2.3951}");
        shadowOf(editor).receiveResult(byName, 14, oneStop);
        editor.findViewById(R.id.btn_start_walk).performClick();
        // Starting is refused: nothing is launched and the toast names the missing location.
        assertNull(started(editor));
        assertEquals(editor.getString(R.string.create_walk_dialog_start_no_gps_or_localisation), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchCardOpensTheFieldALeftSearchIsNotSentAndRecycledRowsKeepNoDistance() {
        device(true, true);
        // The controller is kept so the screen can be paused, stopped and destroyed later in the
        // test.
        ActivityController<CreateWalkWithNameActivity_> controller = Robolectric.buildActivity(CreateWalkWithNameActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateWalkWithNameActivity_.class)
                        .putParcelableArrayListExtra("pois_list", new ArrayList<Poi>())).setup();
        CreateWalkWithNameActivity_ list = controller.get();
        View spinner = list.findViewById(R.id.spinner_create_walk_with_name);
        idleUntil(() -> spinner.getVisibility() == View.GONE);
        EditText search = list.findViewById(R.id.tv_searching);
        list.findViewById(R.id.card_search_destination).performClick();
        // Tapping the card focuses the field and shows the soft keyboard.
        assertTrue(search.hasFocus());
        assertTrue(shadowOf((InputMethodManager) list.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());

        // a stop bound to a recycled row after one with a distance shows none
        Poi far = new Gson().fromJson("{\"id\":3,\"distance\":1.5}", Poi.class);
        List<Poi> stops = new ArrayList<>(List.of(far));
        // Each of the three adapters binds the same holder twice: first a place with a distance,
        // then an empty Poi.
        for (RecyclerView.Adapter<RecyclerView.ViewHolder> adapter : List.of(new PoiWithNameAdapter(list, stops, null, true),
                new CreateWalkAdapter(list, stops, null, null), new WalkAdapter(list, stops, null))) {
            // Binding the last position reaches the stop even in an adapter that puts a header
            // first.
            int last = adapter.getItemCount() - 1;
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list.findViewById(R.id.recycler_pois), adapter.getItemViewType(last));
            // Resets the stop, since the previous adapter's round left the empty Poi there.
            stops.set(0, far);
            adapter.bindViewHolder(holder, last);
            assertNotEquals("", text(holder.itemView, R.id.text_distance));
            stops.set(0, new Poi());
            adapter.bindViewHolder(holder, last);
            // The second binding clears the text instead of keeping the previous place's distance.
            assertEquals("", text(holder.itemView, R.id.text_distance));
        }

        // typing, then leaving within the second: no search, the gone screen untouched
        int since = requestCount();
        search.setText("boulangerie");
        // The screen is destroyed before the search delay runs out.
        controller.pause().stop().destroy();
        pass(1100);
        // The spinner keeps its state, so nothing touched the destroyed screen.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // No place search was sent after leaving.
        assertTrue(requests("/api/pois", since).isEmpty());
    }

    /** Hands a finished picker's result back to the editor, as the system does. */
    private static void handBack(Activity editor, Intent request, Activity picker) {
        assertTrue(picker.isFinishing());
        // The editor receives the picker's own result code and intent, exactly as it finished with
        // them.
        shadowOf(editor).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** A tap on the marker of this title, as the map reports it. */
    private static void tap(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                // The map's click listener is called directly, as a tap on that marker would.
                map.getOnMarkerClickListener().onMarkerClick(marker);
                idle();
                return;
            }
        }
        // Fails the test when no marker has that title.
        throw new AssertionError("no marker " + title);
    }

    private static String stopIds(DatabaseAppManager database) {
        List<Integer> ids = new ArrayList<>();
        // Reads the first custom walk's stop ids in their saved order.
        for (WalkStep step : database.getCustomWalks().get(0).getSteps()) {
            ids.add(step.getPoi().getId());
        }
        return ids.toString();
    }

    /** A long press on a row, then a move past the next one, then the finger lifted. */
    private static void drag(RecyclerView list, int from, int to) {
        View item = row(list, from);
        float x = item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        // Holding for a second before moving turns the press into a long press that starts the
        // drag.
        pass(1000);
        // From 0 to 1 on rows 100 px tall the finger ends 130 px lower, past the next row's
        // centre.
        float end = y + (to - from) * item.getHeight() * 1.3f;
        for (int i = 1; i <= 10; i++) {
            touch(list, down, MotionEvent.ACTION_MOVE, x, y + (end - y) * i / 10);
            // Idling after each move lets the list follow the finger step by step.
            idle();
        }
        touch(list, down, MotionEvent.ACTION_UP, x, end);
        pass(1000);
    }

    /** A finger drawn across a row, to the right. */
    private static void swipe(RecyclerView list, int position) {
        View item = row(list, position);
        // The finger starts at a fifth of the width and moves 70% right: on a 1000 px row, from
        // 200 to 900.
        float x = item.getWidth() / 5f, y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(list, down, MotionEvent.ACTION_MOVE, x + item.getWidth() * 0.7f * i / 10, y);
            pass(10);
        }
        touch(list, down, MotionEvent.ACTION_UP, x + item.getWidth() * 0.7f, y);
        // 1500 ms lets the removal animation end before the caller reads the database.
        pass(1500);
    }

    private static void touch(RecyclerView list, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(event);
        // Each event is recycled once dispatched, since obtain takes it from a shared pool.
        event.recycle();
    }
}
