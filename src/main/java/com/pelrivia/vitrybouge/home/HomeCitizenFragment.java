/*
 * Builds the citizen home screen. It inflates the layout and sets up five RecyclerViews (events,
 * news, walks, shops and go-out places), whose adapters report clicks back to this fragment. It
 * asks HomePresenter for the data, which comes back through the display and showError callbacks. A
 * swipe-refresh spinner stays on until news, events and walks have each been displayed, tracked by
 * three flags, or until an error callback stops it. On creation it also fetches the Firebase
 * messaging token to post and store it, and asks NotificationsInteractor for unseen notifications.
 */
package com.pelrivia.vitrybouge.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.pelrivia.vitrybouge.BaseFragment;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.route.interfaces.OnPoiClickListener;
import com.pelrivia.vitrybouge.custom.MyNestedScrollView;
import com.pelrivia.vitrybouge.events.EventActivity;
import com.pelrivia.vitrybouge.json.events.Event;
import com.pelrivia.vitrybouge.json.news.News;
import com.pelrivia.vitrybouge.json.notifications.Notification;
import com.pelrivia.vitrybouge.json.pois.Poi;
import com.pelrivia.vitrybouge.json.walk.Walk;
import com.pelrivia.vitrybouge.networking.FirebaseUtils;
import com.pelrivia.vitrybouge.news.NewsActivity;
import com.pelrivia.vitrybouge.notifications.NotificationsInteractor;
import com.pelrivia.vitrybouge.route.WalkActivity_;
import com.pelrivia.vitrybouge.shops.ShopActivity_;
import com.pelrivia.vitrybouge.utils.MyPreferences;

import java.util.List;

public class HomeCitizenFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        HomePresenter.CitizenView, OnPoiClickListener, OnHomeEventClickListener, OnHomeWalkClickListener,OnHomeNewsClickListener, NotificationsInteractor.NotificationInteractorCallback {

    /**
     * Set in onAttach by casting the host, so this fragment only works inside HomeActivity; the
     * "display all" and comments buttons all route through it.
     */
    private HomeActivity mHomeActivity;

    /**
     * Two separate HomeAdapter instances, both with this fragment as click listener;
     * onActivityResult applies a follow change to both, because the clicked place may come from
     * either list.
     */
    private HomeAdapter mShopsAdapter, mGoOutAdapter;
    private HomeWalkAdapter mWalkAdapter;
    private HomeEventsAdapter mEventAdapter;
    private HomeNewsAdapter mNewsAdapter;
    /**
     * Each is shown when its place list arrives with no items, and hidden otherwise.
     */
    private ConstraintLayout mLayoutEmptyGoOut, mLayoutEmptyShops;

    private MyNestedScrollView mViewCitizen;
    private HomePresenter mPresenter;
    private SwipeRefreshLayout mSwipeContainer;
    private TextView tvNoNews, tvNoEvents;

    /**
     * Each flag is set to true by its display callback and never reset in this class. After the
     * first full load, any later display of news, events or walks therefore stops the spinner at
     * once.
     */
    private boolean isEventsDisplayed = false;
    private boolean isNewsDisplayed = false;
    private boolean isWalksDisplayed = false;

