/*
 * Shows one predefined walk: its description, image, list of points of interest and a map with
 * markers and a walking route. After the views exist, onWalkFragmentAfterViews reads the walk from
 * the arguments, sets up the text, image and list, and requests the map asynchronously. onMapReady
 * fills mCheckinList and adds markers through parseWalk, then asks mPathCalculation for the route.
 * Its callbacks widen the camera bounds and draw the polyline, which reveals the map hidden until
 * then. The start button leads to startWalk, which checks GPS and location and opens the live walk
 * map or prompts the user.
 */
package com.pelrivia.vitrybouge.route;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.maps.android.SphericalUtil;
import com.pelrivia.vitrybouge.BaseFragment;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.json.pois.Poi;
import com.pelrivia.vitrybouge.json.walk.Walk;
import com.pelrivia.vitrybouge.json.walk.WalkStep;
import com.pelrivia.vitrybouge.route.adapter.WalkAdapter;
import com.pelrivia.vitrybouge.route.interfaces.OnPathCalculationListener;
import com.pelrivia.vitrybouge.route.interfaces.OnPoiClickListener;
import com.pelrivia.vitrybouge.shops.ShopActivity_;
import com.pelrivia.vitrybouge.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class WalkFragment extends BaseFragment implements OnMapReadyCallback,
        GoogleMap.OnMapClickListener,
        OnPathCalculationListener,
        OnPoiClickListener {

    private GoogleMap mGoogleMap;
    protected ProgressBar spinnerMap;
    protected ImageView ivWalk;
    protected TextView tvDescription;
    protected RecyclerView rvWalk;
    /**
     * Set by the subclass's init_ in onCreate; it must exist before onMapReady calls
     * calculatePath.
     */
    PathCalculation mPathCalculation;
    private MapFragment mapFragment;
    private WalkAdapter mWalkAdapter;
    /**
     * The same list instance is given to the adapter, so the adapter sees later additions and flag
     * changes once notifyDataSetChanged is called.
     */
    private List<Poi> mCheckinList;
    private Walk mWalk;

    /**
     * Permet d'initialiser des éléments après que les vues soient initialisées
     */
    protected void onWalkFragmentAfterViews() {
        // Expects a Parcelable walk under "walk_clicked". A null walk only shows an error toast:
        // no map is requested and the list stays empty.
        Bundle bundle = getArguments();
        mCheckinList = new ArrayList<>();
        mWalk = bundle.getParcelable("walk_clicked");
        if(mWalk != null) {
            tvDescription.setText(Html.fromHtml(mWalk.getDescription()));
            tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
           // The image field is a path appended to a fixed server prefix. Null or empty skips the
           // load, and a failed load falls back to the small placeholder.
           if (mWalk.getImage() != null && !mWalk.getImage().isEmpty()) {
                String url = "https://api.server.example" + mWalk.getImage();
                Glide.with(getActivity()).load(url).apply(RequestOptions.circleCropTransform().placeholder(R.drawable.placeholder_small).error(R.drawable.placeholder_small)).into(ivWalk);
            }
            // The adapter is created before the map is requested because parseWalk, called from
            // onMapReady, calls notifyDataSetChanged on it.
            initCheckinsForWalk();
            // On récupère le MapFragment à l'aide de son identifiant
            mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map_route);
            // On initialise la carte Google Maps
            if(mapFragment.getView() != null) {
                // The map stays hidden until onPathCreated makes it visible, so the user never
                // sees the map without its route.
                mapFragment.getView().setVisibility(View.INVISIBLE);
            }
            mapFragment.getMapAsync(this);
        } else {
            Toast.makeText(getActivity(), getString(R.string.predefined_walks_activity_walk_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void initCheckinsForWalk() {
        rvWalk.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL, false);
        rvWalk.setLayoutManager(layoutManager);
        rvWalk.setNestedScrollingEnabled(false);
        mWalkAdapter = new WalkAdapter(getActivity(), mCheckinList, this);
        rvWalk.setAdapter(mWalkAdapter);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.setOnMapClickListener(this);
        parseWalk();
        // parseWalk must run first because calculatePath reads mCheckinList to pick origin,
        // waypoints and destination. An empty list still issues the request.
        mPathCalculation.calculatePath(this, mCheckinList, mWalk);
    }

    @Override
    public void onGetTotalDistance(float distance) {

    }


    @Override
    public void onCameraBoundsUpdated(LatLngBounds bounds) {
        // Moves the south-west corner 500 m towards heading 225° and the north-east corner 500 m
        // towards heading 45°, so the route does not touch the screen edges. The 300 passed to
        // newLatLngBounds is extra padding in pixels.
        LatLngBounds widenedBounds = new LatLngBounds(SphericalUtil.computeOffset(bounds.southwest, 500, 225),
                SphericalUtil.computeOffset(bounds.northeast, 500, 45));
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(widenedBounds, 300));
    }

    @Override
    public void onPathCreated(PolylineOptions lineOptions) {
        // Called once the polyline is ready. The spinner null check covers a view already
        // destroyed, when the subclass has cleared the field.
        mGoogleMap.addPolyline(lineOptions);
        if(mapFragment.getView() != null) {
            mapFragment.getView().setVisibility(View.VISIBLE);
        }
        if (spinnerMap != null) {
            spinnerMap.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    /**
     * Adds each step's Poi to the shared list in walk order and puts an untitled marker at its
     * position. Null or empty steps add nothing and leave the adapter unnotified.
     */
    private void parseWalk() {
        List<WalkStep> walkSteps = mWalk.getSteps();
        if(walkSteps != null && !walkSteps.isEmpty()) {
            for(WalkStep walkStep : walkSteps) {
                Poi poi = walkStep.getPoi();
                mCheckinList.add(poi);
                mGoogleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(poi.getLatitude(), poi.getLongitude()))
                        .title(""));
            }
            mWalkAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onPoiClick(Poi poi) {
        Intent intent = new Intent(getContext(), ShopActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The Poi is sent as JSON, and request code 11 is what onActivityResult matches to apply
        // the returned follow status.
        intent.putExtra("shop_clicked", new Gson().toJson(poi));
        startActivityForResult(intent, 11);
    }

    /**
     * The walk is passed as JSON under "walk". If GPS or location is off, nothing starts; the
     * toast and the settings dialogs are shown instead.
     */
    protected void startWalk() {
        if(Utils.isGpsAndLocationOn(getContext())) {
            Intent intent = new Intent(getActivity(), WalkMapActivity_.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("walk", new Gson().toJson(mWalk));
            startActivity(intent);
        }else{
            Toast.makeText(getActivity(), getString(R.string.create_walk_dialog_start_no_gps_or_localisation), Toast.LENGTH_LONG).show();
            checkGpsAndLocation();
        }
    }

    /**
     * Permet de récupérer les informations sur un POI avec le follow status
     *
     * @param requestCode Le code d'origine
     * @param resultCode  Le code de retour
     * @param data        Les data avec les informations demandées
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Le résultat vient de ShopActivity
        if (requestCode == 11 && resultCode == 11) {
            // Copies the returned followed flag onto the first list entry with the same id and
            // refreshes the list; an id not in the list changes nothing.
            Poi poi = data.getParcelableExtra("poi_follow_status");
            for(int i = 0; i < mCheckinList.size();i++) {
                if(mCheckinList.get(i).getId() == poi.getId()) {
                    mCheckinList.get(i).setFollowed(poi.getFollowed());
                    mWalkAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * The two checks are independent, so with both off two dialogs are shown, one above the other.
     */
    private void checkGpsAndLocation() {
        boolean isGpsOn = Utils.isGpsOn(getContext());
        if (!isGpsOn) {
            showAlertDialogButtonClickedGps(getString(R.string.walk_list_fragment_title_error_gps), getString(R.string.walk_list_fragment_error_gps));
        }

        boolean isLocationOn = Utils.isLocationOn(getContext());
        if (!isLocationOn) {
            showAlertDialogButtonClickedLocation(getString(R.string.walk_list_fragment_title_error_location), getString(R.string.walk_list_fragment_error_location));
        }
    }

    private void showAlertDialogButtonClickedGps(String title, String message) {
        // Création de l'AlertDialog du GPS
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(R.drawable.ic_logo);
        builder.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system location-source settings; nothing here re-checks the state when
                // the user comes back.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("annuler", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void showAlertDialogButtonClickedLocation(String title, String message) {
        // Création de l'AlertDialog de la localisation
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(R.drawable.ic_logo);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Request code 99 is what onRequestPermissionsResult matches to chain the
                // background location request.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 99);
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Asks for background location with code 6 whatever grantResults hold, including when fine
        // location was denied.
        if (requestCode == 99) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 6);
        }
    }

}
