/*
 * The walk lives in mWalk and its stops in mPois, the list shared with CreateWalkAdapter. Picker
 * results, drags and swipes change mPois and then call refresh and saveWalk. refresh switches
 * between the start view and the preview and asks PathCalculation for a route. A rename or a
 * follow-status change only saves. Route results come back through the OnPathCalculationListener
 * methods, which store the line, the bounds and the distance; the map draws them whether it
 * becomes ready before or after they arrive. onCreateWalkActivity uses the view fields, so they
 * must be bound before it runs.
 */
package com.pelrivia.vitrybouge.route;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.pelrivia.vitrybouge.BaseActivity;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.custom.CustomSupportMapFragment;
import com.pelrivia.vitrybouge.database.DatabaseAppManager;
import com.pelrivia.vitrybouge.json.pois.Poi;
import com.pelrivia.vitrybouge.json.walk.Walk;
import com.pelrivia.vitrybouge.json.walk.WalkStep;
import com.pelrivia.vitrybouge.route.adapter.CreateWalkAdapter;
import com.pelrivia.vitrybouge.route.interfaces.OnChangeWalkNameListener;
import com.pelrivia.vitrybouge.route.interfaces.OnPathCalculationListener;
import com.pelrivia.vitrybouge.route.interfaces.OnPoiActionListener;
import com.pelrivia.vitrybouge.route.interfaces.OnPoiClickListener;
import com.pelrivia.vitrybouge.shops.ShopActivity_;
import com.pelrivia.vitrybouge.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor of a custom walk, new or given as JSON under "custom_walk": stops added with the map or
 * the list, reordered by drag, removed by swipe, renamed, previewed with their route and started.
 * Each change is saved in the local database.
 */
