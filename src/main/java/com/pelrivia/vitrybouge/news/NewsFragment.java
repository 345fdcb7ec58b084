/*
 * Shows all the news in a two-column grid through the home adapter, loading them once the view
 * exists and again on each pull. The api client and headers are made in onCreateView, and loadData
 * reuses them. Its answer arrives in a callback: either the grid is filled and the empty label
 * toggled, or a server-error snackbar is shown. Both paths stop the spinner, but only while the
 * fragment is still added. A tap opens the detail screen.
 */
package com.pelrivia.vitrybouge.news;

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
import com.pelrivia.vitrybouge.home.HomeNewsAdapter;
import com.pelrivia.vitrybouge.home.OnHomeNewsClickListener;
import com.pelrivia.vitrybouge.json.news.BaseNews;
import com.pelrivia.vitrybouge.json.news.News;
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
 * Overlay listing all the news, with pull to refresh; a tap opens NewsActivity with the news under
 * "event_selected", as the home screen does.
 */
public class NewsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnHomeNewsClickListener {

    private SwipeRefreshLayout mSwipeContainer;
    private TextView mTvNoNews;
    private HomeNewsAdapter mAdapter;
    /**
     * Created per view in onCreateView and reused by every loadData call, first load and pulls
     * alike.
     */
    private Headers mHeaders;
    private RetrofitService mClient;

    public NewsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        mSwipeContainer = view.findViewById(R.id.swipe_container_news);
        mSwipeContainer.setOnRefreshListener(this);
        mTvNoNews = view.findViewById(R.id.text_no_news_list);

        RecyclerView recyclerNews = view.findViewById(R.id.recycler_news_list);
        // Two columns; each cell shows one news.
        recyclerNews.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The adapter reports taps back to onNewsClick on this fragment.
        mAdapter = new HomeNewsAdapter(getActivity(), this);
        recyclerNews.setAdapter(mAdapter);

        mHeaders = new Headers(getContext());
        mClient = Utils.initRetrofitClient(mHeaders, getContext()).create(RetrofitService.class);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs once the view exists, so mSwipeContainer and mAdapter are already
        // assigned; onRefresh repeats the same request on a pull.
        loadData();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    private void loadData() {
        // Set for the first load as well as for a pull, so the spinner marks every request until
        // displayNews or showError stops it.
        mSwipeContainer.setRefreshing(true);
        // The empty map sends no query parameters; Retrofit runs the call in the background and
        // delivers the callback on the main thread.
        mClient.getNews(mHeaders.constructHeader(), new HashMap<>()).enqueue(new Callback<BaseNews>() {
            @Override
            public void onResponse(Call<BaseNews> call, Response<BaseNews> response) {
                // Only a 200 with a body counts; any other code or an empty body goes to
                // showError. A missing news key becomes an empty list, which shows the no-news
                // label.
                if (response.code() == 200 && response.body() != null) {
                    List<News> news = response.body().getNews();
                    displayNews(news != null ? news : new ArrayList<>());
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<BaseNews> call, Throwable t) {
                // A network or parsing failure ends the same way as a bad status.
                showError();
            }
        });
    }

    private void displayNews(List<News> newsList) {
        // The answer can arrive after the overlay is closed.
        if (isAdded()) {
            mSwipeContainer.setRefreshing(false);
            // Example: an empty list shows the label over an empty grid, and three news hide it.
            mTvNoNews.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
            // The adapter's list is replaced on each load, so a pull does not append duplicates of
            // the previous answer.
            mAdapter.displayHomeNewsList(newsList);
        }
    }

    private void showError() {
        if (isAdded()) {
            mSwipeContainer.setRefreshing(false);
            // Anchored to the swipe container; the previous grid stays on screen, since the
            // adapter is not cleared.
            Snackbar.make(mSwipeContainer, getString(R.string.all_error_server), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNewsClick(News news) {
        Intent newsIntent = new Intent(getActivity(), NewsActivity.class);
        // REORDER_TO_FRONT brings an existing NewsActivity forward rather than creating another
        // one.
        newsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        newsIntent.putExtra("event_selected", news);
        startActivity(newsIntent);
    }
}
