package com.pelrivia.vitrybouge.route;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.pelrivia.vitrybouge.BaseFragment;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.json.walk.Walk;
import com.pelrivia.vitrybouge.route.adapter.CustomWalksAdapter;
import com.pelrivia.vitrybouge.route.adapter.HikeAdapter;
import com.pelrivia.vitrybouge.route.adapter.PredefinedWalksAdapter;
import com.pelrivia.vitrybouge.route.interfaces.OnCustomWalkClickListener;
import com.pelrivia.vitrybouge.route.interfaces.OnRetrieveWalksListener;
import com.pelrivia.vitrybouge.route.interfaces.OnWalkClickListener;
import com.pelrivia.vitrybouge.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * - lists the custom walks, the predefined walks and the hikes.
 * - create a new custom walk or edit an existing one {@link CreateWalkActivity_}.
 * - start a predefined walk or a hike {@link WalkActivity_}.
 */
public class WalkListFragment extends BaseFragment implements OnRetrieveWalksListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Owned by this fragment and created in onCreateView; it is attached as the callback, so its
     * results land on this fragment.
     */
    private WalkListPresenter mWalksPresenter;

    private CustomWalksAdapter mCustomAdapter;
    private PredefinedWalksAdapter mPredefinedAdapter;
    private HikeAdapter mHikeAdapter;
    private List<Walk> mWalks;
    private List<Walk> mHikes;
    private List<Walk> mCustomWalks;

    private RecyclerView rvHiking;
    private RecyclerView rvCustomRoutes;
    private RecyclerView rvPredefinedRoutes;

    private ProgressBar spinner;
    private SwipeRefreshLayout swipeContainer;

    /**
     * The three flags gate the spinner: it hides only when all three sources have reported, so a
     * source that never reports keeps it showing.
     */
    private boolean areCustomWalksReady = false;
    private boolean arePredefinedWalksReady = false;
    private boolean areHikeReady = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_walk_list, container, false);

        // swipe refresh
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container_walk);
        // recyclerview custom
        rvCustomRoutes = (RecyclerView) rootView.findViewById(R.id.rv_custom_routes);
        // The adapters keep these list instances, so callbacks must clear and refill them rather
        // than replace them.
        mCustomWalks = new ArrayList<>();
        // recyclerview predefined and hiking
        rvPredefinedRoutes = (RecyclerView) rootView.findViewById(R.id.rv_predefined_routes);
        rvHiking = (RecyclerView) rootView.findViewById(R.id.rv_hiking);
        mWalks = new ArrayList<>();
        mHikes = new ArrayList<>();

        spinner = (ProgressBar) rootView.findViewById(R.id.spinner_list);

        /* ***************************** set listeners ********************************************* */
        swipeContainer.setOnRefreshListener(this);

        /* ***************************** custom routes ********************************************* */

        rvCustomRoutes.setHasFixedSize(true);
        rvCustomRoutes.setNestedScrollingEnabled(false);

        // use a linear layout manager
        rvCustomRoutes.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false));

        // specify an adapter
        mCustomAdapter = new CustomWalksAdapter(getActivity(), getString(R.string.predefined_walks_activity_header_custom), mCustomWalks, new OnCustomWalkClickListener() {
            @Override
            public void onWalkClick(Walk walk) {
                // go to custom walk creation page and allows customization
                Intent intent = new Intent(getActivity().getApplicationContext(), CreateWalkActivity_.class);
                // Request code 10 marks the create/edit flow; onActivityResult reloads the lists
                // only for this code.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The walk travels as Gson JSON under "custom_walk", so the creation screen must
                // parse the same Walk shape.
                intent.putExtra("custom_walk", new Gson().toJson(walk));
                startActivityForResult(intent, 10);
            }

            @Override
            public void onButtonCreateWalkClick() {
                // go to custom walk creation page
                Intent intent = new Intent(getActivity().getApplicationContext(), CreateWalkActivity_.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, 10);
            }
        });

        rvCustomRoutes.setAdapter(mCustomAdapter);

        /* ***************************** predefined routes ********************************************* */

        rvPredefinedRoutes.setHasFixedSize(true);
        rvPredefinedRoutes.setNestedScrollingEnabled(false);

        // use a linear layout manager
        rvPredefinedRoutes.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false));

        mPredefinedAdapter = new PredefinedWalksAdapter(getActivity(), getString(R.string.predefined_walks_activity_header), mWalks, new OnWalkClickListener() {
            @Override
            public void onWalkClick(Walk walk) {
                // go to the active walk page
                Intent intent = new Intent(getActivity(), WalkActivity_.class);
                // Predefined walks and hikes start with request code 12, which onActivityResult
                // ignores, so returning from an active walk does not reload the lists.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.putExtra("walk_clicked", new Gson().toJson(walk));
                startActivityForResult(intent, 12);
            }
        });
        rvPredefinedRoutes.setAdapter(mPredefinedAdapter);

        /* *****************************  hiking *********************************************** */

        rvHiking.setHasFixedSize(true);
        rvHiking.setNestedScrollingEnabled(false);

        // use a linear layout manager
        rvHiking.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false));

        mHikeAdapter = new HikeAdapter(getActivity(), getString(R.string.hiking_activity_header), mHikes, new OnWalkClickListener() {
            @Override
            public void onWalkClick(Walk walk) {
                // go to the active walk page
                Intent intent = new Intent(getActivity(), WalkActivity_.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.putExtra("walk_clicked", new Gson().toJson(walk));
                startActivityForResult(intent, 12);
            }
        });
        rvHiking.setAdapter(mHikeAdapter);

        // presenter
        mWalksPresenter = new WalkListPresenter(getActivity().getApplicationContext());
        mWalksPresenter.attachView(this);

        // call to gps and location util to verify they are enabled
        checkGpsAndLocation();

        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs here rather than in onCreateView, so the adapters and views exist
        // before any callback refills them.
        getAllWalks();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a return from the create/edit screen (code 10) can change the custom walks, so only
        // that triggers a reload.
        if (requestCode == 10) {
            getAllWalks();
        }
    }

    @Override
    public void onRefresh() {
        getAllWalks();
    }

    /**
     * Reloads all the walks through the presenter
     */
    private void getAllWalks() {
        areCustomWalksReady = false;
        arePredefinedWalksReady = false;
        areHikeReady = false;
        mWalksPresenter.getAllWalks();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRetrieveCustomWalksSuccess(List<Walk> walks) {

        // Network results can come back after the fragment is detached; isAdded() stops the
        // callback from touching views or calling getString then.
        if (isAdded()) {
            if (mCustomWalks == null) {
                mCustomWalks = new ArrayList<>();
            } else {
                mCustomWalks.clear();
            }

            // Custom walks come back synchronously from the database during getAllWalks, so this
            // usually runs before either network result.
            mCustomWalks.addAll(walks);
            mCustomAdapter.notifyDataSetChanged();
            areCustomWalksReady = true;
            shouldHideSpinner();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRetrieveHikingSuccess(List<Walk> walks) {
        if (isAdded()) {
            if (mHikes == null) {
                mHikes = new ArrayList<>();
            } else {
                mHikes.clear();
            }

            // An empty hike list hides the whole section, adapter header included, instead of
            // showing an empty header.
            if(walks.isEmpty())
                rvHiking.setVisibility(View.GONE);
            else
                rvHiking.setVisibility(View.VISIBLE);

            mHikes.addAll(walks);
            mHikeAdapter.notifyDataSetChanged();
            areHikeReady = true;
            shouldHideSpinner();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRetrievePredefinedWalksSuccess(List<Walk> walks) {

        if (isAdded()) {
            if (mWalks == null) {
                mWalks = new ArrayList<>();
            } else {
                mWalks.clear();
            }

            // An empty predefined list hides its section the same way.
            if(walks.isEmpty())
                rvPredefinedRoutes.setVisibility(View.GONE);
            else
                rvPredefinedRoutes.setVisibility(View.VISIBLE);

            mWalks.addAll(walks);
            mPredefinedAdapter.notifyDataSetChanged();
            arePredefinedWalksReady = true;
            shouldHideSpinner();

        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onErrorRetrievingWalks() {
        // A predefined or hike failure both land here; both server flags are marked ready so the
        // spinner does not stay on.
        if (isAdded()) {
            try {
                Snackbar snackbar = Snackbar.make(swipeContainer,
                        getString(R.string.all_error_server), Snackbar.LENGTH_SHORT);
                snackbar.show();
                //hide spinner
                arePredefinedWalksReady = true;
                areHikeReady = true;
                shouldHideSpinner();
                swipeContainer.setRefreshing(false);

            } catch (IllegalArgumentException e) {

            }
        }
    }

    /**
     * hides spinner and swipe icon
     */
    private void shouldHideSpinner() {
        // The spinner and refresh indicator go away only once the custom, predefined and hike
        // flags are all true.
        if (areCustomWalksReady && arePredefinedWalksReady && areHikeReady) {
            spinner.setVisibility(View.GONE);
            swipeContainer.setRefreshing(false);
        }
    }

    /**
     * Alert to indicate that the gps is off and open the location settings
     *
     * @param title   alert dialog title
     * @param message alert dialog message
     */
    private void showAlertDialogButtonClickedGps(String title, String message) {

        // getContext() is used for the builder, so this works only while the fragment is attached;
        // it runs from onCreateView, where it is.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // Set the alert dialog title
        builder.setTitle(title);

        // Set the alert dialog message
        builder.setMessage(message);

        // Set the alert dialog icon
        builder.setIcon(R.drawable.ic_logo);

        // Set a positive button and its click listener on the alert dialog
        builder.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Opens the system location settings; no result is awaited and the lists are not
                // refreshed on return.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        // Set a negative button and its click listener on the alert dialog
        builder.setNegativeButton("annuler", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Create the alert dialog
        AlertDialog dialog = builder.create();

        // Finally, display the alert dialog
        dialog.show();
    }

    /**
     * Alert to indicate that the location is off and request the location permission
     *
     * @param title   alert dialog title
     * @param message alert dialog message
     */
    private void showAlertDialogButtonClickedLocation(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // Set the alert dialog title
        builder.setTitle(title);

        // Set the alert dialog message
        builder.setMessage(message);

        // Set the alert dialog icon
        builder.setIcon(R.drawable.ic_logo);

        // Set a positive button and its click listener on the alert dialog
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Request code 99 goes to this fragment's onRequestPermissionsResult; the grant or
                // denial is not handled here.
                requestPermissions(new String[]{Manifest
                        .permission.ACCESS_FINE_LOCATION}, 99);
            }
        });

        // Create the alert dialog
        AlertDialog dialog = builder.create();

        // Finally, display the alert dialog
        dialog.show();
    }

    /**
     * Checks if the gps and location are on
     */
    private void checkGpsAndLocation() {
        // Both checks run on their own, so with GPS and location both off two dialogs are stacked.
        if (!Utils.isGpsOn(getContext())) {
            showAlertDialogButtonClickedGps(getString(R.string.walk_list_fragment_title_error_gps),
                    getString(R.string.walk_list_fragment_error_gps));
        }
        if (!Utils.isLocationOn(getContext())) {
            showAlertDialogButtonClickedLocation(getString(R.string.walk_list_fragment_title_error_location),
                    getString(R.string.walk_list_fragment_error_location));
        }
    }

}
