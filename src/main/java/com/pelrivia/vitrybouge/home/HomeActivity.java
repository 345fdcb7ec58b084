/*
 * Hosts the home screen: a bottom navigation bar driven by a NavController, plus a container that
 * shows one overlay fragment (notifications, comments, news, walks or events) on top of the
 * current tab. Before any overlay is added, clearOverlay removes the old one. It also runs on
 * every tab change, on logo taps and on back presses. onCreate starts the SDK connect service;
 * once it is ready, the GPS check either shows a dialog or asks for location permission, and a
 * grant starts the location and beacon managers. The static bell view lets notifReceived blink the
 * icon from outside any instance.
 */
package com.pelrivia.vitrybouge.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pelrivia.sdk.PelriviaConfig;
import com.pelrivia.sdk.bridge.OnAccessLocationListener;
import com.pelrivia.sdk.bridge.OnSweepinConnectServiceReady;
import com.pelrivia.vitrybouge.BaseActivity;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.comments.CommentsFragment;
import com.pelrivia.vitrybouge.events.EventsFragment;
import com.pelrivia.vitrybouge.json.pois.Poi;
import com.pelrivia.vitrybouge.news.NewsFragment;
import com.pelrivia.vitrybouge.notifications.NotificationsFragment;
import com.pelrivia.vitrybouge.route.CreateWalkWithNameActivity_;
import com.pelrivia.vitrybouge.route.WalkListFragment;
import com.pelrivia.vitrybouge.utils.MyPreferences;
import com.pelrivia.vitrybouge.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements OnSweepinConnectServiceReady, OnAccessLocationListener {

    private BottomNavigationView mNavView;
    private ImageView mIVSearch, mIVImage;
    /**
     * Static so notifReceived() can reach it without an instance; it holds the view of the most
     * recently created HomeActivity, set by onCreate and let go by onDestroy.
     */
    private static ImageView mIVNotif;
    private FrameLayout mLayoutContainer;
    /**
     * Sent to the walk screen through a cast to ArrayList at the search click. The cast holds only
     * while this field keeps an ArrayList, so assigning another List type would make that click
     * throw ClassCastException.
     */
    private List<Poi> allPoiForResearchEngine = new ArrayList<>();
    private PelriviaConfig mPrxConfig;
    private NavController navController;
    private static Animation animation;
    /**
     * Written only by updateLocationAvailability. Until that runs it stays FALSE, and
     * displayCommentsFragment refreshes it before reading it.
     */
    private Boolean islocation = Boolean.FALSE;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Log.wtf("wtf", "my preferences on create homea ctivity: " + MyPreferences.readAccessLocationGranted(this));

        mNavView = findViewById(R.id.nav_view);
        mLayoutContainer = findViewById(R.id.layout_container);
        mIVSearch = findViewById(R.id.search_toolbar);
        mIVNotif = findViewById(R.id.notif_toolbar);
        mIVImage = findViewById(R.id.image_toolbar);


        mIVSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CreateWalkWithNameActivity_.class);
                // The walk screen reads these extras by key, so the key strings must match what
                // that activity looks up.
                intent.putExtra("is_a_creation", false);
                intent.putExtra("pois_list", (ArrayList<Poi>) allPoiForResearchEngine);
                startActivity(intent);
            }
        });

        mIVNotif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this, each tap on the bell would stack another notifications fragment
                // over the previous one.
                clearOverlay();
                NotificationsFragment notificationsFragment = new NotificationsFragment();
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                transaction.add(mLayoutContainer.getId(), notificationsFragment);
                // The commit is allowed even after the state has been saved, which avoids
                // IllegalStateException, but the change can be lost if the activity is later
                // restored.
                transaction.commitAllowingStateLoss();
            }
        });

        mPrxConfig = PelriviaConfig.getInstance();
        mPrxConfig.startSweepinConnectService(this);

        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_categories, R.id.navigation_association, R.id.navigation_school, R.id.navigation_account)
                .build();

        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(mNavView, navController);

        mIVImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.wtf("nav", String.valueOf(mNavView.getSelectedItemId()));
                // On another tab, selecting home navigates, and the destination listener then
                // clears the overlay. On home itself, reselecting would not navigate, so the
                // overlay is cleared directly.
                if (mNavView.getSelectedItemId() != R.id.navigation_home) {
                    mNavView.setSelectedItemId(R.id.navigation_home);
                } else {
                    clearOverlay();
                }

            }
        });

        mNavView.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(@NonNull MenuItem item) {

                clearOverlay();

                // Reselecting a tab does not navigate, so switching to home and back to categories
                // forces categories to be shown again from scratch.
                if (item.getItemId() == R.id.navigation_categories) {
                    mNavView.setSelectedItemId(R.id.navigation_home);
                    mNavView.setSelectedItemId(R.id.navigation_categories);
                }

            }
        });

        navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
                Log.wtf("wtf", "destination id: " + destination.getId());
                // Each destination change clears the overlay, so an overlay opened on one tab
                // never stays over another.
                clearOverlay();
            }
        });

    }

    /**
     * Static and UI-bound: it must be called on the main thread; with no HomeActivity alive there
     * is no bell to change, and it does nothing.
     */
    public static void notifReceived() {
        if (mIVNotif == null)
            return;
        // hasNotif dereferences mIVNotif, which is why the null check above must come first.
        hasNotif(true);
        // With two repeats in REVERSE mode the bell runs three passes of 500 ms each: 1→0, 0→1,
        // then 1→0, about 1.5 s in all. Since fillAfter is not set, the view is fully visible
        // again at the end.
        animation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
        animation.setDuration(500); // duration - half a second
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(2); // Repeat animation twice
        animation.setRepeatMode(Animation.REVERSE);
        mIVNotif.startAnimation(animation);
    }

    /**
     * Needs mIVNotif to be non-null. notifReceived checks this before calling, and allNotifRead
     * relies on onCreate having set it.
     */
    private static void hasNotif(boolean unread) {
        if (unread)
            mIVNotif.setImageResource(R.drawable.ic_notif_nonlue);
        else
            mIVNotif.setImageResource(R.drawable.ic_notif);
    }

    /**
     * Only swaps the icon to the read drawable; a blink already running keeps playing.
     */
    public void allNotifRead() {
        hasNotif(false);
    }

    public void displayCommentsFragment() {
        // Updates islocation as a side effect; when neither provider is on, the else branch shows
        // the toast.
        updateLocationAvailability(this);
        if(islocation)
        {
            clearOverlay();
            CommentsFragment commentsFragment = new CommentsFragment();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.add(mLayoutContainer.getId(), commentsFragment);
            transaction.commitAllowingStateLoss();
        }
        else
            Toast.makeText(this, "Active d'abord la localisation !", Toast.LENGTH_LONG).show();

    }

    /**
     * Closes the overlay: its view at once, and its fragment too, so that no dismissed overlay
     * stays added and comes back on top of the others when the activity is restored.
     */
    private void clearOverlay() {
        mLayoutContainer.removeAllViews();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Only fragments added to the overlay container match. The nav host fragment sits in
            // its own container, so the tab content is left in place.
            if (fragment.getId() == mLayoutContainer.getId())
                transaction.remove(fragment);
        }
        // Committing with nothing to remove is harmless; the transaction is simply empty.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same clear-then-add pattern, so at most one overlay fragment is in the container after each
     * call.
     */
    public void displayNewsFragment() {
        clearOverlay();
        NewsFragment newsFragment = new NewsFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.add(mLayoutContainer.getId(), newsFragment);
        transaction.commitAllowingStateLoss();
    }

    public void displayWalkFragment() {
        clearOverlay();
        WalkListFragment walkListFragment = new WalkListFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.add(mLayoutContainer.getId(), walkListFragment);
        transaction.commitAllowingStateLoss();
    }

    public void displayEventsFragment() {
        clearOverlay();
        EventsFragment eventsFragment = new EventsFragment();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.add(mLayoutContainer.getId(), eventsFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        Log.wtf("wtf", "child count: " + String.valueOf(mLayoutContainer.getChildCount()));
        // Trace: with one overlay child the activity stays and only the overlay closes. With zero
        // children the default back handling runs, and the clear that follows finds nothing to
        // remove.
        if (mLayoutContainer.getChildCount() == 0) {
            super.onBackPressed();
        }
        clearOverlay();
        return;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets go of this activity's bell, unless a newer HomeActivity has already set its own.
        if (mIVNotif == findViewById(R.id.notif_toolbar))
            mIVNotif = null;
    }

    @Override
    public void onAccessLocationDenied() {

    }

    @Override
    public void onAccessLocationGranted() {
        Log.wtf("wtf", "in Onaccesslocationgranted");
        // startActivity does not wait for the user, so both managers below start right away,
        // whether or not GPS has been turned on yet.
        if (!Utils.isGpsOn(getApplicationContext())) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }
        mPrxConfig.startLocationManager();
        mPrxConfig.startBeaconManager();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onSweepinConnectServiceReady() {
        // With GPS off, a dialog explains first, and only its Ok button asks for the permission;
        // choosing annuler ends the flow without a request. With GPS on, the permission is asked
        // at once, with this activity as listener.
        if (!Utils.isGpsOn(getApplicationContext())) {
                showAlertDialogButtonClickedHome(getString(R.string.home_activity_popup_location_title),getString(R.string.home_activity_popup_location),this);
        } else {
                mPrxConfig.askLocationPermission(this);
        }
    }

    /**
     * Either provider being enabled counts as available. For example, GPS off and network on sets
     * islocation to TRUE. An exception from a provider query leaves that flag false.
     */
    private void updateLocationAvailability(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            //do nothing...
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            //do nothing...
        }


        if (!gps_enabled && !network_enabled) {
            islocation = Boolean.FALSE;
        }
        else
        {
            Log.wtf("wtf ","gps : "+gps_enabled+"network : "+network_enabled);
            islocation = Boolean.TRUE;
        }
    }
    /**
     * The listener is passed on unchanged to askLocationPermission, so its grant or deny callbacks
     * reach whoever the caller supplied; here that is the activity itself.
     */
    private void showAlertDialogButtonClickedHome(String title, String message, OnAccessLocationListener listener) {

        // create an alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(R.drawable.ic_logo);

        // add the buttons
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPrxConfig.askLocationPermission(listener);
            }
        });
        builder.setNegativeButton("annuler", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
