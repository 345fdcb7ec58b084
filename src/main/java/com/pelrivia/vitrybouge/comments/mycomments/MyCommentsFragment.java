/*
 * Shows the comments returned for the current user in a pull-to-refresh list and acts as the view
 * side of the contract. Both resuming and pulling to refresh turn the spinner on and call the
 * presenter's start, and each of the three show methods turns it off again. The presenter must
 * have been attached through setPresenter before onResume runs.
 */
package com.pelrivia.vitrybouge.comments.mycomments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.pelrivia.vitrybouge.BaseFragment;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.json.comments.Comment;

import java.util.List;

public class MyCommentsFragment extends BaseFragment implements MyCommentsContract.View, SwipeRefreshLayout.OnRefreshListener {
    private MyCommentsContract.Presenter mPresenter;

    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mCommentsRV;
    private MyCommentsAdapter mAdapter;

    public static MyCommentsFragment newInstance() {
        return new MyCommentsFragment();
    }

    @Override
    public void setPresenter(MyCommentsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        final View view = inflater.inflate(R.layout.fragment_my_comments, container, false);

        mSwipeLayout = view.findViewById(R.id.swipe_container_my_comments);
        // Scales the spinner in as it appears and lets it travel from the top edge down to 200
        // pixels.
        mSwipeLayout.setProgressViewOffset(true, 0, 200);
        mSwipeLayout.setOnRefreshListener(this);

        mCommentsRV = view.findViewById(R.id.recycler_my_comments);
        mCommentsRV.setHasFixedSize(true);
        mCommentsRV.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The "my_comments" tag makes the adapter's header show the my-comments title.
        mAdapter = new MyCommentsAdapter(getContext(), "my_comments");
        mCommentsRV.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume refreshes the list each time the fragment comes back to the
        // foreground, not only on first creation.
        mSwipeLayout.setRefreshing(true);
        mPresenter.start();
    }

    @Override
    public void onRefresh() {
        mSwipeLayout.setRefreshing(true);
        mPresenter.start();
    }

    @Override
    public void showMyComments(List<Comment> commentList) {
        // A response can arrive after the fragment was detached; the check then skips touching the
        // adapter and the spinner.
        if (isAdded()) {
            mAdapter.displayCommentsList(commentList);
            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void showNoComments() {
        // getString needs an attached fragment, so without this check a late response would fail
        // instead of being dropped.
        if (isAdded()) {
            Snackbar.make(mSwipeLayout, getString(R.string.comments_fragment_no_comments), Snackbar.LENGTH_LONG).show();
            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void showError() {
        if(isAdded()){
            Snackbar.make(mSwipeLayout, getString(R.string.all_error_server), Snackbar.LENGTH_SHORT).show();
            mSwipeLayout.setRefreshing(false);
        }
    }
}
