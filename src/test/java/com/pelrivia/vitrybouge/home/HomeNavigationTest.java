/*
 * Checks the home screen's navigation shell on a HomeActivity started by startHome. tap clicks a
 * bottom navigation item and idles until the NavController's destination matches and the shown
 * fragment has a view. shown returns the nav host's primary navigation fragment. overlay is the
 * layout_container that holds screens opened over the tabs. Tests count its children: one while an
 * overlay is open, zero once the logo, a tab reselection or back has closed it.
 */
package com.pelrivia.vitrybouge.home;

import static com.pelrivia.vitrybouge.home.HomeScreens.count;
import static com.pelrivia.vitrybouge.home.HomeScreens.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.ServerTestBase;
import com.pelrivia.vitrybouge.account.AccountFragment;
import com.pelrivia.vitrybouge.categories.CategoriesFragment;
import com.pelrivia.vitrybouge.route.CreateWalkWithNameActivity_;
import com.pelrivia.vitrybouge.shops.AssoFragment;
import com.pelrivia.vitrybouge.shops.SchoolFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The home screen's shell: the bottom navigation, the logo, the overlays closed by a tab change, a
 * reselection or back, and the search icon.
 */
public class HomeNavigationTest extends ServerTestBase {

    @Test
    public void tabsSwitchScreensAndTheLogoReturnsHome() {
        HomeActivity home = startHome();
        // Each tab id pairs with the fragment class at the same index in screens, so the two
        // arrays must stay in the same order.
        int[] tabs = {R.id.navigation_categories, R.id.navigation_association, R.id.navigation_school, R.id.navigation_account};
        Class<?>[] screens = {CategoriesFragment.class, AssoFragment.class, SchoolFragment.class, AccountFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            tap(home, tabs[i]);
            assertEquals(tabs[i], Navigation.findNavController(home, R.id.nav_host_fragment).getCurrentDestination().getId());
            assertTrue(screens[i].isInstance(shown(home)));
        }

        // The notification icon opens an overlay. One click on the logo must close it and also
        // bring back the home tab.
        home.findViewById(R.id.notif_toolbar).performClick();
        idleUntil(() -> overlay(home).getChildCount() == 1);
        home.findViewById(R.id.image_toolbar).performClick();
        idleUntil(() -> shown(home) instanceof HomeCitizenFragment);
        assertEquals(R.id.navigation_home, ((BottomNavigationView) home.findViewById(R.id.nav_view)).getSelectedItemId());
        assertEquals(0, overlay(home).getChildCount());
    }

    @Test
    public void reselectingCategoriesReopensItAndClosesTheOverlay() {
        HomeActivity home = startHome();
        tap(home, R.id.navigation_categories);
        Fragment first = shown(home);
        home.findViewById(R.id.notif_toolbar).performClick();
        idleUntil(() -> overlay(home).getChildCount() == 1);

        tap(home, R.id.navigation_categories);
        // Reselecting the categories tab recreates the screen, so the wait needs a new instance
        // rather than the one kept in first.
        idleUntil(() -> shown(home) instanceof CategoriesFragment && shown(home) != first);
        assertNotSame(first, shown(home));
        assertEquals(0, overlay(home).getChildCount());
        // The recreated screen loads its list again and must hold 10 rows.
        assertEquals(10, count(shown(home).getView().findViewById(R.id.rv_categories)));
    }

    @Test
    public void theLogoAndBackCloseAnOverlayBeforeLeaving() {
        HomeActivity home = startHome();
        home.findViewById(R.id.btn_display_all_events).performClick();
        idleUntil(() -> overlay(home).getChildCount() == 1);
        // The logo closes the events overlay at once, without idling, and the home fragment stays
        // shown.
        home.findViewById(R.id.image_toolbar).performClick();
        assertEquals(0, overlay(home).getChildCount());
        assertTrue(shown(home) instanceof HomeCitizenFragment);

        home.findViewById(R.id.btn_display_all_news).performClick();
        idleUntil(() -> overlay(home).getChildCount() == 1);
        // The first back only closes the overlay and leaves the activity running.
        home.onBackPressed();
        assertEquals(0, overlay(home).getChildCount());
        assertFalse(home.isFinishing());
        // the closed overlays' fragments are gone too, so none comes back when the screen is restored
        idleUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.layout_container) == null);
        // With no overlay left, back leaves the screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theSearchIconOpensThePlaceSearch() {
        HomeActivity home = startHome();
        home.findViewById(R.id.search_toolbar).performClick();

        // The started intent is read rather than run, then used to build the place search screen.
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(CreateWalkWithNameActivity_.class.getName(), search.getComponent().getClassName());
        // The default of true fails this check unless the extra is present and false, so the
        // screen must open as a search and not as a walk creation.
        assertFalse(search.getBooleanExtra("is_a_creation", true));
        CreateWalkWithNameActivity_ screen = Robolectric.buildActivity(CreateWalkWithNameActivity_.class, search).setup().get();
        RecyclerView places = screen.findViewById(R.id.recycler_pois);
        // The places list fills asynchronously, so the test waits for at least one row.
        idleUntil(() -> count(places) > 0);
    }

    private static void tap(HomeActivity home, int tab) {
        // The item is looked up inside nav_view so the click lands on the bottom navigation's own
        // item view.
        home.findViewById(R.id.nav_view).findViewById(tab).performClick();
        // Waiting for the fragment's view as well as the destination lets callers read the
        // screen's views as soon as tap returns.
        idleUntil(() -> Navigation.findNavController(home, R.id.nav_host_fragment).getCurrentDestination().getId() == tab
                && shown(home) != null && shown(home).getView() != null);
    }

    private static Fragment shown(HomeActivity home) {
        // The nav host keeps the displayed destination as its child manager's primary navigation
        // fragment.
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static ViewGroup overlay(HomeActivity home) {
        return home.findViewById(R.id.layout_container);
    }
}