public class CreateWalkActivity extends BaseActivity implements OnPathCalculationListener,
        OnPoiClickListener,
        OnPoiActionListener,
        OnChangeWalkNameListener,
        OnMapReadyCallback {

    /**
     * Request codes of the two pickers; they match the result codes the pickers answer with.
     */
    private static final int REQUEST_POIS_MAP = 13;
    /**
     * A picker result is used only when both the request code and the result code match.
     */
    private static final int REQUEST_POIS_LIST = 14;

    Toolbar toolbar;
    ViewAnimator mAnimator;
    ConstraintLayout mLayoutStart;
    NestedScrollView mLayoutPreview;
    ProgressBar spinnerMap;
    RecyclerView rvCheckins;
    TextView tvCheckins;
    TextView tvDistance;

    /**
     * Not created in this class; refresh calls calculatePath on it, and the results come back
     * through the listener methods implemented here.
     */
    PathCalculation mPathCalculation;

    /**
     * Carries the name, distance, steps and idInDb; saveWalk rebuilds its steps from mPois before
     * each write.
     */
    private Walk mWalk;
    /**
     * The stops of the walk, in order; the adapter shows this very list.
     */
    private List<Poi> mPois;
    private CreateWalkAdapter mAdapter;
    private DatabaseAppManager mDatabaseManager;

    /**
     * Null until onMapReady; drawWalkOnMap and moveCameraToWalk return early while it is null.
     */
    private GoogleMap mGoogleMap;
    /**
     * The last route and its bounds; kept so that a map that becomes ready later still draws them.
     */
    private PolylineOptions mPathOptions;
    /**
     * Null below two stops; moveCameraToWalk then centres on a single stop or leaves the camera
     * where it is.
     */
    private LatLngBounds mPathBounds;

    /**
     * Permet d'initialiser des éléments après que les vues soient initialisées
     */
    void onCreateWalkActivity() {
        mDatabaseManager = new DatabaseAppManager(this);
        mPois = new ArrayList<>();

        // An edited walk keeps its id in the database, so saving it updates the same row.
        String walkJson = getIntent().getStringExtra("custom_walk");
        if (walkJson != null) {
            // A JSON "null" yields null, which the next check replaces with a new walk.
            mWalk = new Gson().fromJson(walkJson, Walk.class);
        }
        // Reached with no extra or a null parse; a new walk has idInDb 0, so its first save
        // inserts a row.
        if (mWalk == null) {
            mWalk = new Walk();
            mWalk.setName(getString(R.string.create_walk_activity_default_name));
        }
        // Steps whose poi is null are skipped, so mPois can hold fewer entries than the walk's
        // steps, and the next save writes only these.
        if (mWalk.getSteps() != null) {
            for (WalkStep step : mWalk.getSteps()) {
                if (step.getPoi() != null) {
                    mPois.add(step.getPoi());
                }
            }
        }

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(mWalk.getName());
        }

        rvCheckins.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The list sits inside the scrolling preview, so its own nested scrolling is off and the
        // outer view scrolls.
        rvCheckins.setNestedScrollingEnabled(false);
        // This activity is both the click listener and the action listener of the adapter.
        mAdapter = new CreateWalkAdapter(this, mPois, this, this);
        rvCheckins.setAdapter(mAdapter);

        // Drag up or down moves a stop, a swipe to either side removes it; the adapter hands both
        // to onPoiSwitched / onPoiRemoved.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                  @NonNull RecyclerView.ViewHolder target) {
                // Adapter positions can be RecyclerView.NO_POSITION (-1) during layout changes;
                // onPoiSwitched ignores negative indexes.
                return mAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // The swipe direction is ignored: either side removes the stop.
                mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
            }
        });
        itemTouchHelper.attachToRecyclerView(rvCheckins);

        // initMap comes before refresh, but refresh draws nothing yet, because mGoogleMap stays
        // null until onMapReady, which draws the stored state.
        initMap();
        refresh();
    }

    /**
     * Puts the preview map in its container; touching it stops the preview from scrolling, so the
     * map can be panned.
     */
    private void initMap() {
        CustomSupportMapFragment mapFragment;
        // Reuses a map fragment already in the container, as after a recreation, instead of adding
        // a second one.
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.map_create_walk);
        if (existing instanceof CustomSupportMapFragment) {
            mapFragment = (CustomSupportMapFragment) existing;
        } else {
            mapFragment = CustomSupportMapFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.map_create_walk, mapFragment)
                    .commit();
        }
        mapFragment.setListener(new CustomSupportMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                mLayoutPreview.requestDisallowInterceptTouchEvent(true);
            }
        });
        // The map arrives later in onMapReady.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // Hides the map toolbar buttons that would otherwise appear when a marker is tapped.
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        drawWalkOnMap();
        moveCameraToWalk();
    }

    /**
     * Shows the start view without stops, the preview otherwise, then asks for the route.
     */
    private void refresh() {
        if (mPois.isEmpty()) {
            // indexOfChild lets the animator switch by view rather than by a fixed child index.
            mAnimator.setDisplayedChild(mAnimator.indexOfChild(mLayoutStart));
        } else {
            mAnimator.setDisplayedChild(mAnimator.indexOfChild(mLayoutPreview));
        }
        tvCheckins.setText(String.format(getString(R.string.select_poi_on_map_activity_checkins),
                String.valueOf(mPois.size())));

        // Example: with one stop the distance is 0 and the camera zooms to that stop; with two or
        // more a route is requested and the spinner shows until onPathCreated.
        if (mPois.size() < 2) {
            // No route below two stops.
            mPathOptions = null;
            mPathBounds = null;
            // Stored only on the walk; the callers that follow refresh with saveWalk write it.
            mWalk.setDistance(0);
            tvDistance.setText(String.format(getString(R.string.select_poi_on_map_activity_kilometers), "0"));
            spinnerMap.setVisibility(View.GONE);
        } else {
            spinnerMap.setVisibility(View.VISIBLE);
            // Results come back through onGetTotalDistance, onCameraBoundsUpdated and
            // onPathCreated.
            mPathCalculation.calculatePath(this, mPois, mWalk);
        }
        // Draws the current markers with the previous route, if there is one; onPathCreated
        // redraws once the new line arrives.
        drawWalkOnMap();
        moveCameraToWalk();
    }

    /**
     * One marker per stop, titled with its position, and the last route.
     */
    private void drawWalkOnMap() {
        if (mGoogleMap == null) {
            return;
        }
        // clear removes every marker and line, so each redraw starts from mPois alone.
        mGoogleMap.clear();
        for (int i = 0; i < mPois.size(); i++) {
            Poi poi = mPois.get(i);
            mGoogleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(poi.getLatitude(), poi.getLongitude()))
                    .title(String.valueOf(i)));
        }
        if (mPathOptions != null) {
            mGoogleMap.addPolyline(mPathOptions);
        }
    }

    private void moveCameraToWalk() {
        if (mGoogleMap == null) {
            return;
        }
        if (mPathBounds != null) {
            // 100 is the padding in pixels kept around the route bounds.
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mPathBounds, 100));
        } else if (mPois.size() == 1) {
            Poi poi = mPois.get(0);
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(poi.getLatitude(), poi.getLongitude()), 15.0f));
        }
    }

    /**
     * Stores the stops as the walk's steps, then inserts the walk, or updates its row once it has
     * one. A walk left without stops is removed from the database.
     */
    private void saveWalk() {
        // The new WalkStep objects carry only the poi, so every saved step has id 0.
        List<WalkStep> steps = new ArrayList<>();
        for (Poi poi : mPois) {
            WalkStep step = new WalkStep();
            step.setPoi(poi);
            steps.add(step);
        }
        mWalk.setSteps(steps);

        // The empty case is checked first, so a walk emptied by swipes is deleted rather than
        // updated.
        if (mPois.isEmpty()) {
            if (mWalk.getIdInDb() != 0) {
                mDatabaseManager.deleteWalkInDatabase(mWalk.getIdInDb());
                // Reset to 0, so adding a stop again inserts a new row.
                mWalk.setIdInDb(0);
            }
        } else if (mWalk.getIdInDb() == 0) {
            long idInDb = mDatabaseManager.insertWalkInDatabase(mWalk);
            // On -1 idInDb stays 0, and the next save tries the insert again.
            if (idInDb != -1) {
                // Narrowed to int, the type the walk keeps.
                mWalk.setIdInDb((int) idInDb);
            }
        } else {
            mDatabaseManager.updateWalkInDatabase(mWalk.getIdInDb(), mWalk);
        }
    }

    void changeWalkName() {
        final EditText editName = new EditText(this);
        editName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editName.setSingleLine(true);
        editName.setText(mWalk.getName());
        // Puts the cursor after the current name.
        editName.setSelection(editName.getText().length());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.create_walk_activity_rename_title));
        builder.setView(editName);
        builder.setPositiveButton(getString(R.string.create_walk_activity_rename_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = editName.getText().toString().trim();
                // Blank or all-space text is ignored and the old name stays; only a non-empty name
                // is applied and saved.
                if (!name.isEmpty()) {
                    onWalkNameChange(name);
                }
            }
        });
        // A null listener makes cancel only close the dialog.
        builder.setNegativeButton(getString(R.string.create_walk_activity_rename_cancel), null);
        builder.create().show();
    }

    @Override
    public void onWalkNameChange(String name) {
        mWalk.setName(name);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(name);
        }
        // Also runs with no stops: saveWalk then deletes any row, or does nothing for a walk never
        // saved.
        saveWalk();
    }

    /**
     * The start view and the preview each have a map button and a list button; both map buttons
     * open the same picker, and so do both list buttons.
     */
    void addCheckinWithMapStart() {
        openMapPicker();
    }

    void addCheckinWithListStart() {
        openListPicker();
    }

    void addCheckinWithMap() {
        openMapPicker();
    }

    void addCheckinWithList() {
        openListPicker();
    }

    /**
     * The map picker gets the current stops and answers with the whole new list (result 13).
     */
    private void openMapPicker() {
        Intent intent = new Intent(this, CreateWalkWithMapActivity_.class);
        // putParcelableArrayListExtra needs an ArrayList, hence the copy; the picker's changes
        // come back only through onActivityResult.
        intent.putParcelableArrayListExtra("pois_list", new ArrayList<>(mPois));
        startActivityForResult(intent, REQUEST_POIS_MAP);
    }

    /**
     * The list picker, in creation mode, answers with one place to add (result 14).
     */
    private void openListPicker() {
        Intent intent = new Intent(this, CreateWalkWithNameActivity_.class);
        intent.putExtra("is_a_creation", true);
        intent.putParcelableArrayListExtra("pois_list", new ArrayList<>(mPois));
        startActivityForResult(intent, REQUEST_POIS_LIST);
    }

    void startWalk() {
        // Saved before the GPS check, so the walk is stored even when it cannot start.
        saveWalk();
        if (Utils.isGpsAndLocationOn(this)) {
            Intent intent = new Intent(this, WalkMapActivity_.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The walk travels as JSON, with its idInDb and all its stops.
            intent.putExtra("walk", new Gson().toJson(mWalk));
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.create_walk_dialog_start_no_gps_or_localisation), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no intent changes nothing, whatever its codes.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_POIS_MAP && resultCode == 13) {
            // The map picker's list replaces all the stops; a missing list keeps them.
            List<Poi> pois = data.getParcelableArrayListExtra("pois_list");
            if (pois != null) {
                mPois.clear();
                // Cleared and refilled in place, because the adapter holds this same list object.
                mPois.addAll(pois);
                onPoisChanged();
            }
        } else if (requestCode == REQUEST_POIS_LIST && resultCode == 14) {
            // Gson returns null for a missing extra, so nothing is added then.
            Poi poi = new Gson().fromJson(data.getStringExtra("poi_selected"), Poi.class);
            if (poi != null) {
                // Appended as the last stop; nothing here rejects a place that is already in the
                // walk.
                mPois.add(poi);
                onPoisChanged();
            }
        } else if (requestCode == 11 && resultCode == 11) {
            // Le résultat vient de ShopActivity : the follow status is copied onto every stop of
            // that place.
            Poi poiMod = data.getParcelableExtra("poi_follow_status");
            // Matched by id, so repeated stops of the same place all change; no refresh is needed,
            // because the follow status does not affect the route.
            if (poiMod != null) {
                for (Poi poi : mPois) {
                    if (poi.getId() == poiMod.getId()) {
                        poi.setFollowed(poiMod.getFollowed());
                    }
                }
                mAdapter.notifyDataSetChanged();
                saveWalk();
            }
        }
    }

    private void onPoisChanged() {
        // The whole list is notified, because it may have been replaced entirely; refresh runs
        // before saveWalk so that the zero distance set below two stops is the one saved.
        mAdapter.notifyDataSetChanged();
        refresh();
        saveWalk();
    }

    @Override
    public void onPoiSwitched(int initialPosition, int finalPosition) {
        // Out-of-range or -1 positions are ignored, and the list stays as it is.
        if (initialPosition < 0 || finalPosition < 0
                || initialPosition >= mPois.size() || finalPosition >= mPois.size()) {
            return;
        }
        // The adapter does not reorder the list itself.
        Poi moved = mPois.remove(initialPosition);
        mPois.add(finalPosition, moved);
        mAdapter.notifyItemMoved(initialPosition, finalPosition);
        refresh();
        saveWalk();
    }

    @Override
    public void onPoiRemoved(int initialPosition) {
        if (initialPosition < 0 || initialPosition >= mPois.size()) {
            return;
        }
        mPois.remove(initialPosition);
        // An item-level notify keeps the swipe animation; refresh then updates the count, the
        // shown view and the route.
        mAdapter.notifyItemRemoved(initialPosition);
        refresh();
        saveWalk();
    }

    @Override
    public void onPoiClick(Poi poi) {
        Intent intent = new Intent(this, ShopActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("shop_clicked", new Gson().toJson(poi));
        // Request code 11 is matched in onActivityResult to copy the follow status back onto the
        // stops.
        startActivityForResult(intent, 11);
    }

    @Override
    public void onGetTotalDistance(float totalDistance) {
        // Taken as metres, the unit Walk keeps; shown in km with one decimal, so 2345 becomes 2.3,
        // with the locale's decimal separator.
        mWalk.setDistance(totalDistance);
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(1);
        numberFormat.setMaximumFractionDigits(1);
        tvDistance.setText(String.format(getString(R.string.select_poi_on_map_activity_kilometers),
                numberFormat.format(totalDistance / 1000)));
        // The distance comes after the stops were saved, so the row is updated with it.
        saveWalk();
    }

    @Override
    public void onCameraBoundsUpdated(LatLngBounds cameraBounds) {
        // Replaces the previous route's bounds; if the map is not ready yet, onMapReady moves the
        // camera to them.
        mPathBounds = cameraBounds;
        moveCameraToWalk();
    }

    @Override
    public void onPathCreated(PolylineOptions mapPolylineOptions) {
        mPathOptions = mapPolylineOptions;
        // Hides the spinner that refresh showed, now that the line has arrived.
        spinnerMap.setVisibility(View.GONE);
        drawWalkOnMap();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
