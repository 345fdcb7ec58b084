package com.pelrivia.vitrybouge.shops;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.pelrivia.sdk.PelriviaConfig;
import com.pelrivia.vitrybouge.BaseFragment;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.home.HomePresenter;
import com.pelrivia.vitrybouge.json.partner.Partner;
import com.pelrivia.vitrybouge.json.pois.Poi;
import com.pelrivia.vitrybouge.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists school points of interest in a paged list, fifteen per request, refreshing on swipe and
 * loading the next page when the last row is reached after the previous page has arrived.
 */
public class SchoolFragment extends BaseFragment implements
        HomePresenter.SchoolView, OnShopClickListener,
        OnFollowPoiListener,
        SwipeRefreshLayout.OnRefreshListener,
        BottomNavigationView.OnNavigationItemSelectedListener {

    private List<Poi> mShopList;
    private SchoolAdapter mAdapter;
    private HomePresenter mPresenter;
    private SwipeRefreshLayout swipeContainer;
    private LinearLayoutManager mLayoutManager;

    private RecyclerView recyclerView;
    /**
     * Pages start at 1; every full reload resets this to 1 so onGetPartners knows to empty the
     * list first.
     */
    private int currentPage = 1;
    /**
     * Starts true, and again on every full reload, so no scroll can request a second page before
     * the first response; cleared by the answer or the error.
     */
    private boolean isLoading = true;
    /**
     * Partners total reported by the server; more pages are requested only while it exceeds the
     * partners asked for, fifteen a page.
     */
    private int mTotalCount;
    private ConstraintLayout layoutEmptyPois;
    private String mCurrentMode;

    public SchoolFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_school, container, false);

        layoutEmptyPois = v.findViewById(R.id.layout_empty_pois);
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), RecyclerView.VERTICAL, false);

        mShopList = new ArrayList<>();

        /**
         * swipe controls
         */
        swipeContainer = v.findViewById(R.id.swipe_container_school);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setProgressViewOffset(true, 0, 200);

        /**
         *  initialisations
         */
        recyclerView = v.findViewById(R.id.recycler_school);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        mPresenter = new HomePresenter(getContext(), this);

        mAdapter = new SchoolAdapter(getActivity().getApplicationContext(), mShopList, this);
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when the adapter's last row is visible and no page is in flight, so
                // one scroll cannot queue several pages.
                if (mLayoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1 &&
                        !isLoading) {
                    /**
                     * load data if all data isn't charged
                     */
                    if (mTotalCount > currentPage * 15) {
                        loadMoreData();
                    }
                }
            }
        });

        if (!Utils.isGpsAndLocationOn(getContext())) {
            Toast.makeText(getContext(), getString(R.string.school_fragment_no_localisation), Toast.LENGTH_LONG).show();
        }

        // modify request depending on what kind of shop we want to present
        mCurrentMode = "95";
        loadData();

        return v;
    }

    @Override
    public void setPresenter(HomePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // modify request depending on what kind of shop we want to present
        if (item.getItemId() == R.id.shop_filter_sleep) {
            mCurrentMode = "42,98,99,100";
        } else {
            // Any other item goes back to the default category; both reload from page 1.
            mCurrentMode = "95";
        }

        mShopList.clear();
        mAdapter.notifyDataSetChanged();
        currentPage = 1;
        isLoading = true;
        loadData();
        return true;
    }

    /**
     * Called when the poi follow status changed, we must report this into the content list
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11 is both the request code used in OnShopClick and the result code the shop screen must
        // return for this to apply.
        if (requestCode == 11 && resultCode == 11) {
            // Assumes data is not null whenever both codes are 11.
            Poi updatedPoi = data.getParcelableExtra("poi_follow_status");

            for (int i = 0; i < mShopList.size(); i++) {
                // Ids are compared with ==; only the first row with a matching id is updated.
                if (mShopList.get(i).getId() == updatedPoi.getId()) {
                    mShopList.get(i).setFollowed(updatedPoi.getFollowed());
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private void loadData() {
        // The spinner stays on until onGetPartners or onErrorGettingPartners stops it.
        swipeContainer.setRefreshing(true);

        mPresenter.getSchool(currentPage, 15, mCurrentMode);
    }

    /**
     * Increments the page before requesting it; on an error onErrorGettingPartners steps it back,
     * so the next scroll asks for it again.
     */
    private void loadMoreData() {
        isLoading = true;
        currentPage++;
        loadData();
    }

    @Override
    public void onRefresh() {
        mShopList.clear();
        mAdapter.notifyDataSetChanged();
        currentPage = 1;
        isLoading = true;

        PelriviaConfig.getInstance().getLastKnownLocation();

        loadData();
    }

    @Override
    public void onGetPartners(int page, int count, List<Partner> partners) {
        // An answer to another page than the last asked (a later page asked before a refresh or
        // a filter) is dropped.
        if (!isAdded() || page != currentPage) {
            return;
        }

        // Page 1 replaces everything: rows added by a swipe or filter before the answer arrive are
        // dropped, and pooled row views are discarded.
        if (currentPage == 1) {
            mShopList.clear();
            recyclerView.getRecycledViewPool().clear();
            mAdapter.notifyDataSetChanged();
        }

        mTotalCount = count;

        //region Create array of partners
        if (partners != null && !partners.isEmpty()) {
            layoutEmptyPois.setVisibility(View.GONE);
            // Each partner may carry several points; partners without any add nothing, so the list
            // can stay shorter than mTotalCount.
            for (Partner p : partners) {
                List<Poi> pois = p.getPois();
                if (pois != null && !pois.isEmpty()) {
                    mShopList.addAll(pois);
                }
            }
        }
        else if (mShopList.isEmpty()) {
            layoutEmptyPois.setVisibility(View.VISIBLE);
        }
        //endregion

        isLoading = false;
        mAdapter.notifyDataSetChanged();
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onErrorGettingPartners() {
        if (!isAdded()) {
            return;
        }
        if (currentPage > 1) {
            currentPage--;
        }
        isLoading = false;
        Snackbar.make(swipeContainer, getString(R.string.all_error_server), Snackbar.LENGTH_SHORT).show();
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void OnShopClick(Poi poi) {
        Intent intent = new Intent(getContext(), ShopActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("shop_clicked", new Gson().toJson(poi));
        startActivityForResult(intent, 11);
    }

    @Override
    public void onFollowShopClick(Poi poi) {
        // Follow state is an int flag: 0 means not followed, any other value means followed.
        if (poi.getFollowed() == 0) {
            mPresenter.followPoi(poi);
        }
        else {
            mPresenter.unfollowPoi(poi);
        }
    }

    @Override
    public void onFollowPoiSuccess(Poi poi) {
        if (!isAdded()) {
            return;
        }
        for (int i = 0; i < mShopList.size(); i++) {
            if (mShopList.get(i).getId() == poi.getId()) {
                // Flips the flag, so the poi passed in must hold the state from before the
                // request, not the new one.
                mShopList.get(i).setFollowed(poi.getFollowed() == 0 ? 1 : 0);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onErrorFollowingPoi() {
        if (!isAdded()) {
            return;
        }
        swipeContainer.setRefreshing(false);
        Snackbar.make(swipeContainer, getString(R.string.all_error_server), Snackbar.LENGTH_SHORT).show();
    }

}
