/*
 * Shows one walk's points of interest on a Google map and in a bottom-sheet list, then draws the
 * calculated route and lets the user switch the camera between a locked navigation view and a free
 * overview. The walk arrives as JSON in the "walk" intent extra; onAfterViews reads it, sets up
 * the list and bottom sheet, adds a map fragment and asks for the map asynchronously. onMapReady
 * then fills mPoisDisplayed through parseWalk and hands that list to mPathCalculation, whose
 * onPathCreated callback draws the polyline and enters navigation mode. isNavigationMode is shared
 * between that callback and the navigation button, and every back press goes through a
 * confirmation dialog.
 */
package com.pelrivia.vitrybouge.route;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.pelrivia.sdk.PelriviaConfig;
import com.pelrivia.vitrybouge.BaseActivity;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.json.pois.Poi;
import com.pelrivia.vitrybouge.json.walk.Walk;
import com.pelrivia.vitrybouge.json.walk.WalkStep;
import com.pelrivia.vitrybouge.route.adapter.WalkAdapter;
import com.pelrivia.vitrybouge.route.interfaces.OnPathCalculationListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity responsible for displaying the active walk.
 */
@EActivity(R.layout.activity_walk_map)
public class WalkMapActivity extends BaseActivity implements OnMapReadyCallback, OnPathCalculationListener {

    /**
     * Null until onMapReady runs, which is why the camera helpers and onDestroy check it before
     * use.
     */
    private GoogleMap mMap;
    private Walk mWalk;
    private PelriviaConfig mPrxConfig;

    private WalkAdapter mWalkAdapter;
    /**
     * POIs in walk-step order; the same list instance is given to the adapter and to the path
     * calculation, so both see what parseWalk adds.
     */
    private List<Poi> mPoisDisplayed;

    // Google map fragment
    private SupportMapFragment mSupportMapFragment;
    private BottomSheetBehavior mBSheet;

    /**
     * True while the camera is locked on the user; set by onPathCreated and flipped by each
     * navigation button click.
     */
    private boolean isNavigationMode = false;

    @ViewById
    protected Button mBtnShowHide;

    @ViewById
    protected NestedScrollView mBottomSheet;

    @ViewById
    protected FloatingActionButton mBtnNavigation;

    @ViewById
    protected TextView mTitle;

    @ViewById
    protected RecyclerView mRvWalkPois;

    @ViewById
    protected RelativeLayout mLayoutTopBottomSheet;

    /**
     * Injected by AndroidAnnotations; its results come back through this activity's
     * OnPathCalculationListener methods.
     */
    @Bean
    PathCalculation mPathCalculation;

    /**
     * {@inheritDoc}
     */
    @AfterViews
    protected void onAfterViews() {

        if (getIntent().getExtras() != null) {
            String json = getIntent().getStringExtra("walk");
            mWalk = new Gson().fromJson(json, Walk.class);
        }

        mPrxConfig = PelriviaConfig.getInstance();

        mPoisDisplayed = new ArrayList<>();

        mTitle.setText(mWalk.getName());
        mRvWalkPois.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvWalkPois.setLayoutManager(layoutManager);
        mRvWalkPois.setNestedScrollingEnabled(false);

        // The sheet's callback is registered before the state is forced to collapsed below.
        mBSheet = BottomSheetBehavior.from(mBottomSheet);

        mBSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // Reset on every expansion so that the collapsed sheet shows only the title
                    // row, whatever its measured height is.
                    mBSheet.setPeekHeight(mTitle.getHeight());
                    mBtnShowHide.setText(getString(R.string.walk_map_activity_btn_hide));
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    mBtnShowHide.setText(getString(R.string.walk_map_activity_btn_show));
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        // clicking the top of the bottom sheet expands or collapses it
        mLayoutTopBottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anything other than expanded, including a sheet that is still settling, is
                // treated as collapsed and expanded on click.
                if (mBSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    mBSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    mBSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

        mBSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);

        // add a new map fragment to the map container
        mSupportMapFragment = SupportMapFragment.newInstance();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Replaces whatever is in map_content, so the container holds only this map fragment.
        fragmentTransaction.replace(R.id.map_content, mSupportMapFragment, "myMapFragment");
        fragmentTransaction.commit();

        // The map is delivered later through onMapReady; all marker, path and camera work waits
        // for that call.
        mSupportMapFragment.getMapAsync(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMap != null) {
            mMap.clear();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // parseWalk and then the path calculation run only from here, so the POI list stays empty
        // until the map is ready.
        mMap = googleMap;

        // show the user location if the permission is granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission
                .ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Enabled only with fine location granted; the library's own location button is hidden
            // because the camera is moved by the navigation button instead.
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
        }

        // Get the POIs of the active walk
        parseWalk();

        // calculate the walk path
        mPathCalculation.calculatePath(this, mPoisDisplayed, mWalk);
    }

