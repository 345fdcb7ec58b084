/*
 * Lets the user build a walk by picking points of interest on a map. It takes an optional starting
 * list from the intent extra "pois_list", loads POIs around a fixed centre through
 * CreateWalkWithMapPresenter and adds one marker per POI. Clicking a marker opens an info window
 * whose buttons add that POI to the walk, remove it or open its shop page. The walk is held in two
 * parallel lists, POIs and their markers, which must keep the same length and order. Each marker
 * is labelled with its walk positions, PathCalculation draws the polyline and reports the
 * distance, and back or Done returns the list as "pois_list" with result code 13.
 */
package com.pelrivia.vitrybouge.route;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.appolica.interactiveinfowindow.InfoWindow;
import com.appolica.interactiveinfowindow.InfoWindowManager;
import com.appolica.interactiveinfowindow.fragment.MapInfoWindowFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.maps.android.ui.IconGenerator;
import com.pelrivia.vitrybouge.BaseActivity;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.json.pois.Poi;
import com.pelrivia.vitrybouge.route.interfaces.OnGetPoisOnMapListener;
import com.pelrivia.vitrybouge.route.interfaces.OnPathCalculationListener;
import com.pelrivia.vitrybouge.shops.ShopActivity_;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class CreateWalkWithMapActivity extends BaseActivity implements OnMapReadyCallback,
                                                                       OnGetPoisOnMapListener,
                                                                       OnPathCalculationListener,
                                                                       GoogleMap.OnMarkerClickListener {

    /**
     * Bound from the layout before onCreateWalkWithMapAfterViews runs.
     */
    protected TextView      tvDistance;
    protected TextView      tvCheckIn;
    protected ProgressBar   pbLoading;

    private Polyline                    mPolyline;
    private MapInfoWindowFragment       mSupportMapFragment;
    private IconGenerator               mIconGenerator;

    private InfoWindowManager   mInfoWindowManager;
    private InfoWindow          mInfoWindow;
    private Marker              mSelectedMarker;
    private InfoWindow.MarkerSpecification mMarkerSpec;

    /**
     * Ordered stops of the walk; the same POI may appear more than once.
     */
    private List<Poi>       mPoisInWalk;
    /**
     * POIs currently on the map. A marker's MarkerTag index points into this list, so it is
     * replaced as a whole on each load.
     */
    private List<Poi>       mPoisDisplayed;
    /**
     * Parallel to mPoisInWalk: entry i is the marker for stop i, or null while that marker does
     * not exist yet.
     */
    private List<Marker>    mPoisInWalkMarkers;

    @Bean(CreateWalkWithMapPresenter.class)
    CreateWalkWithMapPresenter mMapPresenter;

    @Bean(PathCalculation.class)
    PathCalculation mPathCalculation;

    private GoogleMap mGoogleMap;

    @AfterViews
    protected void onCreateWalkWithMapAfterViews() {
        // The walk lists are created here, after views are bound, so they exist before any click
        // or callback can use them.
        mPoisInWalk = new ArrayList<>();
        mPoisInWalkMarkers = new ArrayList<>();

        mIconGenerator = new IconGenerator(this);
        mIconGenerator.setStyle(IconGenerator.STYLE_PURPLE);

        // Any extras make this screen read a starting walk from "pois_list" and request its path
        // straight away.
        if (getIntent().getExtras() != null) {
            List<Poi> poisToAdd = getIntent().getParcelableArrayListExtra("pois_list");
                mPoisInWalk.addAll(poisToAdd);

            calculatePath();

            // Adds null placeholders so that the marker list matches the walk's length;
            // onGetPoisOnMapSuccess later replaces them with set().
            for (int index = 0; index < mPoisInWalk.size(); index++) {
                mPoisInWalkMarkers.add(index, null);
            }
        }

        // Distance shows "0" until onGetTotalDistance reports a real value.
        tvDistance.setText(String.format(getString(R.string.select_poi_on_map_activity_kilometers), "0"));
        tvCheckIn.setText(String.format(getString(R.string.select_poi_on_map_activity_checkins),
                String.valueOf(mPoisInWalk.size())));

        // The cast is needed because only MapInfoWindowFragment provides the infoWindowManager
        // used in initInfoWindow, so the lookup must come first.
        mSupportMapFragment = (MapInfoWindowFragment) getSupportFragmentManager().findFragmentById(R.id.infoWindowMap);

        initInfoWindow();

        mSupportMapFragment.getMapAsync(this);
    }

    /**
     * Camera bounds are not used on this screen.
     */
    @Override
    public void onCameraBoundsUpdated(LatLngBounds cameraBounds) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 11 matches the shop page opened from the info window. Result 11 carries the
        // updated POI under "poi_follow_status", and only its followed flag is copied onto the
        // first displayed POI with the same id.
        if (requestCode == 11 && resultCode == 11) {
            Poi updatedPoi = data.getParcelableExtra("poi_follow_status");

            for (int index = 0; index < mPoisDisplayed.size(); index++) {
                Poi poi = mPoisDisplayed.get(index);

                if (poi.getId() == updatedPoi.getId()) {
                    mPoisDisplayed.get(index).setFollowed(updatedPoi.getFollowed());
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the markers and polyline from the map when the activity is destroyed.
        if (mGoogleMap != null) {
            mGoogleMap.clear();
        }
    }

    private void initInfoWindow() {
        // getDimension returns pixels as a float, and the cast truncates it, for example 12.75 to
        // 12.
        int markerOffsetX = (int) getResources().getDimension(R.dimen.marker_offset_x);
        int markerOffsetY = (int) getResources().getDimension(R.dimen.marker_offset_y);

        mMarkerSpec = new InfoWindow.MarkerSpecification(markerOffsetX, markerOffsetY);

        mInfoWindowManager = mSupportMapFragment.infoWindowManager();
        // Flinging the map hides the open info window.
        mInfoWindowManager.setHideOnFling(true);
    }

    @AfterInject
    protected void afterInjectMap() {
        // Attaching the view lets the presenter call back onGetPoisOnMapSuccess or
        // onErrorGettingPoiOnMap.
        mMapPresenter.attachView(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mGoogleMap = googleMap;

        // The my-location layer is turned on only if location permission is already granted; no
        // permission is requested here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);
        }

        LatLng centerCity = new LatLng(48.7259942351, 4.5853117005);

        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

        CameraPosition.Builder cameraBuilder = new CameraPosition.Builder();
        cameraBuilder.target(centerCity);
        cameraBuilder.zoom(15.0f);

        CameraPosition cameraPosition = cameraBuilder.build();

        mGoogleMap.setOnMarkerClickListener(this);
        mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // POIs are requested around the same point the camera centres on. The progress bar stays
        // visible until the success or error callback hides it.
        mMapPresenter.requestPoisOnMap(centerCity.latitude, centerCity.longitude);

        pbLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onMarkerClick(Marker selectedMarker) {
        mSelectedMarker = selectedMarker;

        mInfoWindow = new InfoWindow(mSelectedMarker, mMarkerSpec, new CustomInfoWindowFragment());
        mInfoWindowManager.toggle(mInfoWindow, true);

        // Returning true consumes the click, so the map's default marker behaviour does not run
        // alongside the custom info window.
        return true;
    }

    /**
     * Fills the info window for mSelectedMarker. The tag's index selects the POI in
     * mPoisDisplayed, and the buttons are bound to that POI. Markers without a tag leave the
     * window untouched.
     */
    public void manageInfoWindow(Button addPoi, Button removePoi, TextView tvPoiName, Button seePoiDetails) {
        final MarkerTag markerTag = (MarkerTag) mSelectedMarker.getTag();

        if (markerTag != null) {
            final Poi currentPoi = mPoisDisplayed.get(markerTag.getIndex());

            tvPoiName.setText(currentPoi.getName());

            seePoiDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CreateWalkWithMapActivity.this,
                            ShopActivity_.class);

                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("shop_clicked", new Gson().toJson(currentPoi));

                    startActivityForResult(intent, 11);
                }
            });

            addPoi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addPoiToWalk(currentPoi, mSelectedMarker);
                }
            });

            int                 indexToRemove = 0;
            boolean             isPoiInWalkMoreThanOnce = false;
            boolean             isPoiFound = false;

            // Keep the last occurrence of the POI in the walk and note whether it appears several times
            for (int index = 0; index < mPoisInWalk.size(); index++) {
                if (mPoisInWalk.get(index).getId() == currentPoi.getId()) {
                    if (isPoiFound) {
                        isPoiInWalkMoreThanOnce = true;
                    }

                    indexToRemove = index;
                    isPoiFound = true;
                }
            }

            // Example: walk [A, B, A] with current A gives indexToRemove 2 and more-than-once
            // true, so Remove drops the third stop and A keeps a numbered icon.
            if (isPoiFound) {

                removePoi.setEnabled(true);
                removePoi.setAlpha(1f);

                // Final copies are needed because the anonymous listener captures them.
                final int       finalIndexToRemove = indexToRemove;
                final boolean   finalIsPoiInWalkMoreThanOnce = isPoiInWalkMoreThanOnce;

                removePoi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removePoiFromWalk(finalIndexToRemove, mSelectedMarker, finalIsPoiInWalkMoreThanOnce);
                    }
                });
            }
            else {
                removePoi.setEnabled(false);
                removePoi.setAlpha(0.6f);
                removePoi.setTextColor(ContextCompat.getColor(this, android.R.color.tertiary_text_light));
            }
        }
    }

    /**
     * Appends the POI and its marker at the same position, keeping the lists parallel, then
     * renumbers the icons. With a single stop there is no path, so the distance is reset to "0".
     * calculatePath then draws or clears the line.
     */
    private void addPoiToWalk(Poi poiToAdd, Marker markerToAdd) {
        mPoisInWalk.add(poiToAdd);
        mPoisInWalkMarkers.add(markerToAdd);

        displayMarkersOrder();

        if (mPoisInWalk.size() == 1) {
            tvDistance.setText(String.format(getString(R.string.select_poi_on_map_activity_kilometers), "0"));
        }

        tvCheckIn.setText(String.format(getString(R.string.select_poi_on_map_activity_checkins), String.valueOf(mPoisInWalk.size())));

        calculatePath();
        mInfoWindowManager.hide(mInfoWindow, true);
    }

    /**
     * Removes the same index from both lists so that they stay aligned.
     */
    private void removePoiFromWalk(int indexToRemove, Marker markerToRemove, boolean isPoiInWalkMoreThanOnce) {
        mPoisInWalk.remove(indexToRemove);
        mPoisInWalkMarkers.remove(indexToRemove);

        displayMarkersOrder();

        // A marker still in the walk was already relabelled by displayMarkersOrder. One no longer
        // in the walk would keep its old number, so it goes back to the default pin.
        if (!isPoiInWalkMoreThanOnce) {
            markerToRemove.setIcon(BitmapDescriptorFactory.defaultMarker());
        }

        if (mPoisInWalk.size() == 1) {
            tvDistance.setText(String.format(getString(R.string.select_poi_on_map_activity_kilometers), "0"));
        }

        tvCheckIn.setText(String.format(getString(R.string.select_poi_on_map_activity_checkins), String.valueOf(mPoisInWalk.size())));

        calculatePath();
        mInfoWindowManager.hide(mInfoWindow, true);
    }

    /**
     * Labels each walk marker with all its zero-based positions. Example: markers [M1, M2, M1]
     * give M1 "0 ; 2" and M2 "1". Null placeholders are skipped.
     */
    private void displayMarkersOrder() {
        // Clearing first stops labels from piling up across calls, since the loop below appends to
        // the existing text.
        clearMarkerOrders();

        for (int index = 0; index < mPoisInWalkMarkers.size(); index++) {
            Marker marker = mPoisInWalkMarkers.get(index);

            if (marker != null) {
                MarkerTag markerTag = (MarkerTag) marker.getTag();

                if (markerTag != null) {
                    String orderText = markerTag.getOrderText();

                    // The separator is added only when the text already holds a position.
                    markerTag.setOrderText(orderText + (orderText.isEmpty() ? "" : " ; ") + String.valueOf(index));

                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon(markerTag.getOrderText())));
                }
            }
        }
    }

    private void clearMarkerOrders() {
        for (int index = 0; index < mPoisInWalkMarkers.size(); index++) {
            Marker marker = mPoisInWalkMarkers.get(index);

            if (marker != null) {
                MarkerTag markerTag = (MarkerTag) marker.getTag();

                if (markerTag != null) {
                    markerTag.setOrderText("");
                }
            }
        }
    }

    @Override
    public void onGetPoisOnMapSuccess(List<Poi> lPois) {
        pbLoading.setVisibility(View.GONE);

        if (mPoisDisplayed == null) {
            mPoisDisplayed = new ArrayList<>();
        }
        else {
            mPoisDisplayed.clear();
        }

        mPoisDisplayed.addAll(lPois);

        for (int index = 0 ; index < mPoisDisplayed.size(); index++) {
            Poi poi = mPoisDisplayed.get(index);

            Marker marker = mGoogleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(poi.getLatitude(), poi.getLongitude()))
                    .title(poi.getName()));
            marker.setTag(new MarkerTag(index, ""));

            // Links this marker to the walk entry with the same id; the inner loop stops at the
            // first matching entry.
            for (int indexWalk = 0 ; indexWalk < mPoisInWalk.size() ; indexWalk++) {
                if (mPoisInWalk.get(indexWalk).getId() == poi.getId()) {
                    mPoisInWalkMarkers.set(indexWalk, marker);
                    break;
                }
            }
        }

        // Renumbers once all markers are linked to walk entries.
        displayMarkersOrder();
    }

    @Override
    public void onErrorGettingPoiOnMap() {
        // On error only the progress bar is hidden; no markers are added.
        pbLoading.setVisibility(View.GONE);
    }

    @Override
    public void onGetTotalDistance(float totalDistance) {
        // Uses the default locale's number format with exactly one decimal. Example: 1234 metres /
        // 1000 = 1.234, shown as "1.2".
        NumberFormat numberFormat = NumberFormat.getNumberInstance();

        numberFormat.setMinimumFractionDigits(1);
        numberFormat.setMaximumFractionDigits(1);

        tvDistance.setText(String.format(getString(R.string.select_poi_on_map_activity_kilometers), numberFormat.format(totalDistance / 1000)));
    }

    @Override
    public void onPathCreated(PolylineOptions mapPolylineOptions) {
        // The old line is removed first, so only the latest path is on the map.
        if (mPolyline != null) {
            mPolyline.remove();
        }

        mPolyline = mGoogleMap.addPolyline(mapPolylineOptions);
    }

    private void calculatePath() {
        // With fewer than two stops there is no path, so any drawn line is removed.
        if (mPoisInWalk == null || mPoisInWalk.size() < 2) {
            if (mPolyline != null) {
                mPolyline.remove();
            }
        }
        else {
            // The result comes back through onPathCreated and onGetTotalDistance.
            mPathCalculation.calculatePath(this, mPoisInWalk, null);
        }
    }

    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        // The cast holds because mPoisInWalk is only ever assigned an ArrayList, in
        // onCreateWalkWithMapAfterViews.
        resultIntent.putExtra("pois_list", (ArrayList<? extends Parcelable>) mPoisInWalk);

        // The result is set before finish(), so the caller receives the list with code 13.
        setResult(13, resultIntent);

        finish();
    }

    /**
     * Bound to the Done button in the subclass's onViewChanged; it returns the walk the same way
     * back does.
     */
    @Click(R.id.btn_done)
    protected void goBack() {
        onBackPressed();
    }

}
