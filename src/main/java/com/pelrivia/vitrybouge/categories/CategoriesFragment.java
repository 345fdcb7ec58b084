/*
 * Shows a two-column grid of fixed categories. Tapping one hides the grid and fills a paged,
 * pull-to-refresh list of places whose tags match the category, near the last known location.
 * Requests go out through the presenter, which hands them to the interactor, and answers come back
 * here through onPoisLoaded, showErrorRetrievingPois and the follow callbacks. currentPage,
 * isLoading and mTotalCount are shared by the scroll listener, the refresh handler and the answer
 * handlers, and together they decide when the next page of 15 is asked for. The list of places is
 * one object held both here and by the list adapter, so edits made here show after a notify call.
 */
package com.pelrivia.vitrybouge.categories;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.pelrivia.sdk.PelriviaConfig;
import com.pelrivia.vitrybouge.BaseFragment;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.databinding.FragmentCategoriesBinding;
import com.pelrivia.vitrybouge.json.categories.Categories;
import com.pelrivia.vitrybouge.json.pois.Poi;
import com.pelrivia.vitrybouge.shops.OnFollowPoiListener;
import com.pelrivia.vitrybouge.shops.ShopActivity_;
import com.pelrivia.vitrybouge.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoriesFragment extends BaseFragment implements CategoriesPresenter.CategoriesPresenterInterface, CategoriesAdapter.OnCategoriesClickListener,
        OnFollowPoiListener, CategoriesListAdapter.OnCategoryPoiClickListener, SwipeRefreshLayout.OnRefreshListener {

    private CategoriesAdapter mAdapter;
    private CategoriesPresenter mPresenter;
    private FragmentCategoriesBinding mBinding;
    private LinearLayoutManager layoutManagerList;
    private CategoriesListAdapter listAdapter;
    /**
     * The same list object is handed to listAdapter, so whatever is put here is what the list
     * shows.
     */
    private List<Poi> mPoiList;
    private LatLng mCurrentPosition;
    /**
     * The page last asked for, starting at 1. onPoisLoaded drops answers for any other page.
     */
    private int currentPage = 1;
    private int mTotalCount;
    /**
     * Starts true, so the scroll listener asks for no page before the first answer arrives. It is
     * set true while a request is out and false when that request ends, with or without success.
     */
    private boolean isLoading = true;

    // Tags
    private String mTags;

    /**
     * Each category pairs a drawable and a string resource with a comma-separated tag string,
     * which is sent unchanged as the categories parameter of the partner request.
     */
    private static final Categories CATEGORY_SUPERMARKET = new Categories(R.drawable.blackcategory_supermarket, R.string.categories_fragment_category_supermarket, "2");
    private static final Categories CATEGORY_BEAUTY = new Categories(R.drawable.blackcategory_beauty, R.string.categories_fragment_category_beauty, "45,75,72,77,46,48");
    private static final Categories CATEGORY_CAR = new Categories(R.drawable.blackcategory_car, R.string.categories_fragment_category_cars, "115,116,92");
    private static final Categories CATEGORY_FOOD = new Categories(R.drawable.blackcategory_food, R.string.categories_fragment_category_food, "4,6,83,84");
    private static final Categories CATEGORY_SLEEP = new Categories(R.drawable.blackcategory_sleep, R.string.categories_fragment_category_sleep, "78,80,81,82");
    private static final Categories CATEGORY_HEALTH = new Categories(R.drawable.blackcategory_health, R.string.categories_fragment_category_health, "52, 51");
    private static final Categories CATEGORY_HOUSE = new Categories(R.drawable.blackcategory_house, R.string.categories_fragment_category_deco, "13");
    private static final Categories CATEGORY_SERVICES = new Categories(R.drawable.blackcategory_services, R.string.categories_fragment_category_services, "14,87,61,62");
    private static final Categories CATEGORY_LEASURE = new Categories(R.drawable.blackcategory_leasure, R.string.categories_fragment_category_leasure, "25,79,12");
    private static final Categories CATEGORY_CRAFT = new Categories(R.drawable.blackcategory_craft, R.string.categories_fragment_category_craft, "140,141,142,143,144,145,146,147,148,149,150,151,153,154,155");
    /**
     * The grid shows the categories in the order of this fixed-size list.
     */
    private static final List<Categories> CATEGORIES_LIST = Arrays.asList(CATEGORY_SERVICES,
            CATEGORY_FOOD, CATEGORY_HOUSE, CATEGORY_LEASURE, CATEGORY_CAR, CATEGORY_SLEEP, CATEGORY_HEALTH, CATEGORY_BEAUTY, CATEGORY_SUPERMARKET, CATEGORY_CRAFT);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentCategoriesBinding.inflate(inflater);

        // The presenter builds its network client from the application context rather than the
        // activity.
        mPresenter = new CategoriesPresenter(this, getActivity().getApplicationContext());

        mAdapter = new CategoriesAdapter(this, getContext());

        mBinding.rvCategories.setAdapter(mAdapter);
        // Two columns, scrolling vertically.
        mBinding.rvCategories.setLayoutManager(new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false));

        // Sets up the list and its scroll paging before the grid is filled.
        onCreateList();

        loadData();
        return mBinding.getRoot();
    }

    private void onCreateList() {
        mPoiList = new ArrayList<>();

        layoutManagerList = new LinearLayoutManager(getActivity().getApplicationContext(), RecyclerView.VERTICAL, false);

        // The spinner scales in and comes to rest 200 pixels from the top.
        mBinding.swipeContainerShopDeals.setProgressViewOffset(true, 0, 200);
        mBinding.swipeContainerShopDeals.setOnRefreshListener(this);

        /* Init RecyclerView */
        mBinding.recyclerShopDeals.setLayoutManager(layoutManagerList);
        mBinding.recyclerShopDeals.setHasFixedSize(true);
        mBinding.recyclerShopDeals.setNestedScrollingEnabled(false);

        // A header id of 0 means the list has no title until onCategoriesClick sets one.
        listAdapter = new CategoriesListAdapter(getActivity().getApplicationContext(), mPoiList, this, 0);
        mBinding.recyclerShopDeals.setAdapter(listAdapter);

        mBinding.recyclerShopDeals.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only when the last adapter position is visible. That count includes the
                // header row, so with 15 places loaded the check is for position 15.
                if(layoutManagerList.findLastVisibleItemPosition() == listAdapter.getItemCount() -1) {
                    if(!isLoading){
                        // More pages exist while the total is larger than what has been asked for.
                        // With a total of 40, page 2 gives 40 > 30, so page 3 is asked; on page 3,
                        // 40 > 45 fails and paging stops.
                        if (mTotalCount > currentPage * 15) {
                            loadMoreDataList();
                        }
                    }
                }
            }
        });

        // Only a notice: the list still loads, using whatever position is saved.
        if (!Utils.isGpsAndLocationOn(getContext())) {
            Toast.makeText(getContext(), getString(R.string.shopsanddeals_fragment_no_localisation), Toast.LENGTH_LONG).show();
        }

        // Never null: the saved position, (0, 0) while no location is known yet; loadDataList
        // reads its latitude and longitude directly.
        mCurrentPosition = PelriviaConfig.getInstance().getLastKnownLocation();
    }

    private void loadData(){
        mAdapter.resetData(CATEGORIES_LIST);
    }

    private void loadDataList(String tags){
        // Always 15 per page, which matches the 15 in the scroll check. The answer arrives later,
        // through the presenter.
        mPresenter.getPartners(currentPage, 15, mCurrentPosition.latitude, mCurrentPosition.longitude, tags);
        mBinding.swipeContainerShopDeals.setRefreshing(true);

    }

    private void loadMoreDataList() {
        Log.wtf("wtf", "Loadmoredata proc");
        // Skipped when the fragment is detached, because the answer handlers use the binding.
        if (isAdded()) {
        // isLoading is raised before the page moves on, so a second scroll event cannot ask for
        // the same next page again.
        isLoading = true;
            currentPage++;
            loadDataList(mTags);
        }
    }


    @Override
    public void onCategoriesClick(Categories category) {
        // The header reads this id at its next bind, which the answer's notifyDataSetChanged
        // brings about.
        listAdapter.setHeaderId(category.getNameId());
        mBinding.rvCategories.setVisibility(View.GONE);
        mBinding.layoutCategoryList.setVisibility(View.VISIBLE);
        // Kept so that refresh and paging ask for the same tags.
        mTags = category.getTags();
        loadDataList(category.getTags());
    }

    @Override
    public void onRefresh() {
        // Emptied at once so the spinner shows over a blank list. The answer for page 1 then
        // clears the list again and fills it.
        mPoiList.clear();
        listAdapter.notifyDataSetChanged();
        currentPage = 1;
        isLoading = true;
        // The position is read again so a refresh uses a newer location if one has been saved
        // since.
        mCurrentPosition = PelriviaConfig.getInstance().getLastKnownLocation();
        loadDataList(mTags);
    }

    @Override
    public void onPoisLoaded(int page, int totalCount, List<Poi> poiList) {
        // An answer to another page than the last asked (a later page asked before a refresh) is
        // dropped.
        if(isAdded() && page == currentPage){
            // Page 1 replaces the list rather than adding to it, whether it comes from a category
            // tap or a refresh.
            if(currentPage == 1){
                mPoiList.clear();
            }

            // The server's total of partners; scrolling pages on while fewer were asked for.
            mTotalCount = totalCount;

            if (poiList != null && !poiList.isEmpty()) {
                mPoiList.addAll(poiList);
            }
            // Paging may go on only after an answer has arrived.
            isLoading = false;
            listAdapter.notifyDataSetChanged();
            mBinding.swipeContainerShopDeals.setRefreshing(false);
        }
    }

    @Override
    public void showErrorRetrievingPois() {
        if(isAdded()){
            // A failed next page is asked again on the next scroll.
            if (currentPage > 1) {
                currentPage--;
            }
            isLoading = false;
            mBinding.swipeContainerShopDeals.setRefreshing(false);
            Snackbar.make(mBinding.swipeContainerShopDeals, getString(R.string.all_error_server), Snackbar.LENGTH_SHORT).show();
        }
    }

    /* ------------------------------------------------------------------------------------------
     * ON POI CLICK LISTENER INTERFACES IMPLEMENTATION
     * ------------------------------------------------------------------------------------------ */
    @Override
    public void OnPoiClick(Poi poi) {
        // The place travels as JSON under "shop_clicked", and request code 11 lets
        // onActivityResult know the answer comes from the shop screen. REORDER_TO_FRONT brings an
        // existing instance of that screen forward rather than starting another one.
        Intent intent = new Intent(getContext(), ShopActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("shop_clicked", new Gson().toJson(poi));
        startActivityForResult(intent, 11);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The shop screen answers 11 with the place in "poi_follow_status" when its follow state
        // changed, as for the association list: the row takes that state.
        if (requestCode == 11 && resultCode == 11) {
            Poi poi = data.getParcelableExtra("poi_follow_status");
            // The first place with the same id takes the returned follow state, and the loop stops
            // there.
            for (int i = 0; i < mPoiList.size(); i++) {
                if (mPoiList.get(i).getId() == poi.getId()) {
                    mPoiList.get(i).setFollowed(poi.getFollowed());
                    listAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onFollowPoiClick(Poi place) {
        // Same as the association list: the shown state picks the request, and the answer comes
        // back through onFollowPoiSuccess with the same place.
        if (place.getFollowed() == 0) {
            mPresenter.followPoi(place);
        } else {
            mPresenter.unfollowPoi(place);
        }
    }

    @Override
    public void onFollowPoiSuccess(Poi result) {
        if(isAdded()) {
            for (int i = 0; i < mPoiList.size(); i++) {
                if (mPoiList.get(i).getId() == result.getId()) {
                    // The place handed back holds its state from before the request, so it is
                    // flipped here: 0 becomes 1 after a follow, and 1 becomes 0 after an unfollow.
                    mPoiList.get(i).setFollowed(result.getFollowed() == 0 ? 1 : 0);
                    listAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onErrorFollowingPoi() {
        if(isAdded()) {
            // The list is left untouched, so the button keeps the state it had before the tap.
            mBinding.swipeContainerShopDeals.setRefreshing(false);
            Snackbar.make(mBinding.swipeContainerShopDeals, getString(R.string.all_error_server), Snackbar.LENGTH_SHORT).show();
        }
    }
}