    /**
     * Finds all the POIS associated with the active walk and adds them to the map
     */
    private void parseWalk() {
        // loop through walk steps to get Pois
        List<WalkStep> walkSteps = mWalk.getSteps();

        // With null or empty steps no marker is added, but the adapter is still created over the
        // empty list.
        if (walkSteps != null && !walkSteps.isEmpty()) {

            for (int i = 0; i < walkSteps.size(); i++) {
                WalkStep step = walkSteps.get(i);
                Poi poi = step.getPoi();
                // Copies the step id onto its POI so that list items and path code can tell which
                // step a POI belongs to.
                poi.setStepId(step.getId());
                mPoisDisplayed.add(poi);
                // The marker title is the zero-based step index, so the third step's marker is
                // titled "2".
                mMap.addMarker(new MarkerOptions().position(new LatLng(poi.getLatitude(),
                        poi.getLongitude())).title(String.valueOf(i)));
            }
        }

        // Create the adapter
        mWalkAdapter = new WalkAdapter(this, mPoisDisplayed, null);
        // Set here rather than in onAfterViews, so the list stays without an adapter until the map
        // has loaded.
        mRvWalkPois.setAdapter(mWalkAdapter);
    }

    /**
     * Frees the camera and centers it on the last known location without tilt
     */
    private void setUpMapForOverView() {
        if (mMap != null) {
            mMap.getUiSettings().setScrollGesturesEnabled(true);
            mMap.getUiSettings().setTiltGesturesEnabled(true);
            // Minimum zoom 0 and null bounds undo the limits set by setUpMapForNavigation, so the
            // user can pan and zoom out freely.
            mMap.setMinZoomPreference(0);
            mMap.setLatLngBoundsForCameraTarget(null);

            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(mPrxConfig.getLastKnownLocation());
            // Zoom 15 with tilt 0 gives a flat, wider view centred on the last known location.
            builder.zoom(15.0f);
            builder.tilt(0.0f);
            CameraPosition cameraPosition = builder.build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        }
    }

    /**
     * Locks the camera on the last known location with a close, tilted view for navigation
     */
    private void setUpMapForNavigation() {
        if (mMap != null) {
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            mMap.getUiSettings().setTiltGesturesEnabled(false);
            // The 15.5 minimum keeps the user from zooming out past street level while navigating.
            mMap.setMinZoomPreference(15.5f);
            // Both corners are the same point, so the camera target is pinned to the location read
            // at this moment; it does not follow later moves unless this method runs again.
            mMap.setLatLngBoundsForCameraTarget(new LatLngBounds(mPrxConfig.getLastKnownLocation(),
                    mPrxConfig.getLastKnownLocation()));

            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(mPrxConfig.getLastKnownLocation());
            // Zoom 18 with a 67.5 degree tilt gives the close, perspective view used while
            // walking.
            builder.zoom(18.0f);
            builder.tilt(67.5f);
            CameraPosition cameraPosition = builder.build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        }
    }

    /**
     * Total distance is not used by this screen.
     */
    @Override
    public void onGetTotalDistance(float distance) {

    }

    /**
     * Camera bounds from the path calculation are not used; the camera follows the mode methods
     * instead.
     */
    @Override
    public void onCameraBoundsUpdated(LatLngBounds bounds) {

    }

    @Override
    public void onPathCreated(PolylineOptions polylineOptions) {
        // display route on map
        mMap.addPolyline(polylineOptions);

        // Starting in navigation mode means the first button click switches to the overview.
        isNavigationMode = true;
        setUpMapForNavigation();
        mBtnNavigation.setVisibility(View.VISIBLE);
    }

    @Click
    protected void enableNavigationMode() {

        // Trace: after onPathCreated the flag is true, so a click shows the overview and sets it
        // false; the next click locks navigation again and sets it true.
        if (isNavigationMode) {
            setUpMapForOverView();
        } else {
            setUpMapForNavigation();
        }

        isNavigationMode = !isNavigationMode;
    }

    @Click
    protected void stopWalk() {
        // Routed through onBackPressed so the stop button shows the same confirmation as the
        // system back button.
        onBackPressed();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        // Back never closes the activity directly; it only opens the confirmation dialog.
        showAlertDialogButtonClicked(getString(R.string.      walk_map_activity_back_title), getString(R.string.walk_map_activity_back));
    }

    /**
     * alert dialog asking to confirm leaving the walk
     *
     * @param title
     * @param message
     */
    private void showAlertDialogButtonClicked(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Set the alert dialog title
        builder.setTitle(title);

        // Set the alert dialog message
        builder.setMessage(message);

        // Set the alert dialog icon
        builder.setIcon(R.drawable.ic_logo);

        // Set a positive button and its click listener on the alert dialog
        builder.setPositiveButton("oui", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // user clicks yes, leave the walk
                WalkMapActivity.super.onBackPressed();
            }
        });

        // Set a negative button and its click listener on the alert dialog
        builder.setNegativeButton("annuler", new DialogInterface.OnClickListener() {
            // Left empty: the dialog closes and the walk continues.
            public void onClick(DialogInterface dialog, int which) {

                // user clicks no
            }
        });

        // Create the alert dialog
        AlertDialog dialog = builder.create();

        // Finally, display the alert dialog
        dialog.show();
    }
}
