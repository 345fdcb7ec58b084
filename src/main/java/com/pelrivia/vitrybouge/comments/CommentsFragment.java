/*
 * Fetches the comments around the SDK's last known location and shows them in a list. onCreateView
 * builds the views, the adapter and a network client that shares one Headers object. onViewCreated
 * then runs the first load, and each pull to refresh runs it again. The request runs
 * asynchronously, and its callback updates the list or shows a snackbar only while the fragment is
 * still added.
 */
package com.pelrivia.vitrybouge.comments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.pelrivia.sdk.PelriviaConfig;
import com.pelrivia.vitrybouge.BaseFragment;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.comments.create_comment.CreateCommentActivity;
import com.pelrivia.vitrybouge.comments.mycomments.MyCommentsActivity;
import com.pelrivia.vitrybouge.comments.mycomments.MyCommentsAdapter;
import com.pelrivia.vitrybouge.json.comments.BaseComment;
import com.pelrivia.vitrybouge.networking.Headers;
import com.pelrivia.vitrybouge.networking.RetrofitService;
import com.pelrivia.vitrybouge.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Overlay of the citizen comments: the comments near the user's last known location, with pull to
 * refresh, and the buttons to create a comment and to see the user's own.
 */
public class CommentsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * All four are set in onCreateView and used by loadData, which is why the first load waits for
     * onViewCreated.
     */
    private SwipeRefreshLayout mSwipeContainer;
    private MyCommentsAdapter mAdapter;
    private Headers mHeaders;
    private RetrofitService mClient;

    public CommentsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comments, container, false);

        mSwipeContainer = view.findViewById(R.id.swipe_container_comments);
        mSwipeContainer.setOnRefreshListener(this);

        RecyclerView recyclerComments = view.findViewById(R.id.recycler_comments);
        recyclerComments.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The "comments_nearby" tag gives the header the nearby title.
        mAdapter = new MyCommentsAdapter(getContext(), "comments_nearby");
        recyclerComments.setAdapter(mAdapter);

        Button btnCreateComment = view.findViewById(R.id.btn_create_comment);
        btnCreateComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCreateComment();
            }
        });

        Button btnMyComments = view.findViewById(R.id.btn_my_comments);
        btnMyComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMyComments();
            }
        });

        // The same Headers object builds the client here and, in loadData, the header map of each
        // request.
        mHeaders = new Headers(getContext());
        mClient = Utils.initRetrofitClient(mHeaders, getContext()).create(RetrofitService.class);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * Asks for the comments around the last known location; the overlay is only opened with
     * location on.
     */
    private void loadData() {
        // Turns the spinner on by hand, because onRefresh runs only for a pull, and the first load
        // from onViewCreated needs it as well.
        mSwipeContainer.setRefreshing(true);
        LatLng location = PelriviaConfig.getInstance().getLastKnownLocation();
        Map<String, Object> params = new HashMap<>();
        // The keys lat and long carry the coordinates to getComments.
        params.put("lat", location.latitude);
        params.put("long", location.longitude);

        mClient.getComments(mHeaders.constructHeader(), params).enqueue(new Callback<BaseComment>() {
            @Override
            public void onResponse(@NonNull Call<BaseComment> call, @NonNull Response<BaseComment> response) {
                // The answer can arrive after the fragment was detached. getString needs an
                // attached fragment and would throw IllegalStateException without a context, so
                // the callback stops here.
                if (!isAdded()) {
                    return;
                }
                mSwipeContainer.setRefreshing(false);
                BaseComment comments = response.body();
                if (response.code() == 200 && comments != null) {
                    // A count of 0 or a null list both count as empty: a count of 0 with a
                    // non-empty list still shows an empty list. The fresh empty list passed clears
                    // any older results.
                    if (comments.getCount() == 0 || comments.getComments() == null) {
                        mAdapter.displayCommentsList(new ArrayList<>());
                        Snackbar.make(mSwipeContainer, getString(R.string.comments_fragment_no_comments), Snackbar.LENGTH_LONG).show();
                    } else {
                        mAdapter.displayCommentsList(comments.getComments());
                    }
                } else {
                    // A code other than 200, or a missing body, keeps the current list and only
                    // shows the server error.
                    Snackbar.make(mSwipeContainer, getString(R.string.all_error_server), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseComment> call, @NonNull Throwable t) {
                // Network failures get the same message as server errors, and the list is left as
                // it was.
                if (isAdded()) {
                    mSwipeContainer.setRefreshing(false);
                    Snackbar.make(mSwipeContainer, getString(R.string.all_error_server), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void openCreateComment() {
        startActivity(new Intent(getContext(), CreateCommentActivity.class));
    }

    private void openMyComments() {
        startActivity(new Intent(getContext(), MyCommentsActivity.class));
    }
}
