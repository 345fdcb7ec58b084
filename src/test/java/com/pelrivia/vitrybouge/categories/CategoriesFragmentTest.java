/*
 * Tests for the categories tab, built on PlacesTestBase helpers that start the app at a fixed
 * position, open a tab, tap a tile by its name and read the requests the server received. A tile
 * is matched to its directory request by the list of category ids in the query. The tests check
 * the order of the ten tiles, a tile's places and request, that pulling to refresh asks page 1
 * again, paging one tile up to its total, a tile that combines two categories, and following a
 * place from the list icon and then from the shop screen.
 */
package com.pelrivia.vitrybouge.categories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.home.HomeActivity;
import com.pelrivia.vitrybouge.json.pois.Poi;
import com.pelrivia.vitrybouge.shops.PlacesTestBase;
import com.pelrivia.vitrybouge.shops.ShopActivity_;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The categories tab: the ten tiles, a tile's places from the server under its name, paging and
 * pull to refresh (also while page 2 is asked), a tile of two categories, the follow icon, and a row opening the shop screen whose follow change comes back.
 */
public class CategoriesFragmentTest extends PlacesTestBase {

    /**
     * The expected places of the food tile, in the order the server returns them; the same list
     * must come back after a refresh.
     */
    private static final List<String> FOOD = Arrays.asList("Café des Arts", "Boulangerie du Port",
            "Restaurant Le Coteau", "Pizzeria Bella Seine", "Marché couvert des Ardoines");

    @Test
    public void tileListsItsPlacesFromTheServer() throws Exception {
        HomeActivity home = startHomeAt(VITRY_LAT, VITRY_LNG);
        RecyclerView tiles = openTab(home, R.id.navigation_categories, R.id.rv_categories);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count(tiles); i++) {
            names.add(text(row(tiles, i), R.id.tv_categories));
        }
        // The order of the tiles is checked, not only the set of names.
        assertEquals(Arrays.asList("Services", "Alimentation", "Maison et déco", "Loisirs", "Automobile",
                "Hébergement", "Santé", "Beauté", "Supermarchés", "Artisanat"), names);

        tapTile(tiles, "Alimentation");
        RecyclerView list = home.findViewById(R.id.recycler_shop_deals);
        // The list's row 0 holds the category title, so more than one row means places have
        // arrived.
        idleUntilShown(() -> count(list) > 1);
        assertEquals(View.GONE, tiles.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_category_list).getVisibility());
        // Only the leading digits of the position in the request path are checked.
        assertTrue(lastRequest(DIRECTORY, "categories=4,6,83,84").get("path").getAsString().startsWith("/api/partners/directory/48.789"));
        assertEquals("Alimentation", ((TextView) row(list, 0).findViewById(R.id.text_title_category)).getText().toString());
        assertEquals(FOOD, names(list));

        // The request count is taken first so the wait can require exactly one more request, the
        // one the refresh makes.
        int asked = requests(DIRECTORY, "categories=4,6,83,84").size();
        pullToRefresh((SwipeRefreshLayout) home.findViewById(R.id.swipe_container_shop_deals));
        idleUntilShown(() -> requests(DIRECTORY, "categories=4,6,83,84").size() == asked + 1 && count(list) > 1);
        // A refresh starts again from page 1.
        assertTrue(lastRequest(DIRECTORY, "categories=4,6,83,84").get("query").getAsString().contains("page=1"));
        assertEquals(FOOD, names(list));

        openShop(home, row(list, 3));
        // The shop screen gets the tapped place as JSON in the "shop_clicked" extra.
        Poi poi = new Gson().fromJson(mShopRequest.getStringExtra("shop_clicked"), Poi.class);
        assertEquals("Restaurant Le Coteau", poi.getName());
    }

    @Test
    public void lastRowLoadsTheTilesNextPageUntilTheTotal() {
        HomeActivity home = startHomeAt(VITRY_LAT, VITRY_LNG);
        tapTile(openTab(home, R.id.navigation_categories, R.id.rv_categories), "Loisirs");
        RecyclerView list = home.findViewById(R.id.recycler_shop_deals);
        // Sixteen rows must be loaded before the paging helper scrolls to the last row.
        idleUntilShown(() -> count(list) == 16);
        lastRowLoadsPage2AndStops(list, "categories=25,79,12");
    }

    @Test
    public void refreshWhilePage2IsAskedShowsPage1Only() throws Exception {
        HomeActivity home = startHomeAt(VITRY_LAT, VITRY_LNG);
        tapTile(openTab(home, R.id.navigation_categories, R.id.rv_categories), "Loisirs");
        RecyclerView list = home.findViewById(R.id.recycler_shop_deals);
        idleUntilShown(() -> count(list) == 16);
        refreshWhilePage2IsAskedShowsPage1Only(list, home.findViewById(R.id.swipe_container_shop_deals), "categories=25,79,12");
    }

    @Test
    public void healthTileListsThePlacesOfBothItsCategories() {
        HomeActivity home = startHomeAt(VITRY_LAT, VITRY_LNG);
        tapTile(openTab(home, R.id.navigation_categories, R.id.rv_categories), "Santé");
        RecyclerView list = home.findViewById(R.id.recycler_shop_deals);
        idleUntilShown(() -> count(list) > 1);
        assertEquals(Arrays.asList("Pharmacie de la Mairie", "Cabinet médical du Port"), names(list));
    }

    @Test
    public void followIconAndTheShopScreenChangeTheRow() {
        HomeActivity home = startHomeAt(VITRY_LAT, VITRY_LNG);
        RecyclerView tiles = openTab(home, R.id.navigation_categories, R.id.rv_categories);
        tapTile(tiles, "Alimentation");
        RecyclerView list = home.findViewById(R.id.recycler_shop_deals);
        idleUntilShown(() -> count(list) > 1);
        int position = position(list, "Pizzeria Bella Seine");
        // The follow state is read first so the test works whether or not the seed starts with
        // this place followed.
        boolean was = follows(6);

        tapFollowIcon(list, position, !was);
        assertEquals(!was, follows(6));

        // The shop screen's button switches the follow back, so afterwards follows(6) equals its
        // starting value, and the button reads "Suivi" when followed and "Suivre" when not.
        ShopActivity_ shop = openShop(home, row(list, position));
        shop.findViewById(R.id.button_follow).performClick();
        idleUntilShown(() -> text(shop.findViewById(android.R.id.content), R.id.button_follow).equals(was ? "Suivi" : "Suivre"));
        assertEquals(was, follows(6));
        backToList(shop, home);
        // Back on the list, the row's icon must show the state changed in the shop screen.
        assertEquals(was ? R.drawable.ic_receive_campaign : R.drawable.ic_no_receive_campaign,
                drawable(row(list, position), R.id.button_follow));
    }
}