    private NotificationsInteractor mNotifInteractor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_citizen, container, false);
        Log.wtf("wtf","gone here 2 ");

        // CITIZEN
        mLayoutEmptyGoOut = view.findViewById(R.id.layout_empty_pois_go_out);
        mLayoutEmptyShops = view.findViewById(R.id.layout_empty_pois_shops);
        mSwipeContainer = view.findViewById(R.id.swipe_container_home_citizen);
        mSwipeContainer.setOnRefreshListener(this);
        mViewCitizen = view.findViewById(R.id.view_citizen);

        //EVENTS & NEWS
        tvNoNews = view.findViewById(R.id.text_no_news);
        tvNoEvents = view.findViewById(R.id.text_no_events);
        // The presenter gets this fragment as its view, so the requests below answer
        // asynchronously through the display and showError methods; it must exist before
        // getAllPois and loadData run.
        mPresenter = new HomePresenter(getContext(), this);

        // The two numbers and the fixed comma-separated string are passed to the presenter
        // unchanged.
        mPresenter.getAllPois(1, 1000,
                "2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,20,21,22,23,24,25,27,28,29,32,33,34,36,37,38,40,41,44,45,48,49,50,51,52,53,54,55,56,57,71,72,73,74,75,76,77,85,86,87,88,89,90,92,115,116,117,118,152,158");
        mPresenter.getHeader();

        // This only warns; the loading calls above and below still run without a connection.
        if (!isNetworkConnected()) {
            showAlertDialogButtonClicked(getString(R.string.home_citizen_fragment_title_error), getString(R.string.home_citizen_fragment_error));
        }

        // Setup recyclerView events. NestedScroll disable for smooth scrolling on HomeFragment
        RecyclerView recyclerEvents = view.findViewById(R.id.recycler_events);
        recyclerEvents.setNestedScrollingEnabled(false);
        // Events use a two-column grid, as walks do; news and both place lists scroll horizontally
        // in a single row.
        recyclerEvents.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mEventAdapter = new HomeEventsAdapter(getActivity(), this);
        recyclerEvents.setAdapter(mEventAdapter);
        // GO TO EVENT FRAGMENT
        Button btnDisplayAllEvents = view.findViewById(R.id.btn_display_all_events);
        // These button listeners dereference mHomeActivity, which onAttach has already set because
        // it runs before onCreateView.
        btnDisplayAllEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHomeActivity.displayEventsFragment();
            }
        });

        // Setup recyclerView news. NestedScroll disable for smooth scrolling on HomeFragment
        RecyclerView recyclerNews = view.findViewById(R.id.recycler_news);
        recyclerNews.setNestedScrollingEnabled(false);
        recyclerNews.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mNewsAdapter = new HomeNewsAdapter(getActivity(), this);
        recyclerNews.setAdapter(mNewsAdapter);
        // GO TO NEWS FRAGMENT
        Button btnDisplayAllNews = view.findViewById(R.id.btn_display_all_news);
        btnDisplayAllNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHomeActivity.displayNewsFragment();
            }
        });

        // Setup recyclerView walks. NestedScroll disable for smooth scrolling on HomeFragment
        RecyclerView recyclerWalks = view.findViewById(R.id.recycler_walks);
        recyclerWalks.setNestedScrollingEnabled(false);
        recyclerWalks.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mWalkAdapter = new HomeWalkAdapter(getActivity(), this);
        recyclerWalks.setAdapter(mWalkAdapter);
        // GO TO WALK FRAGMENT
        Button btnDisplayAllWalks = view.findViewById(R.id.btn_display_all_walks);
        btnDisplayAllWalks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHomeActivity.displayWalkFragment();
            }
        });


        // Setup recyclerView POI. NestedScroll disable for smooth scrolling on HomeFragment
        RecyclerView recyclerViewShops = view.findViewById(R.id.recycler_shops);
        recyclerViewShops.setNestedScrollingEnabled(false);
        // setHasFixedSize tells RecyclerView that adapter changes do not alter the list's own
        // size, so it can skip relayout of the list itself on updates.
        recyclerViewShops.setHasFixedSize(true);
        recyclerViewShops.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mShopsAdapter = new HomeAdapter(getActivity(), this);
        recyclerViewShops.setAdapter(mShopsAdapter);
        Button btnDisplayAllShops = view.findViewById(R.id.btn_display_all_shops);
        btnDisplayAllShops.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Setup recyclerGoOut POI. NestedScroll disable for smooth scrolling on HomeFragment
        RecyclerView recyclerGoOut = view.findViewById(R.id.recycler_go_out);
        recyclerGoOut.setNestedScrollingEnabled(false);
        recyclerGoOut.setHasFixedSize(true);
        recyclerGoOut.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mGoOutAdapter = new HomeAdapter(getActivity(), this);
        recyclerGoOut.setAdapter(mGoOutAdapter);
        Button btnDisplayAllGoOut = view.findViewById(R.id.btn_display_all_go_out);
        btnDisplayAllGoOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // COMMENTS
        Button btnGoToComments = view.findViewById(R.id.btn_go_to_comments);
        btnGoToComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHomeActivity.displayCommentsFragment();
            }
        });


        // The listener uses the application context taken here, while attached: the task may
        // complete after the fragment is detached, when getActivity() is null.
        Context appContext = getActivity().getApplicationContext();
        // getToken completes asynchronously; on failure the callback returns without posting or
        // saving anything.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // Get new FCM registration token
                        String token = task.getResult();

                        Log.wtf("wtf", "Cookies token different? /cookie token: " + (!token.equals(MyPreferences.readToken(appContext))));

                        // The token is posted on every successful fetch, whether or not it matches
                        // the stored one; only the local copy depends on the comparison below.
                        FirebaseUtils.postToken(token, appContext);

                        // we check if the token value is equal to the prefs value
                        // If yes nothing, if not we update it
                        if (!token.equals(MyPreferences.readToken(appContext))) {
                            // With do-not-disturb on, a changed token is posted but not saved, so
                            // the stored value stays different and the next fetch sees it as
                            // changed again.
                            if (!(MyPreferences.readDoNotDisturb(appContext))) {
                                Log.wtf("wtf","");
                                MyPreferences.writeToken(appContext, token);
                            }
                        }
                    }
                });


        // LOAD
        mNotifInteractor = new NotificationsInteractor(getContext(), this);
        // Runs independently of the presenter loads; its result arrives in onUnseenNotifs.
        mNotifInteractor.getUnseenNotifications();
        // Sets the refresh spinner on before startCitizen; stopRefreshingIfLoaded turns it off once
        // news, events and walks have all arrived.
        loadData();

        return view;
    }

    private void loadData() {
        mSwipeContainer.setRefreshing(true);
        Log.wtf("wtf", "loaded ");

        // List of POIS
        mPresenter.startCitizen();

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a HomeActivity throws ClassCastException here.
        mHomeActivity = (HomeActivity) context;
    }

    /**
     * Check if the app is connected to Internet.
     *
     * @return true if is connected, false otherwise.
     */

    private boolean isNetworkConnected() {
        // Uses getActivity(), so it must only be called while attached, as it is from
        // onCreateView; a null active network returns false without calling isConnected.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connectivityManager.getActiveNetworkInfo() != null) && connectivityManager
                .getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this pair is handled: request code 11 is what onPoiClick starts the shop screen
        // with, and the result data must then carry the updated Poi. Results for walks (12) and
        // walk creation (10) fall through with no effect.
        if (requestCode == 11 && resultCode == 11) {
            Poi poiUpdated = data.getParcelableExtra("poi_follow_status");
            mShopsAdapter.changeFollowStatus(poiUpdated);
            mGoOutAdapter.changeFollowStatus(poiUpdated);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is dropped at once here rather than waiting for stopRefreshingIfLoaded, so a
        // pull-to-refresh shows no progress while reloading.
        mSwipeContainer.setRefreshing(false);
        // This reruns only startCitizen; the place lists, the header and the unseen notifications
        // requested in onCreateView are not fetched again.
        mPresenter.startCitizen();
    }

    @Override
    public void displayEvents(List<Event> eventList) {
        Log.wtf("wtf", "size event ?  " + eventList.size());
        // The check skips callbacks that arrive after the fragment has left its activity, when
        // getString would throw and the views are no longer shown.
        if (isAdded()) {
            if (eventList.isEmpty())
                tvNoEvents.setVisibility(View.VISIBLE);
            else
                tvNoEvents.setVisibility(View.GONE);

            mEventAdapter.displayHomeEventList(eventList);
            // This is set even for an empty list, so an empty result still counts toward stopping
            // the spinner.
            isEventsDisplayed = true;
            stopRefreshingIfLoaded();
        }
    }

    @Override
    public void displayNews(List<News> newsList) {
        Log.wtf("wtf", "size news ?  " + newsList.size());
        if (isAdded()) {
            if (newsList.isEmpty())
                tvNoNews.setVisibility(View.VISIBLE);
            else
                tvNoNews.setVisibility(View.GONE);

            mNewsAdapter.displayHomeNewsList(newsList);
            isNewsDisplayed = true;
            stopRefreshingIfLoaded();
        }
    }

    @Override
    public void displayGoOutPois(List<Poi> goOutPoiList) {
        if (isAdded()) {

            // Example: a response with zero places shows mLayoutEmptyGoOut and hands the adapter
            // an empty list, which clears the row.
            if (goOutPoiList.size() == 0)
                mLayoutEmptyGoOut.setVisibility(View.VISIBLE);
            else
                mLayoutEmptyGoOut.setVisibility(View.GONE);

            mGoOutAdapter.displayHomeList(goOutPoiList);
        }
    }

    @Override
    public void displayWalks(List<Walk> walksList) {
        mWalkAdapter.displayHomeWalkList(walksList);
        // Walks count toward the spinner the same way as news and events.
        isWalksDisplayed = true;
        stopRefreshingIfLoaded();
    }

    /**
     * Every error callback stops the spinner directly, because stopRefreshingIfLoaded would never
     * see all three flags set after a failure.
     */
    @Override
    public void showErrorRetrievingGoOutPois() {
        if (isAdded()) {
            mSwipeContainer.setRefreshing(false);
            // The snackbar is anchored to the scroll view, and all four error callbacks show the
            // same server error text.
            Snackbar.make(mViewCitizen, getString(R.string.all_error_server), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * The presenter used here is the one created in onCreateView, so the one passed in is ignored.
     */
    @Override
    public void setPresenter(HomePresenter presenter) {
    }

    @Override
    public void displayShopsPois(List<Poi> shopsList) {
        // Each time we have to check if the view is added to its Activity
        if (isAdded()) {

            if (shopsList.size() == 0)
                mLayoutEmptyShops.setVisibility(View.VISIBLE);
            else
                mLayoutEmptyShops.setVisibility(View.GONE);


            mShopsAdapter.displayHomeList(shopsList);
        }
    }

    @Override
    public void showErrorRetrievingShopsPois() {
        if (isAdded()) {
            mSwipeContainer.setRefreshing(false);
            Snackbar.make(mViewCitizen, getString(R.string.all_error_server), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showErrorRetrievingNews() {
        if (isAdded()) {
            mSwipeContainer.setRefreshing(false);
            Snackbar.make(mViewCitizen, getString(R.string.all_error_server), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showErrorRetrievingEvents() {
        // Each time we have to check if the view is added to its Activity
        if (isAdded()) {
            mSwipeContainer.setRefreshing(false);
            Snackbar.make(mViewCitizen, getString(R.string.all_error_server), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPoiClick(Poi poi) {
        if (isAdded()) {

            // The Poi is sent as a Gson JSON string under "shop_clicked", and request code 11
            // routes the shop screen's result back to onActivityResult.
            Intent shopIntent = new Intent(getContext(), ShopActivity_.class);
            // REORDER_TO_FRONT brings an already running instance of the activity forward instead
            // of stacking a new one.
            shopIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            shopIntent.putExtra("shop_clicked", new Gson().toJson(poi));
            startActivityForResult(shopIntent, 11);
        }
    }

    @Override
    public void onEventClick(Event event) {
        Intent eventIntent = new Intent(getActivity(), EventActivity.class);
        eventIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The Event is passed directly as an extra, so the putExtra overload requires it to be
        // Parcelable or Serializable.
        eventIntent.putExtra("event_selected", event);
        startActivity(eventIntent);
    }

    @Override
    public void onNewsClick(News news) {

        Intent newsIntent = new Intent(getActivity(), NewsActivity.class);
        newsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The News is stored under the key "event_selected", so the receiving screen must read
        // that key.
        newsIntent.putExtra("event_selected", news);
        startActivity(newsIntent);
    }

    @Override
    public void onWalkClick(Walk walk) {
        Intent walkIntent = new Intent(getActivity(), WalkActivity_.class);
        walkIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The Walk is serialized with Gson under "walk_clicked"; request code 12 has no branch in
        // onActivityResult.
        walkIntent.putExtra("walk_clicked", new Gson().toJson(walk));
        startActivityForResult(walkIntent, 12);
    }

    @Override
    public void onCreateWalkCardClick() {
        // Starts the walk-creation screen with request code 10; its result is not handled here.
        startActivityForResult(new Intent(getActivity(), com.pelrivia.vitrybouge.route.CreateWalkActivity_.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), 10);
    }

    private void stopRefreshingIfLoaded() {
        // Example: news and events have arrived but walks have not, so two flags are true and the
        // spinner stays on until displayWalks sets the third.
        if (isNewsDisplayed && isEventsDisplayed && isWalksDisplayed)
            mSwipeContainer.setRefreshing(false);
    }

    /**
     * A modal dialog whose OK listener does nothing, so pressing OK only dismisses it, as
     * AlertDialog buttons do by default.
     */
    private void showAlertDialogButtonClicked(String titleError, String errorMessage) {
        // build alert dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        // set message of alert dialog
        dialogBuilder.setTitle(titleError);
        dialogBuilder.setMessage(errorMessage);
        dialogBuilder.setIcon(R.drawable.ic_logo);
        // set positive button
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        // create alert dialog
        AlertDialog alertDialog = dialogBuilder.create();
        // show alert dialog
        alertDialog.show();
    }

    @Override
    public void onUnseenNotifs(List<Notification> notif) {
        // Any non-empty list of unseen notifications flags HomeActivity; an empty list leaves it
        // untouched.
        if (!notif.isEmpty()) {
            // This is a static call, so it does not go through mHomeActivity.
            HomeActivity.notifReceived();
        }
    }
}
