package com.pelrivia.vitrybouge.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.home.HomeActivity;

import org.junit.Test;

import java.util.Arrays;

/**
 * The schools tab: the places of category 95 near the user, their follow icon, and a row opening the
 * shop screen whose follow change comes back to the row; a refresh while page 2 is asked, an empty
 * later page; no school near the user shows the empty state.
 */
public class SchoolFragmentTest extends PlacesTestBase {

    @Test
    public void schoolsNearTheUserFollowAndOpenTheShopScreen() {
        HomeActivity home = startHomeAt(VITRY_LAT, VITRY_LNG);
        RecyclerView list = openTab(home, R.id.navigation_school, R.id.recycler_school);
        // Row 0 is the section title, so more than one row means at least one school has arrived.
        idleUntilShown(() -> count(list) > 1);

        // The first page of category 95 is asked with fifteen places per page.
        assertTrue(lastRequest("/api/partners/directory/48\\.789.*", "categories=95", "page=1").get("query").getAsString().contains("size=15"));
        assertEquals("Les écoles près de toi", ((TextView) row(list, 0)).getText().toString());
        assertEquals(Arrays.asList("École élémentaire Jean Moulin", "Collège Danielle Casanova",
                "École maternelle Les Tilleuls", "Lycée Adolphe Chérioux"), names(list));
        // the server's total is shown: the last row asks for nothing more
        int asked = requests("/api/partners/directory/.*", "categories=95").size();
        // Four schools are fewer than the fifteen of a page, so scrolling to the end must not ask
        // for page 2.
        list.smoothScrollToPosition(count(list) - 1);
        settle();
        assertEquals(asked, requests("/api/partners/directory/.*", "categories=95").size());

        int position = position(list, "Lycée Adolphe Chérioux");
        // The test toggles from whatever the seed says, so it holds whether place 26 starts
        // followed or not.
        boolean was = follows(26);
        tapFollowIcon(list, position, !was);
        assertEquals(!was, follows(26));

        // the shop screen shows the row's state; changing it there comes back to the row
        ShopActivity_ shop = openShop(home, row(list, position));
        View screen = shop.findViewById(android.R.id.content);
        // The place is now followed when it was not before, so the button reads "Suivi" in that
        // case.
        assertEquals(was ? "Suivre" : "Suivi", text(screen, R.id.button_follow));
        shop.findViewById(R.id.button_follow).performClick();
        idleUntilShown(() -> text(screen, R.id.button_follow).equals(was ? "Suivi" : "Suivre"));
        // The shop screen's tap undoes the row's tap, so the state is back to where the test
        // started.
        assertEquals(was, follows(26));
        backToList(shop, home);
        // The row's icon takes the state the shop screen hands back on return.
        assertEquals(was ? R.drawable.ic_receive_campaign : R.drawable.ic_no_receive_campaign,
                drawable(row(list, position), R.id.button_follow));
    }

    @Test
    public void refreshWhilePage2IsAskedShowsPage1Only() throws Exception {
        // The server's places are changed here, and the seed's are kept so the finally can put
        // them back for the other tests.
        JsonElement pois = moreSchools();
        try {
            HomeActivity home = startHomeAt(BRIE_LAT, BRIE_LNG);
            RecyclerView list = openTab(home, R.id.navigation_school, R.id.recycler_school);
            // With twenty schools the title row and a full first page of fifteen make 16 rows.
            idleUntilShown(() -> count(list) == 16);
            refreshWhilePage2IsAskedShowsPage1Only(list, home.findViewById(R.id.swipe_container_school), "categories=95");
            // Row 1 is the first place after the title, so only page 1's order is shown.
            assertEquals("Maison des associations de Brie", text(row(list, 1), R.id.text_name_poi));
        } finally {
            sServer.replace("pois", pois);
        }
    }

    @Test
    public void anEmptyLaterPageKeepsTheRowsShown() {
        JsonElement pois = moreSchools();
        HomeActivity home = startHomeAt(BRIE_LAT, BRIE_LNG);
        RecyclerView list = openTab(home, R.id.navigation_school, R.id.recycler_school);
        idleUntilShown(() -> count(list) == 16);
        // back to the seed's four schools: page 2 has none
        sServer.replace("pois", pois);
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_container_school);
        list.smoothScrollToPosition(count(list) - 1);
        // Page 2 must have been asked and its answer handled, which the stopped refresh spinner
        // tells.
        idleUntilShown(() -> !requests(DIRECTORY, "categories=95", "page=2").isEmpty() && !swipe.isRefreshing());
        // An empty later page must not bring up the empty state over rows already shown.
        assertEquals(View.GONE, ((View) swipe.getParent()).findViewById(R.id.layout_empty_pois).getVisibility());
        assertEquals(16, count(list));
    }

    /** Every association of Brie also a school: twenty schools, the first fifteen there; answers the seed's places. */
    private static JsonElement moreSchools() {
        JsonArray pois = sServer.stored("pois").getAsJsonArray();
        for (JsonElement poi : pois) {
            JsonArray categories = poi.getAsJsonObject().getAsJsonArray("categories");
            // Places of category 104 are also put in 95, which makes twenty schools.
            if (categories.contains(new JsonPrimitive(104))) {
                categories.add(95);
            }
        }
        return sServer.replace("pois", pois);
    }

    @Test
    public void noSchoolOnTheServerShowsTheEmptyState() {
        JsonArray withoutSchools = new JsonArray();
        for (JsonElement poi : sServer.stored("pois").getAsJsonArray()) {
            // Only places outside category 95 are kept, so the server has no school at all.
            if (!poi.getAsJsonObject().getAsJsonArray("categories").contains(new JsonPrimitive(95))) {
                withoutSchools.add(poi);
            }
        }
        JsonElement pois = sServer.replace("pois", withoutSchools);
        try {
            HomeActivity home = startHomeAt(VITRY_LAT, VITRY_LNG);
            // Requests are counted before the tab opens, so the later check proves the tab itself
            // asked.
            int asked = requests("/api/partners/directory/.*", "categories=95").size();
            RecyclerView list = openTab(home, R.id.navigation_school, R.id.recycler_school);
            // the fragment's own empty layout (the list sits in the swipe layout of the fragment's root)
            View empty = ((View) list.getParent().getParent()).findViewById(R.id.layout_empty_pois);
            idleUntilShown(() -> empty.getVisibility() == View.VISIBLE);

            assertTrue(requests("/api/partners/directory/.*", "categories=95").size() > asked);
            assertEquals(home.getString(R.string.layout_empty_pois_title), text(empty, R.id.text_title));
            // only the header row is left
            assertEquals(1, count(list));
        } finally {
            sServer.replace("pois", pois);
        }
    }
}
