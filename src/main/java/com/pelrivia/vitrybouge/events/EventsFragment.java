/*
 * Lists every event in a two-column grid, reusing the home screen's event adapter and its click
 * listener. loadData turns on the spinner and sends the events request with the shared headers.
 * Its answer either fills the adapter and toggles the empty-list text, or shows a server error
 * snackbar. A load runs once the view exists and again on every pull to refresh. The views and the
 * client are only created in onCreateView, so loadData must not run before it.
 */
package com.pelrivia.vitrybouge.events;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.pelrivia.vitrybouge.BaseFragment;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.home.HomeEventsAdapter;
import com.pelrivia.vitrybouge.home.OnHomeEventClickListener;
import com.pelrivia.vitrybouge.json.events.BaseEvent;
import com.pelrivia.vitrybouge.json.events.Event;
import com.pelrivia.vitrybouge.networking.Headers;
import com.pelrivia.vitrybouge.networking.RetrofitService;
import com.pelrivia.vitrybouge.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Overlay listing all the events, with pull to refresh; a tap opens EventActivity with the event
 * under "event_selected", as the home screen does.
 */
public class EventsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnHomeEventClickListener {

    private SwipeRefreshLayout mSwipeContainer;
    private TextView mTvNoEvents;
    private HomeEventsAdapter mAdapter;
    /**
     * Builds the request headers; it is created in onCreateView together with the Retrofit service
     * below, which uses it.
     */
    private Headers mHeaders;
    private RetrofitService mClient;

    public EventsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events, container, false);
        mSwipeContainer = view.findViewById(R.id.swipe_container_events);
        mSwipeContainer.setOnRefreshListener(this);
        mTvNoEvents = view.findViewById(R.id.text_no_events_list);

        RecyclerView recyclerEvents = view.findViewById(R.id.recycler_events_list);
        // The grid shows two event cards per row.
        recyclerEvents.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mAdapter = new HomeEventsAdapter(getActivity(), this);
        recyclerEvents.setAdapter(mAdapter);

        mHeaders = new Headers(getContext());
        mClient = Utils.initRetrofitClient(mHeaders, getContext()).create(RetrofitService.class);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts here, once onCreateView has bound the swipe container, the adapter
        // and the client that loadData uses.
        loadData();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    private void loadData() {
        // The spinner is turned on in code because a first load does not come from a swipe;
        // displayEvents and showError are what turn it off.
        mSwipeContainer.setRefreshing(true);
        // The empty map sends no query parameters, so the whole list of events is requested.
        mClient.getEvents(mHeaders.constructHeader(), new HashMap<>()).enqueue(new Callback<BaseEvent>() {
            @Override
            public void onResponse(Call<BaseEvent> call, Response<BaseEvent> response) {
                // Only code 200 with a body counts as success. A null events list becomes an empty
                // one, which makes the "no events" text visible.
                if (response.code() == 200 && response.body() != null) {
                    List<Event> events = response.body().getEvents();
                    displayEvents(events != null ? events : new ArrayList<>());
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<BaseEvent> call, Throwable t) {
                showError();
            }
        });
    }

    private void displayEvents(List<Event> eventList) {
        // The answer can arrive after the overlay is closed.
        if (isAdded()) {
            mSwipeContainer.setRefreshing(false);
            // The empty-list text and the adapter are updated together, so an empty answer hides
            // the grid's content and shows the message.
            mTvNoEvents.setVisibility(eventList.isEmpty() ? View.VISIBLE : View.GONE);
            mAdapter.displayHomeEventList(eventList);
        }
    }

    private void showError() {
        // This uses the same isAdded guard as displayEvents, because getString needs the fragment
        // to be attached when a late callback arrives.
        if (isAdded()) {
            mSwipeContainer.setRefreshing(false);
            Snackbar.make(mSwipeContainer, getString(R.string.all_error_server), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEventClick(Event event) {
        Intent eventIntent = new Intent(getActivity(), EventActivity.class);
        // REORDER_TO_FRONT brings an EventActivity already in the task to the front instead of
        // stacking another one.
        eventIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The key must match the one EventActivity reads with getParcelableExtra.
        eventIntent.putExtra("event_selected", event);
        startActivity(eventIntent);
    }
}
