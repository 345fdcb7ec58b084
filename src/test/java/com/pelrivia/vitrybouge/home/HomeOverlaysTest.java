/*
 * Opens the home overlays and detail screens from HomeActivity and checks what they show against
 * the shared sServer data. waitFor idles until a view id appears inside the overlay container and
 * searches only there. overlay's child count shows whether a second list replaces the first.
 * Detail screens are not run on their own: each test reads the intent the home started and checks
 * its extras. It builds the activity from that intent when the screen's content must be seen. The
 * place test also feeds the place screen's result back to the home and reopens the row to see the
 * change.
 */
package com.pelrivia.vitrybouge.home;

import static com.pelrivia.vitrybouge.home.HomeScreens.count;
import static com.pelrivia.vitrybouge.home.HomeScreens.row;
import static com.pelrivia.vitrybouge.home.HomeScreens.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.ServerTestBase;
import com.pelrivia.vitrybouge.events.EventActivity;
import com.pelrivia.vitrybouge.news.NewsActivity;
import com.pelrivia.vitrybouge.route.WalkActivity_;
import com.pelrivia.vitrybouge.shops.ShopActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The overlays the home buttons open, and the screens a card opens: events, news, walks, the
 * comments (with location on only) and a place whose follow change comes back to the list.
 */
public class HomeOverlaysTest extends ServerTestBase {

    @Test
    public void theHomeButtonsOpenTheFullLists() {
        HomeActivity home = startHome();

        home.findViewById(R.id.btn_display_all_events).performClick();
        RecyclerView events = waitFor(home, R.id.recycler_events_list);
        // The full list must hold every event the server stores.
        idleUntil(() -> count(events) == sServer.stored("events").getAsJsonArray().size());
        home.findViewById(R.id.btn_display_all_news).performClick();
        RecyclerView news = waitFor(home, R.id.recycler_news_list);
        idleUntil(() -> count(news) == sServer.stored("news").getAsJsonArray().size());
        // Opening news while events are open replaces that overlay rather than stacking a second
        // one.
        assertEquals(1, overlay(home).getChildCount());
        home.findViewById(R.id.btn_display_all_walks).performClick();
        waitFor(home, R.id.rv_predefined_routes);
        assertEquals(1, overlay(home).getChildCount());
    }

    @Test
    public void commentsOpenOnlyWithLocationOn() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both the GPS and network providers off, the comments button must refuse to open.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        HomeActivity home = startHome();
        // This baseline makes the check count only the toast this click shows, whatever earlier
        // code left.
        int toasts = ShadowToast.shownToastCount();

        home.findViewById(R.id.btn_go_to_comments).performClick();
        assertEquals("Active d'abord la localisation !", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(0, overlay(home).getChildCount());

        // Turning on the network provider alone is enough for the comments to open.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        home.findViewById(R.id.btn_go_to_comments).performClick();
        waitFor(home, R.id.recycler_comments);
    }

    @Test
    public void cardsOpenTheEventNewsAndWalkScreens() {
        HomeActivity home = startHome();
        RecyclerView events = home.findViewById(R.id.recycler_events);
        RecyclerView news = home.findViewById(R.id.recycler_news);
        RecyclerView walks = home.findViewById(R.id.recycler_walks);

        // The name is read before the click so the detail screen can be compared with the card it
        // came from.
        String event = text(row(events, 0), R.id.text_name_event);
        row(events, 0).performClick();
        // getNextStartedActivity takes each intent off the queue, so the three clicks are read in
        // turn.
        EventActivity eventScreen = Robolectric.buildActivity(EventActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(event, text(eventScreen.getWindow().getDecorView(), R.id.text_name_event_detail));

        String newsName = text(row(news, 0), R.id.text_name_news);
        row(news, 0).performClick();
        NewsActivity newsScreen = Robolectric.buildActivity(NewsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(newsName, text(newsScreen.getWindow().getDecorView(), R.id.text_name_news_detail));

        String walk = text(row(walks, 0), R.id.text_name_walk);
        row(walks, 0).performClick();
        Intent walkIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(WalkActivity_.class.getName(), walkIntent.getComponent().getClassName());
        // The walk travels as a JSON string extra, which is parsed here to compare its name.
        assertEquals(walk, new JsonParser().parse(walkIntent.getStringExtra("walk_clicked")).getAsJsonObject().get("name").getAsString());

        // the events overlay's cards open the same screen
        home.findViewById(R.id.btn_display_all_events).performClick();
        RecyclerView allEvents = waitFor(home, R.id.recycler_events_list);
        idleUntil(() -> count(allEvents) > 0);
        row(allEvents, 0).performClick();
        Intent fromOverlay = shadowOf(home).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), fromOverlay.getComponent().getClassName());
        // Cards in the events overlay carry the event as a parcelable extra.
        assertNotNull(fromOverlay.getParcelableExtra("event_selected"));
    }

    @Test
    public void aPlaceFollowedOnItsScreenComesBackFollowedToTheList() {
        HomeActivity home = startHome();
        RecyclerView shops = home.findViewById(R.id.recycler_shops);
        row(shops, 0).performClick();
        // The place screen is started for a result, which is how its follow change reaches the
        // home.
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        JsonObject place = new JsonParser().parse(opened.intent.getStringExtra("shop_clicked")).getAsJsonObject();
        // The place starts unfollowed, so the later 1 can only come from the follow click.
        assertEquals(0, place.get("followed").getAsInt());

        ShopActivity_ shop = Robolectric.buildActivity(ShopActivity_.class, opened.intent).setup().get();
        TextView follow = shop.findViewById(R.id.button_follow);
        follow.performClick();
        // The label switches only after the follow request completes, so the test waits for it.
        idleUntil(() -> shop.getString(R.string.inside_activity_followed).contentEquals(follow.getText()));
        shop.onBackPressed();
        // Back ends the place screen with result code 11. receiveResult then hands that code and
        // the result intent to the home as the answer to the original request.
        assertEquals(11, shadowOf(shop).getResultCode());
        shadowOf(home).receiveResult(opened.intent, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());

        // the list now holds the place as followed: opening it again says so
        row(shops, 0).performClick();
        JsonObject again = new JsonParser().parse(shadowOf(home).getNextStartedActivityForResult().intent
                .getStringExtra("shop_clicked")).getAsJsonObject();
        // The same place is now marked followed, so the home updated its list row from the result
        // without the test reloading anything.
        assertEquals(place.get("id"), again.get("id"));
        assertEquals(1, again.get("followed").getAsInt());
    }

    private static RecyclerView waitFor(HomeActivity home, int id) {
        // Overlays are added after a click, so this waits until the id exists inside the container
        // and only then returns it.
        idleUntil(() -> overlay(home).findViewById(id) != null);
        return overlay(home).findViewById(id);
    }

    private static ViewGroup overlay(HomeActivity home) {
        return home.findViewById(R.id.layout_container);
    }

    private static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
