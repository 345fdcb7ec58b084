/*
 * Drives the walk screen, the walk map and the route calculation under Robolectric against the
 * test server, starting from the home screen's list of walks. The walk screen tests read the walk
 * back out of the opening intent's JSON with Gson. They compare the views, the map's markers, its
 * polyline and its camera against that walk, then follow a tapped stop into the shop screen and
 * back to see its follow state carried over. The walk map test taps start on the walk screen and
 * builds the map from the intent that tap produced. The route test calls the calculation directly
 * with three stops, records each listener callback in the order it comes, and then reads the
 * directions request the server logged.
 */
package com.pelrivia.vitrybouge.route;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.maps.android.SphericalUtil;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.home.HomeActivity;
import com.pelrivia.vitrybouge.json.pois.Poi;
import com.pelrivia.vitrybouge.json.walk.Walk;
import com.pelrivia.vitrybouge.route.interfaces.OnPathCalculationListener;
import com.pelrivia.vitrybouge.shops.ShopActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Issue 10, job 2 (the walk screen), job 3 (the walk map) and job 6 (PathCalculation), from the
 * app's start against the replacement server and its directions service.
 */
public class WalkScreenTest extends RouteTestBase {

    @Test
    public void walkScreenShowsTheWalkItsStopsAndRouteAndAFollowComesBack() {
        // Location on and permission granted, so the screen can build its map and route as a ready
        // device would.
        device(true, true);
        Intent open = firstClassicWalk();
        // Every expected value comes from the walk carried in the intent, so the test holds for
        // whichever walk the server lists first.
        Walk walk = new Gson().fromJson(open.getStringExtra("walk_clicked"), Walk.class);
        WalkActivity_ screen = Robolectric.buildActivity(WalkActivity_.class, open).setup().get();
        // Nothing is checked until the map spinner is gone, so the map and list below are read in
        // their loaded state rather than midway.
        idleUntil(() -> screen.findViewById(R.id.spinner_map).getVisibility() == View.GONE);

        assertEquals(walk.getName(), screen.getSupportActionBar().getTitle().toString());
        assertEquals(android.text.Html.fromHtml(walk.getDescription()).toString(),
                ((TextView) screen.findViewById(R.id.text_description)).getText().toString());
        assertNotNull(((ImageView) screen.findViewById(R.id.image_walk)).getDrawable());
        RecyclerView stops = screen.findViewById(R.id.recycler_walk);
        // One row more than there are steps: the first stop sits at position 1, which is why
        // row(stops, 1) holds the first step's place below.
        assertEquals(walk.getSteps().size() + 1, count(stops));
        Poi first = walk.getSteps().get(0).getPoi();
        assertEquals(first.getName(), text(row(stops, 1), R.id.text_name_poi));

        // the route of the directions service, from the first stop to the last, drawn on the map
        MapFragment mapFragment = (MapFragment) screen.getFragmentManager().findFragmentById(R.id.map_route);
        assertEquals(View.VISIBLE, mapFragment.getView().getVisibility());
        GoogleMap map = map(mapFragment);
        // One marker per step and a single polyline for the whole route.
        assertEquals(walk.getSteps().size(), map.getMarkers().size());
        assertEquals(1, map.getPolylines().size());
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        Poi last = walk.getSteps().get(walk.getSteps().size() - 1).getPoi();
        // The line must start and end within 1e-4 degrees of the first and last stops.
        assertNear(first, line.get(0));
        assertNear(last, line.get(line.size() - 1));
        // the camera is centred on the route
        double lat = 0, lng = 0;
        // Averages the marker positions by dividing each coordinate by the step count before
        // adding it; three markers at latitudes 48.78, 48.79 and 48.80 give 48.79, which the
        // camera target must match within 0.005 degrees.
        for (Marker marker : map.getMarkers()) {
            lat += marker.getPosition().latitude / walk.getSteps().size();
            lng += marker.getPosition().longitude / walk.getSteps().size();
        }
        assertEquals(lat, map.getCameraPosition().target.latitude, 0.005);
        assertEquals(lng, map.getCameraPosition().target.longitude, 0.005);

        // a stop opens the place's screen; following it there comes back to the walk
        row(stops, 1).findViewById(R.id.card_poi).performClick();
        Intent shop = started(screen);
        assertEquals(ShopActivity_.class.getName(), shop.getComponent().getClassName());
        Poi shown = new Gson().fromJson(shop.getStringExtra("shop_clicked"), Poi.class);
        assertEquals(first.getId(), shown.getId());
        ShopActivity_ place = Robolectric.buildActivity(ShopActivity_.class, shop).setup().get();
        // Requests are counted from here, so only the follow's own call to the users API is
        // awaited, and exactly one of it.
        int beforeFollow = requestCount();
        place.findViewById(R.id.button_follow).performClick();
        // The spinner check makes sure the answer has been handled, not only sent.
        idleUntil(() -> requests("/api/users/", beforeFollow).size() == 1
                && place.findViewById(R.id.spinner).getVisibility() != View.VISIBLE);
        place.onBackPressed();
        // The place screen was built on its own, so its result is handed to the walk screen by
        // hand, as the system would do after back.
        shadowOf(screen).receiveResult(shop, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
        row(stops, 1).findViewById(R.id.card_poi).performClick();
        Poi again = new Gson().fromJson(started(screen).getStringExtra("shop_clicked"), Poi.class);
        // Followed is 0 or 1 here: if the first tap carried 0, the second must carry 1, showing
        // the walk screen kept the changed place.
        assertEquals(1 - shown.getFollowed(), again.getFollowed());
    }

    @Test
    public void startOpensTheWalkMapOnlyWithGpsAndPermission() {
        device(true, true);
        // Opened straight from the WALK constant rather than from the home list, so its name is
        // known in advance.
        WalkActivity_ screen = Robolectric.buildActivity(WalkActivity_.class, new Intent(
                RuntimeEnvironment.getApplication(), WalkActivity_.class).putExtra("walk_clicked", WALK)).setup().get();
        idle();

        // Start passes the whole walk on as JSON under the key walk.
        screen.findViewById(R.id.btn_start_walk).performClick();
        Intent start = started(screen);
        assertEquals(WalkMapActivity_.class.getName(), start.getComponent().getClassName());
        assertEquals("Arts et culture", new Gson().fromJson(start.getStringExtra("walk"), Walk.class).getName());

        // the user turns location off and withdraws the permission
        device(false, false);
        // Without GPS and permission, start opens nothing; a toast and one dialog for each missing
        // condition appear instead.
        screen.findViewById(R.id.btn_start_walk).performClick();
        assertNull(started(screen));
        assertEquals(screen.getString(R.string.create_walk_dialog_start_no_gps_or_localisation), ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog("GPS désactivé"));
        AlertDialog location = dialog("Localisation non autorisée");
        // Accepting the location dialog asks for the fine location permission.
        location.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void walkMapShowsTheStopsAndRouteInNavigationModeAndStopsAfterConfirming() {
        device(true, true);
        Intent open = firstClassicWalk();
        WalkActivity_ screen = Robolectric.buildActivity(WalkActivity_.class, open).setup().get();
        idle();
        screen.findViewById(R.id.btn_start_walk).performClick();
        Intent start = started(screen);
        Walk walk = new Gson().fromJson(start.getStringExtra("walk"), Walk.class);

        // Built from the intent the start button produced, as the system would start it.
        WalkMapActivity_ walkMap = Robolectric.buildActivity(WalkMapActivity_.class, start).setup().get();
        View navigation = walkMap.findViewById(R.id.btn_navigation);
        // The navigation button showing is taken as the sign that the map is ready.
        idleUntil(() -> navigation.getVisibility() == View.VISIBLE);

        GoogleMap map = map((SupportMapFragment) walkMap.getSupportFragmentManager().findFragmentByTag("myMapFragment"));
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        // Markers are titled by their order from 0; the sublist cuts the expected titles to the
        // step count, so this holds only for walks of at most four steps.
        assertEquals(Arrays.asList("0", "1", "2", "3").subList(0, walk.getSteps().size()), titles);
        assertNear(walk.getSteps().get(0).getPoi(), map.getMarkers().get(0).getPosition());
        assertEquals(1, map.getPolylines().size());
        assertTrue(map.isMyLocationEnabled());
        // navigation mode: close, tilted and held on the walker's last location
        assertCamera(map, 18f, 67.5f);
        assertFalse(map.getUiSettings().isScrollGesturesEnabled());
        // Each tap on navigation toggles the mode: off gives zoom 15, no tilt and scrolling
        // allowed, and on restores zoom 18 and tilt 67.5; the target stays on the device's
        // location in both.
        navigation.performClick();
        assertCamera(map, 15f, 0f);
        assertTrue(map.getUiSettings().isScrollGesturesEnabled());
        navigation.performClick();
        assertCamera(map, 18f, 67.5f);

        // the bottom sheet: the walk's name and stops, shown and hidden by its top bar
        assertEquals(walk.getName(), text(walkMap, R.id.text_title_walk));
        assertEquals(walk.getSteps().size() + 1, count(walkMap.findViewById(R.id.rv_pois)));
        TextView showHide = walkMap.findViewById(R.id.btn_show_hide);
        assertEquals(walkMap.getString(R.string.walk_map_activity_btn_show), showHide.getText().toString());
        walkMap.findViewById(R.id.layout_top_bottom_sheet).performClick();
        // 1500 ms are let pass after each tap, so the button text is read once the toggle has
        // taken effect.
        pass(1500);
        assertEquals(walkMap.getString(R.string.walk_map_activity_btn_hide), showHide.getText().toString());
        walkMap.findViewById(R.id.layout_top_bottom_sheet).performClick();
        pass(1500);
        assertEquals(walkMap.getString(R.string.walk_map_activity_btn_show), showHide.getText().toString());

        // stop asks first; "annuler" stays, "oui" leaves
        walkMap.findViewById(R.id.btn_stop_walk).performClick();
        // The same confirm dialog comes twice: the negative button keeps the map open, and the
        // positive one finishes it.
        dialog("Quitter la balade").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(walkMap.isFinishing());
        walkMap.findViewById(R.id.btn_stop_walk).performClick();
        dialog("Quitter la balade").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(walkMap.isFinishing());
    }

    @Test
    public void pathCalculationAsksTheDirectionsAndHandsTheRouteToItsListener() {
        Context context = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        // Three stops: the first becomes the origin, the last the destination, and the middle one
        // the only waypoint.
        List<Poi> stops = Arrays.asList(
                gson.fromJson("{\"id\":1,\"latitude\":48.7878,\"longitude\":2.3925}", Poi.class),
                gson.fromJson("{\"id\":3,\"latitude\":48.7902,\"longitude\":2.3951}", Poi.class),
                gson.fromJson("{\"id\":14,\"latitude\":48.7883,\"longitude\":2.3936}", Poi.class));
        // Callbacks append in the order they are called, which the casts at indexes 0 to 2 below
        // rely on.
        List<Object> heard = new ArrayList<>();
        // A one-slot array lets the anonymous listener record whether the line arrived on the main
        // looper.
        boolean[] onMain = new boolean[1];
        // Earlier requests are skipped, so get(0) below is this calculation's own directions call.
        int since = requestCount();

        OnPathCalculationListener listener = new OnPathCalculationListener() {
            @Override
            public void onGetTotalDistance(float totalDistance) {
                heard.add(totalDistance);
            }

            @Override
            public void onCameraBoundsUpdated(LatLngBounds cameraBounds) {
                heard.add(cameraBounds);
            }

            @Override
            public void onPathCreated(PolylineOptions polylineOptions) {
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                heard.add(polylineOptions);
            }
        };
        PathCalculation_.getInstance_(context, null).calculatePath(listener, stops, null);
        // Waits for all three callbacks; the failing call below must add none.
        idleUntil(() -> heard.size() == 3);

        JsonObject request = requests("/maps/api/directions/json", since).get(0);
        String query = query(request);
        assertTrue(query, query.contains("origin=48.7878,2.3925"));
        assertTrue(query, query.contains("destination=48.7883,2.3936"));
        assertTrue(query, query.contains("waypoints=optimize:true|48.7902,2.3951"));
        assertTrue(query, query.contains("mode=walking"));
        assertTrue(query, query.contains("key=" + context.getString(R.string.google_server_key)));

        // the bounds of the whole route, then its length along the streets, then its line
        LatLngBounds bounds = (LatLngBounds) heard.get(0);
        for (Poi stop : stops) {
            assertTrue(bounds.contains(new LatLng(stop.getLatitude(), stop.getLongitude())));
        }
        PolylineOptions line = (PolylineOptions) heard.get(2);
        assertTrue(onMain[0]);
        assertNear(stops.get(0), line.getPoints().get(0));
        assertNear(stops.get(2), line.getPoints().get(line.getPoints().size() - 1));
        // The line is drawn 10 pixels wide in the app's map colour.
        assertEquals(10f, line.getWidth(), 0f);
        assertEquals(ContextCompat.getColor(context, R.color.colorMap), line.getColor());
        double length = SphericalUtil.computeLength(line.getPoints());
        // The reported distance may differ from the drawn line's own length by 2%: a 1000 m line
        // accepts 980 to 1020 m.
        assertEquals(length, (Float) heard.get(1), length * 0.02);

        // an error answer of the directions service is said, not dropped
        System.setProperty("google.maps", sServer.baseUrl() + "/unavailable");
        PathCalculation failing = PathCalculation_.getInstance_(context, null);
        System.setProperty("google.maps", sServer.baseUrl());
        failing.calculatePath(listener, stops, null);
        // The failure shows as the server error toast, and no callback adds to the three heard
        // before.
        idleUntil(() -> context.getString(R.string.all_error_server).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, heard.size());
    }

    /** From the app's start: the "all walks" overlay, then a tap on its first classic walk. */
    private static Intent firstClassicWalk() {
        // Row 0 of the walk list is passed over; the first classic walk sits at position 1.
        HomeActivity home = openWalkList(startHome());
        row(home.findViewById(R.id.rv_predefined_routes), 1).findViewById(R.id.main_layout).performClick();
        Intent open = started(home);
        assertEquals(WalkActivity_.class.getName(), open.getComponent().getClassName());
        return open;
    }

    /**
     * Zoom and tilt are checked within 0.01, and the target within 1e-4 degrees of LAT and LNG.
     */
    private static void assertCamera(GoogleMap map, float zoom, float tilt) {
        CameraPosition camera = map.getCameraPosition();
        assertEquals(zoom, camera.zoom, 0.01f);
        assertEquals(tilt, camera.tilt, 0.01f);
        assertEquals(LAT, camera.target.latitude, 1e-4);
        assertEquals(LNG, camera.target.longitude, 1e-4);
    }

    /**
     * Both coordinates must lie within 1e-4 degrees, about eleven metres of latitude.
     */
    private static void assertNear(Poi poi, LatLng point) {
        assertEquals(poi.getLatitude(), point.latitude, 1e-4);
        assertEquals(poi.getLongitude(), point.longitude, 1e-4);
    }
}
