/*
 * Drives the shop screen through Robolectric against the test server. Most tests start the home
 * screen at a position, open a list tab, tap a row and read the place back from the "shop_clicked"
 * JSON extra of mShopRequest. Tests that need a changed place edit that JSON and start a fresh
 * screen on it with shopFor, so each check runs on a screen built from exactly that data. Follow
 * changes are checked in three places: on the screen, in the server's follow state and, after
 * backToList, on the list row's icon.
 */
package com.pelrivia.vitrybouge.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrivia.sdk.activities.CampaignActivity;
import com.pelrivia.sdk.activities.SimpleNotificationActivity;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.home.HomeActivity;
import com.pelrivia.vitrybouge.json.pois.Poi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/**
 * The shop screen as the user reaches it from the association and category lists: what it shows of
 * the place, the travel time, following the place, and its campaigns.
 */
public class ShopActivityTest extends PlacesTestBase {

    /**
     * Path of the distance-matrix requests; the tests find the travel-time calls by it and read
     * their travel mode from the query.
     */
    private static final String TRAVEL = "/maps/api/distancematrix/json";

    @Test
    public void shopScreenShowsThePlace() {
        HomeActivity home = startHomeAt(BRIE_LAT, BRIE_LNG);
        RecyclerView list = openTab(home, R.id.navigation_association, R.id.recycler_asso);
        idleUntilShown(() -> count(list) > 1);
        ShopActivity_ shop = openShop(home, row(list, position(list, "Maison des associations de Brie")));
        Poi poi = new Gson().fromJson(mShopRequest.getStringExtra("shop_clicked"), Poi.class);

        assertEquals("Maison des associations de Brie", text(shop, R.id.text_poi_name));
        // Under 1 km the distance is shown in metres, rounded: a distance of 0.4567 km gives 457
        // M.
        assertEquals(Math.round(poi.getDistance() * 1000) + " M", text(shop, R.id.text_distance));
        assertNotNull(((ImageView) shop.findViewById(R.id.poi_image)).getDrawable());
        TextView description = shop.findViewById(R.id.description);
        assertTrue(description.getText().toString().contains("Voir l'agenda"));
        // The description is rich text: its first link span must carry the agenda URL, and the
        // view needs LinkMovementMethod for that link to respond to taps.
        URLSpan[] links = ((Spanned) description.getText()).getSpans(0, description.length(), URLSpan.class);
        assertEquals("https://associations-brie.example/agenda", links[0].getURL());
        assertTrue(description.getMovementMethod() instanceof LinkMovementMethod);
        assertEquals("4 rue de la Mairie, 77170 Brie-Comte-Robert", text(shop, R.id.text_address));
        // This place has no campaigns, so its campaign section stays hidden.
        assertEquals(View.GONE, shop.findViewById(R.id.layout_animations).getVisibility());

        // office hours: Monday to Friday 08:30-12:00 and 13:30-17:30, closed at the weekend
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        String closing = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? "12:00" : "17:30";
        // Calendar counts Sunday as 1, so (DAY_OF_WEEK + 5) % 7 maps Monday (2) to 0 and Sunday
        // (1) to 6; Saturday (7) gives 5, so today >= 5 is the weekend. Before noon the morning's
        // closing time is expected, from noon on the afternoon's.
        assertEquals(today >= 5 ? "Fermé aujourd'hui" : "Fermeture à : " + closing, text(shop, R.id.tv_horaire));
        View week = shop.findViewById(R.id.layout_horaire_complet);
        assertEquals(View.GONE, week.getVisibility());
        // Tapping today's label unfolds the week's table; the second tap below folds it again.
        shop.findViewById(R.id.tv_horaire).performClick();
        assertEquals(View.VISIBLE, week.getVisibility());
        // Rows follow the same Monday-first order: _1 is Monday and _7 is Sunday, which has no
        // morning hours.
        assertEquals("08:30 à : 12:00", text(shop, R.id.horaire_morning_1));
        assertEquals("13:30 à : 17:30", text(shop, R.id.horaire_afternoon_1));
        assertEquals("Fermé le matin", text(shop, R.id.horaire_morning_7));
        shop.findViewById(R.id.tv_horaire).performClick();
        assertEquals(View.GONE, week.getVisibility());

        // The call button only opens the dialler with the place's number; no call is placed.
        shop.findViewById(R.id.button_call).performClick();
        Intent dial = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0160000401", dial.getDataString());

        // map waits for the map fragment's asynchronous callback; exactly one marker is expected,
        // at the place's coordinates and titled with its name.
        List<Marker> markers = map(shop).getMarkers();
        assertEquals(1, markers.size());
        assertEquals(48.7, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(2.6, markers.get(0).getPosition().longitude, 1e-6);
        assertEquals("Maison des associations de Brie", markers.get(0).getTitle());

        // under 1 km: walking, with the duration the distance matrix answers
        idleUntilShown(() -> text(shop, R.id.text_travel_time).matches("\\d+ mins?"));
        // The walking mode is checked only once a duration is shown, so by then the request has
        // been sent.
        assertTrue(lastRequest(TRAVEL).get("query").getAsString().contains("mode=walking"));
        // The follower count arrives separately, so the test waits until it matches the server's
        // count for place 401.
        idleUntilShown(() -> text(shop, R.id.text_nb_followers).equals("Abonnés : " + followers(401)));
    }

    @Test
    public void travelTimeGoesByCarFarAwayAndTellsWhenItFails() throws Exception {
        HomeActivity home = startHomeAt(BRIE_LAT, BRIE_LNG);
        RecyclerView list = openTab(home, R.id.navigation_association, R.id.recycler_asso);
        idleUntilShown(() -> count(list) > 1);
        View vitryRow = row(list, position(list, "Association Vitry Solidaire"));
        ShopActivity_ shop = openShop(home, vitryRow);
        Poi poi = new Gson().fromJson(mShopRequest.getStringExtra("shop_clicked"), Poi.class);

        // Over 1 km the distance is cut to two decimals, not rounded: 3.4567 km gives
        // floor(345.67) / 100 = 3.45 KM.
        assertTrue(poi.getDistance() > 1);
        assertEquals(Math.floor(poi.getDistance() * 100) / 100 + " KM", text(shop, R.id.text_distance));
        idleUntilShown(() -> !text(shop, R.id.text_travel_time).isEmpty());
        assertTrue(lastRequest(TRAVEL).get("query").getAsString().contains("mode=driving"));
        // The travel label's left compound drawable shows the mode; by car it is the drive icon.
        assertEquals(R.drawable.ic_travel_time_drive,
                shadowOf(((TextView) shop.findViewById(R.id.text_travel_time)).getCompoundDrawables()[0]).getCreatedFromResId());

        withServiceDown("google.maps", () -> {
            // The reset keeps an earlier toast from satisfying the wait below; the new screen,
            // built from the same request, must toast the failure while the maps service is down.
            ShadowToast.reset();
            Robolectric.buildActivity(ShopActivity_.class, mShopRequest).setup();
            idleUntilShown(() -> "Impossible de calculer le temps de trajet.".equals(ShadowToast.getTextOfLatestToast()));
        });

        // location permission withdrawn: no distance and no travel time
        int requests = requests(TRAVEL).size();
        // The permission is withdrawn on the application, so the next screen built sees it as
        // denied; the request count taken just before proves that this screen makes no
        // distance-matrix call.
        shadowOf(mApp).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShopActivity_ noLocation = Robolectric.buildActivity(ShopActivity_.class, mShopRequest).setup().get();
        settle();
        assertEquals("", text(noLocation, R.id.text_distance));
        assertEquals(View.GONE, noLocation.findViewById(R.id.text_travel_time).getVisibility());
        assertEquals(requests, requests(TRAVEL).size());
    }

    @Test
    public void openingHoursTellTodayAndTheWeek() {
        HomeActivity home = startHomeAt(BRIE_LAT, BRIE_LNG);
        RecyclerView list = openTab(home, R.id.navigation_association, R.id.recycler_asso);
        idleUntilShown(() -> count(list) > 1);
        openShop(home, row(list, position(list, "Maison des associations de Brie")));
        // The place is parsed as a JsonObject rather than a Poi, so its schedule can be edited
        // before a screen is started on it.
        JsonObject poi = new JsonParser().parse(mShopRequest.getStringExtra("shop_clicked")).getAsJsonObject();
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        boolean morning = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12;

        // each day its own closing times: today's, of the half-day now, is shown
        JsonArray days = poi.getAsJsonArray("scheduleDays");
        // Each day i closes at 11:0i and 18:0i, so the closing time shown names the day the screen
        // took as today; Thursday (index 3) is closed in the afternoon.
        for (int i = 0; i < 7; i++) {
            JsonObject day = days.get(i).getAsJsonObject();
            day.addProperty("morningStartTime", "09:00:00");
            day.addProperty("morningEndTime", "11:0" + i + ":00");
            day.addProperty("afternoonStartTime", "14:00:00");
            day.addProperty("afternoonEndTime", "18:0" + i + ":00");
            day.addProperty("closed", 0);
            day.addProperty("closedMorning", 0);
            day.addProperty("closedAfternoon", i == 3 ? 1 : 0);
        }
        Activity shop = shopFor(poi);
        // For example, on a Wednesday morning today is 2, and the label must read Fermeture à :
        // 11:02.
        assertEquals("Fermeture à : " + (morning ? "11:0" : "18:0") + today, text(shop, R.id.tv_horaire));
        // Sunday's row (index 6) shows 11:06 and Monday's afternoon shows 18:00, which confirms
        // the index-to-row order.
        assertEquals("09:00 à : 11:06", text(shop, R.id.horaire_morning_7));
        assertEquals("14:00 à : 18:00", text(shop, R.id.horaire_afternoon_1));
        assertEquals("Fermé l'après-midi", text(shop, R.id.horaire_afternoon_4));

        // today closed
        days.get(today).getAsJsonObject().addProperty("closed", 1);
        // days belongs to poi, so this edit reaches the JSON that shopFor sends; only a newly
        // built screen shows it.
        assertEquals("Fermé aujourd'hui", text(shopFor(poi), R.id.tv_horaire));

        // no day with hours set: the label and its arrow are hidden; without a phone, no call button
        for (int i = 0; i < 7; i++) {
            // A 00:00:00 morning start on every day counts as no hours set.
            days.get(i).getAsJsonObject().addProperty("morningStartTime", "00:00:00");
        }
        poi.addProperty("phone", "");
        Activity unset = shopFor(poi);
        assertEquals(View.GONE, unset.findViewById(R.id.tv_horaire).getVisibility());
        assertEquals(View.GONE, unset.findViewById(R.id.image_arrow_horaire).getVisibility());
        assertEquals(View.GONE, unset.findViewById(R.id.button_call).getVisibility());
    }

    @Test
    public void followFromTheShopScreenComesBackToTheList() {
        HomeActivity home = startHomeAt(BRIE_LAT, BRIE_LNG);
        RecyclerView list = openTab(home, R.id.navigation_association, R.id.recycler_asso);
        idleUntilShown(() -> count(list) > 1);
        int position = position(list, "Maison des associations de Brie");
        // The place must start unfollowed, so the button reads Suivre and the count can only rise.
        assertFalse(follows(401));
        ShopActivity_ shop = openShop(home, row(list, position));
        idleUntilShown(() -> text(shop, R.id.text_nb_followers).equals("Abonnés : " + followers(401)));
        int before = followers(401);
        assertEquals("Suivre", text(shop, R.id.button_follow));

        // a second tap while the first is on its way sends nothing
        int sent = requests("/api/users/follow/pois").size();
        shop.findViewById(R.id.button_follow).performClick();
        shop.findViewById(R.id.button_follow).performClick();
        idleUntilShown(() -> text(shop, R.id.button_follow).equals("Suivi"));
        // Exactly sent + 1 requests proves that the second tap was dropped while the first was
        // still in flight.
        assertEquals(sent + 1, requests("/api/users/follow/pois").size());
        assertTrue(follows(401));
        idleUntilShown(() -> text(shop, R.id.text_nb_followers).equals("Abonnés : " + (before + 1)));

        backToList(shop, home);
        // The screen returns result code 11 with the changed Poi under poi_follow_status; the
        // row's icon below must match its followed flag.
        assertEquals(11, shadowOf(shop).getResultCode());
        Poi returned = shadowOf(shop).getResultIntent().getParcelableExtra("poi_follow_status");
        assertEquals(401, returned.getId());
        assertEquals(1, returned.getFollowed());
        assertEquals(R.drawable.ic_receive_campaign, drawable(row(list, position), R.id.button_follow));

        // opened again, the place is followed: unfollow
        ShopActivity_ again = openShop(home, row(list, position));
        // A new screen opened from the same row starts from the row's place, which is now
        // followed.
        assertEquals("Suivi", text(again, R.id.button_follow));
        again.findViewById(R.id.button_follow).performClick();
        idleUntilShown(() -> text(again, R.id.button_follow).equals("Suivre"));
        assertFalse(follows(401));
        // Unfollowing brings the count back to its value before the follow.
        idleUntilShown(() -> text(again, R.id.text_nb_followers).equals("Abonnés : " + before));
        backToList(again, home);
        assertEquals(R.drawable.ic_no_receive_campaign, drawable(row(list, position), R.id.button_follow));
    }

    @Test
    public void refusedFollowKeepsTheButtonAndReturnsNothing() {
        HomeActivity home = startHomeAt(BRIE_LAT, BRIE_LNG);
        RecyclerView list = openTab(home, R.id.navigation_association, R.id.recycler_asso);
        idleUntilShown(() -> count(list) > 1);
        openShop(home, row(list, position(list, "Comité des fêtes de Brie")));
        // a place the server no longer knows
        JsonObject poi = new JsonParser().parse(mShopRequest.getStringExtra("shop_clicked")).getAsJsonObject();
        // An id the server does not know makes the follow call fail with 404.
        poi.addProperty("id", 9999);
        Activity shop = shopFor(poi);

        shop.findViewById(R.id.button_follow).performClick();
        // The spinner going away marks the end of the follow call, whether it succeeded or failed.
        idleUntilShown(() -> shop.findViewById(R.id.spinner).getVisibility() == View.GONE);
        assertEquals(404, lastRequest("/api/users/follow/pois").get("status").getAsInt());
        assertEquals("Suivre", text(shop, R.id.button_follow));
        shop.onBackPressed();
        // With no follow change, the screen sets no result: the code stays canceled and there is
        // no intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(shop).getResultCode());
        assertNull(shadowOf(shop).getResultIntent());
    }

    @Test
    public void campaignRowOpensTheCampaignScreen() {
        HomeActivity home = startHomeAt(VITRY_LAT, VITRY_LNG);
        RecyclerView tiles = openTab(home, R.id.navigation_categories, R.id.rv_categories);
        tapTile(tiles, "Alimentation");
        RecyclerView list = home.findViewById(R.id.recycler_shop_deals);
        idleUntilShown(() -> count(list) > 1);
        ShopActivity_ shop = openShop(home, row(list, position(list, "Boulangerie du Port")));

        LinearLayout campaigns = shop.findViewById(R.id.layout_animations);
        // below the section's title
        assertEquals(3, campaigns.getChildCount());
        assertEquals("Un croissant offert", text(campaigns.getChildAt(1), R.id.text_animation_name));
        assertEquals("Il reste 2 jours", text(campaigns.getChildAt(1), R.id.text_time_left));
        assertEquals("Pain du jour", text(campaigns.getChildAt(2), R.id.text_animation_name));
        assertEquals("Il reste 12 heures", text(campaigns.getChildAt(2), R.id.text_time_left));

        campaigns.getChildAt(2).findViewById(R.id.layout_item).performClick();
        startedActivity(shop, SimpleNotificationActivity.class);
        campaigns.getChildAt(1).findViewById(R.id.layout_item).performClick();
        startedActivity(shop, CampaignActivity.class);
    }

    @Test
    public void startedWithoutAPlaceTheScreenStaysEmpty() {
        // Started with no extra at all, the screen must come up without failing and leave the name
        // empty.
        Activity shop = Robolectric.buildActivity(ShopActivity_.class).setup().get();
        assertEquals("", text(shop, R.id.text_poi_name));
    }

    /**
     * Starts a new shop screen on the given JSON under the shop_clicked key, the same extra the
     * list sends, then settles pending work before the test reads the screen.
     */
    private Activity shopFor(JsonObject poi) {
        Intent intent = new Intent(mApp, ShopActivity_.class).putExtra("shop_clicked", poi.toString());
        Activity shop = Robolectric.buildActivity(ShopActivity_.class, intent).setup().get();
        settle();
        return shop;
    }

    private static GoogleMap map(ShopActivity_ shop) {
        // A one-element array lets the lambda store the map; idleUntil runs the looper until the
        // callback has filled it.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) shop.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idleUntil(() -> map[0] != null);
        return map[0];
    }

    /**
     * Activity counterpart of the view-based text helper; the cast fails if the id is not a
     * TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
