/*
 * Checks the associations tab of the home screen against the test server, with the device placed
 * at Brie-Comte-Robert. Each test starts home at that fix, opens the tab and waits for the list to
 * fill. It then reads the directory requests the server logged and the rows shown; row 0 is a
 * header, so a full first page counts 16 rows. Paging, refresh, the follow icon and the error path
 * are driven through the shared places base, which also reads the server's follow lists and keeps
 * the last shop intent opened.
 */
package com.pelrivia.vitrybouge.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.home.HomeActivity;
import com.pelrivia.vitrybouge.json.pois.Poi;

import org.junit.Test;

import java.util.List;

/**
 * The associations tab: the places of category 104 near the user from the server, fifteen a page,
 * pull to refresh, the follow icon, the error snackbar, a failed page asked again, and a row opening
 * the shop screen.
 */
public class AssoFragmentTest extends PlacesTestBase {


    @Test
    public void associationsNearTheUserOpenTheShopScreen() {
        HomeActivity home = startHomeAt(BRIE_LAT, BRIE_LNG);
        RecyclerView list = openTab(home, R.id.navigation_association, R.id.recycler_asso);
        idleUntilShown(() -> count(list) > 1);

        JsonObject request = lastRequest(DIRECTORY, "categories=104");
        // The device's fix appears in the path as a latitude segment followed by a longitude
        // segment.
        assertTrue(request.get("path").getAsString().startsWith("/api/partners/directory/48.7005"));
        assertTrue(request.get("path").getAsString().contains("/2.6005"));
        assertTrue(request.get("query").getAsString().matches(".*categories=104.*"));
        // The alternation accepts page=1 only as a whole value, followed by & or the end, so
        // page=10 or page=12 would fail.
        assertTrue(request.get("query").getAsString().matches(".*page=1&.*|.*page=1$"));
        assertTrue(request.get("query").getAsString().contains("size=15"));
        assertEquals("Les associations près de toi", ((TextView) row(list, 0)).getText().toString());
        // Fifteen places, as size=15 asks, plus the header at position 0.
        assertEquals(16, count(list));
        List<String> names = names(list);
        assertEquals("Maison des associations de Brie", names.get(0));
        assertEquals("Comité des fêtes de Brie", names.get(1));
        assertEquals("Aucune offre en cours", text(row(list, 1), R.id.text_campaign));

        // Row 2 holds the second place; its intent carries that place as JSON under shop_clicked,
        // with id 402.
        openShop(home, row(list, 2));
        Poi poi = new Gson().fromJson(mShopRequest.getStringExtra("shop_clicked"), Poi.class);
        assertEquals(402, poi.getId());
    }

    @Test
    public void lastRowLoadsTheNextPageUntilTheTotalAndRefreshStartsOver() throws Exception {
        HomeActivity home = startHomeAt(BRIE_LAT, BRIE_LNG);
        RecyclerView list = openTab(home, R.id.navigation_association, R.id.recycler_asso);
        idleUntilShown(() -> count(list) == 16);
        // Counted before paging, so the refresh below can be told apart: asked + 2 is the page 2
        // request plus the refresh's page 1.
        int asked = requests(DIRECTORY, "categories=104").size();
        lastRowLoadsPage2AndStops(list, "categories=104");

        pullToRefresh((SwipeRefreshLayout) home.findViewById(R.id.swipe_container_asso));
        // scrolling back up before the answer shows only what the list still holds
        list.scrollBy(0, -3000);
        // Back to 16 rows means the refresh replaced the paged list with page 1 alone, and the
        // first row again shows page 1's first place.
        idleUntilShown(() -> requests(DIRECTORY, "categories=104").size() == asked + 2 && count(list) == 16);
        assertTrue(lastRequest(DIRECTORY, "categories=104").get("query").getAsString().contains("page=1"));
        assertEquals("Maison des associations de Brie", text(row(list, 1), R.id.text_name_poi));
    }

    @Test
    public void aNextPageThatFailsIsAskedAgainOnTheNextScroll() {
        HomeActivity home = startHomeAt(BRIE_LAT, BRIE_LNG);
        RecyclerView list = openTab(home, R.id.navigation_association, R.id.recycler_asso);
        idleUntilShown(() -> count(list) == 16);
        // the server cannot read its places: page 2 fails
        JsonElement pois = sServer.replace("pois", new JsonPrimitive(0));
        try {
            list.smoothScrollToPosition(count(list) - 1);
            idleUntilShown(() -> snackbar(home) != null);
        } finally {
            sServer.replace("pois", pois);
        }
        // scrolling on from the last row asks for page 2 again
        int asked = requests(DIRECTORY, "categories=104").size();
        list.smoothScrollToPosition(0);
        // 17 rows are the header and all 16 places, reached through exactly one more page 2
        // request.
        idleUntilShown(() -> count(list) == 17);
        assertEquals(asked + 1, requests(DIRECTORY, "categories=104").size());
        assertTrue(lastRequest(DIRECTORY, "categories=104").get("query").getAsString().contains("page=2"));
    }

    @Test
    public void followIconFollowsThenUnfollows() {
        HomeActivity home = startHomeAt(BRIE_LAT, BRIE_LNG);
        RecyclerView list = openTab(home, R.id.navigation_association, R.id.recycler_asso);
        idleUntilShown(() -> count(list) > 1);
        int position = position(list, "Club des aînés");
        // The icon starts in step with the server's stored follows for place 404, whichever way
        // they stand.
        assertEquals(follows(404) ? R.drawable.ic_receive_campaign : R.drawable.ic_no_receive_campaign,
                drawable(row(list, position), R.id.button_follow));
        boolean was = follows(404);

        // Two taps flip the follow and then restore it, and the server's record is checked against
        // each tap.
        tapFollowIcon(list, position, !was);
        assertEquals(!was, follows(404));
        tapFollowIcon(list, position, was);
        assertEquals(was, follows(404));
    }

    @Test
    public void serverErrorShowsTheSnackbar() throws Exception {
        HomeActivity home = startHomeAt(BRIE_LAT, BRIE_LNG);
        // For the whole block the API base points at a path the server does not serve, and it is
        // restored afterwards.
        withServiceDown("vitrybouge.api", () -> {
            RecyclerView list = openTab(home, R.id.navigation_association, R.id.recycler_asso);
            idleUntilShown(() -> snackbar(home) != null);
            assertEquals(home.getString(R.string.all_error_server), snackbar(home));
            // Only the header remains when the first page fails.
            assertEquals(1, count(list));
        });
    }

}
