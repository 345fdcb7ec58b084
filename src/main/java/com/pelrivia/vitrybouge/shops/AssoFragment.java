/*
 * Shows a paged, filterable list of points of interest through AssoAdapter and handles follow
 * actions and opening a detail screen. loadData asks HomePresenter.getAsso for page currentPage of
 * 15 under the category string mCurrentMode. The presenter answers through onGetPartners or
 * onErrorGettingPartners, which flatten each partner's pois into mShopList, the list the adapter
 * reads. currentPage, isLoading and mTotalCount gate the scroll listener's paging; pull to refresh
 * and the navigation menu reset them and reload from page 1. Follow taps go through the presenter
 * to onFollowPoiSuccess, and the detail activity returns a follow status through onActivityResult.
 */
package com.pelrivia.vitrybouge.shops;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class AssoFragment extends BaseFragment implements HomePresenter.AssoView,
        OnShopClickListener,
        OnFollowPoiListener,
        SwipeRefreshLayout.OnRefreshListener,
        BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Created in onCreateView; setPresenter can replace it.
     */
    private HomePresenter mPresenter;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private AssoAdapter mAdapter;
    private ConstraintLayout layoutEmptyPois;

    private SwipeRefreshLayout swipeContainer;
    /**
     * Assigned only in onCreateView, together with the adapter that reads it, and then cleared and
     * refilled in place so the adapter keeps seeing the same list.
     */
    private List<Poi> mShopList;
    /**
     * 1-based page last requested; onGetPartners ignores responses for any other page.
     */
    private int currentPage = 1;
    /**
     * Starts true because onCreateView issues the first request; it blocks further paging until a
     * response or an error clears it.
     */
    private boolean isLoading = true;
    /**
     * Partners total reported by the server, compared with the partners asked for to stop paging.
     */
    private int mTotalCount;
    /**
     * Category filter passed to the presenter, set in onCreateView and onNavigationItemSelected.
     */
    private String mCurrentMode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.fragment_asso, container, false);
        layoutEmptyPois = baseView.findViewById(R.id.layout_empty_pois);

        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), RecyclerView.VERTICAL, false);
        mShopList = new ArrayList<>();

        // Setup refresh listener which triggers new data loading
        swipeContainer = baseView.findViewById(R.id.swipe_container_asso);
        swipeContainer.setOnRefreshListener(this);
        // The refresh indicator scales in and settles 200 pixels from the top.
        swipeContainer.setProgressViewOffset(true, 0, 200);

        recyclerView = baseView.findViewById(R.id.recycler_asso);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        mPresenter = new HomePresenter(getContext(), this);

        // The same list instance is handed over, so later changes to mShopList reach the adapter
        // after a notify call.
        mAdapter = new AssoAdapter(getActivity().getApplicationContext(), mShopList, this);

        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // getItemCount includes the header, so itemCount-1 is the last row. Example: with
                // a total of 40 and page 2 loaded, 40 > 30 requests page 3; on page 3, 40 > 45
                // fails and paging stops.
                if (mLayoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount()-1) {
                    // new page needs to be loaded
                    if (!isLoading && mTotalCount > currentPage * 15) {
                        loadMoreData();
                    }

                }
            }
        });

        // Check if the user has enabled the phone's GPS
        if (!Utils.isGpsAndLocationOn(getContext())) {
            // Only a warning; the list still loads.
            Toast.makeText(getContext(), getString(R.string.asso_fragment_no_localisation), Toast.LENGTH_LONG).show();
        }

        // Default category used on first display.
        mCurrentMode = "104";
        loadData();

        return baseView;
    }

    @Override
    public void setPresenter(HomePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The sleep filter item selects a multi-value category string.
        if (item.getItemId() == R.id.shop_filter_sleep) {
            mCurrentMode = "42,98,99,100";
        } else {
            // Any other menu item goes back to the default category; both reload from page 1.
            mCurrentMode = "104";
        }

        // Old rows are removed at once instead of staying until the new response arrives.
        mShopList.clear();
        mAdapter.notifyDataSetChanged();
        // Resetting to page 1 makes responses for earlier pages fail the page check in
        // onGetPartners.
        currentPage = 1;
        isLoading = true;

        loadData();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 11 matches startActivityForResult in OnShopClick; the returned poi's
        // followed value is copied onto the first row with the same id.
        if (requestCode == 11 && resultCode == 11) {
            Poi poi = data.getParcelableExtra("poi_follow_status");
            for (int i = 0; i < mShopList.size(); i++) {
                if (mShopList.get(i).getId() == poi.getId()) {
                    mShopList.get(i).setFollowed(poi.getFollowed());
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    private void loadData() {
        // The indicator is turned off again by both response callbacks.
        swipeContainer.setRefreshing(true);
        // The page size 15 must match the 15 used in the scroll listener's paging test.
        mPresenter.getAsso(currentPage, 15, mCurrentMode);
    }

    private void loadMoreData() {
        // Set before the request so that more scroll events cannot ask for the same page twice.
        isLoading = true;
        // Advanced before the request; a failed request steps it back.
        currentPage++;
        loadData();
    }

    /**
     * Pull to refresh implementation
     */
    @Override
    public void onRefresh() {
        // Same reset as a menu change, but keeping the current category.
        mShopList.clear();
        mAdapter.notifyDataSetChanged();
        currentPage = 1;
        isLoading = true;

        // Asks the SDK configuration for the last known location before reloading.
        PelriviaConfig.getInstance().getLastKnownLocation();

        loadData();
    }

    /**
     * Callback of the API call
     */
    @Override
    public void onGetPartners(int page, int totalCount, List<Partner> shops) {

        // Responses can arrive after the fragment is detached, when views and getString are not
        // usable, or for a page asked before a refresh.
        if (isAdded() && page == currentPage) {
            // Page 1 replaces the contents; clearing the recycled view pool makes the reload start
            // from fresh holders.
            if (currentPage == 1) {
                mShopList.clear();
                recyclerView.getRecycledViewPool().clear();
                mAdapter.notifyDataSetChanged();
            }
            mTotalCount = totalCount;
            // An empty later page leaves the rows already loaded in view.
            if (shops == null || shops.isEmpty()) {
                // The empty-state layout appears only when nothing has been loaded at all.
                if (mShopList.isEmpty()) {
                    layoutEmptyPois.setVisibility(View.VISIBLE);
                }
            } else {
                layoutEmptyPois.setVisibility(View.GONE);
                // Each partner adds all of its pois in order, so a page of 15 partners can add
                // more or fewer than 15 rows.
                for (Partner partner: shops) {
                    List<Poi> shopList = partner.getPois();
                    if (shopList != null && !shopList.isEmpty()) {
                        mShopList.addAll(shopList);
                    }
                }

            }
            // Cleared only for a matching page; a stale response leaves isLoading as it was.
            isLoading = false;
            mAdapter.notifyDataSetChanged();
            swipeContainer.setRefreshing(false);
        }

    }

    @Override
    public void onErrorGettingPartners() {
        if (isAdded()) {
            // Undoes the increment from loadMoreData, so a failed page 3 returns currentPage to 2
            // and the next scroll to the end asks for page 3 again.
            if (currentPage > 1) {
                currentPage--;
            }
            isLoading = false;
            swipeContainer.setRefreshing(false);
            Snackbar.make(swipeContainer, getString(R.string.all_error_server), Snackbar.LENGTH_SHORT).show();
        }

    }

    @Override
    public void OnShopClick(Poi poi) {
        // The poi goes to the activity as JSON under "shop_clicked"; REORDER_TO_FRONT brings a
        // running instance forward, and request code 11 ties the result to onActivityResult.
        Intent intent = new Intent(getContext(), ShopActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("shop_clicked", new Gson().toJson(poi));
        startActivityForResult(intent, 11);
    }

    @Override
    public void onFollowShopClick(Poi poi) {
        // A followed value of 0 asks to follow; any other value asks to unfollow.
        if (poi.getFollowed() == 0) {
            mPresenter.followPoi(poi);
        } else {
            mPresenter.unfollowPoi(poi);
        }
    }

    @Override
    public void onFollowPoiSuccess(Poi poi) {
        if (isAdded()) {
            for (int i = 0; i < mShopList.size(); i++) {
                if (mShopList.get(i).getId() == poi.getId()) {
                    // Stores the opposite of the followed value carried by the returned poi: 0
                    // becomes 1, and any other value becomes 0.
                    mShopList.get(i).setFollowed(poi.getFollowed() == 0 ? 1 : 0);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onErrorFollowingPoi() {
        if (isAdded()) {
            // Stops the refresh indicator and shows the generic server error.
            swipeContainer.setRefreshing(false);
            Snackbar.make(swipeContainer, getString(R.string.all_error_server), Snackbar.LENGTH_SHORT).show();
        }
    }
}
