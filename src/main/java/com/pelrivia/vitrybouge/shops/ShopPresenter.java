/*
 * Calls the server for a point of interest's followers and to follow or unfollow it, reporting
 * each outcome to one of two listeners attached separately. mHeaders must be set before
 * initClient, and initClient must run before any request, since every request uses both mClient
 * and mHeaders. Only HTTP 200 counts as success; any other code or a network failure calls the
 * listener's error method.
 */
package com.pelrivia.vitrybouge.shops;

import android.content.Context;

import com.pelrivia.vitrybouge.json.follow.BaseFollowers;
import com.pelrivia.vitrybouge.networking.Headers;
import com.pelrivia.vitrybouge.networking.RetrofitService;
import com.pelrivia.vitrybouge.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ShopPresenter {

    private RetrofitService mClient;
    private Context mContext;
    private OnGetFollowersListener mFollowersCallback;
    private OnFollowPoiListener mFollowPoiCallback;

    /**
     * Left package-visible so a subclass can fill it before initClient.
     */
    Headers mHeaders;

    /**
     * Stores the context only; no client exists until initClient runs.
     */
    ShopPresenter(Context context) {
        mContext = context;
    }

    void initClient() {
        Retrofit retrofit = Utils.initRetrofitClient(mHeaders, mContext);

        mClient = retrofit.create(RetrofitService.class);
    }

    // followers
    void getFollowers(int poiId) {

        // Headers are rebuilt for every request from mHeaders.
        mClient.getFollowers(mHeaders.constructHeader(), poiId).enqueue(new Callback<BaseFollowers>() {
            @Override
            public void onResponse(Call<BaseFollowers> call, Response<BaseFollowers> response) {
                if (response.code() == 200) {
                    BaseFollowers followers = response.body();

                    // A 200 answer with an empty body calls neither the success nor the error
                    // method.
                    if (followers != null) {

                        mFollowersCallback.onGetFollowers(followers.getData().getFollowers());
                    }
                }
                else {
                    mFollowersCallback.onErrorGettingFollowers();
                }
            }

            @Override
            public void onFailure(Call<BaseFollowers> call, Throwable t) {
                mFollowersCallback.onErrorGettingFollowers();

            }
        });
    }

    /**
     * Replaces any earlier listener; only one followers listener is kept.
     */
    void attachFollowersView(OnGetFollowersListener callback) {
        mFollowersCallback = callback;
    }

    // follow poi
    void followPois(int poiId) {
        // Body is a map holding one list, so poiId 42 is sent as {"ids": [42]}.
        Map<String, List<Integer>> followMap = new HashMap<>();
        List<Integer> ids = new ArrayList<>();
        ids.add(poiId);
        followMap.put("ids", ids);

        mClient.followPois(mHeaders.constructHeader(), followMap).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.code() == 200) {
                    // Success passes null rather than the point of interest, so the listener
                    // learns nothing from the argument about which one changed.
                    mFollowPoiCallback.onFollowPoiSuccess(null);
                }
                else {
                    mFollowPoiCallback.onErrorFollowingPoi();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                mFollowPoiCallback.onErrorFollowingPoi();
            }
        });
    }

    /**
     * Builds the same single-id body as followPois and reports to the same listener, so a listener
     * cannot tell an unfollow from a follow by the callback alone.
     */
    void unfollowPois(int poiId) {
        Map<String, List<Integer>> followMap = new HashMap<>();
        List<Integer> ids = new ArrayList<>();
        ids.add(poiId);
        followMap.put("ids", ids);

        mClient.unfollowPois(mHeaders.constructHeader(), followMap).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.code() == 200) {
                    mFollowPoiCallback.onFollowPoiSuccess(null);
                }
                else {
                    mFollowPoiCallback.onErrorFollowingPoi();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                mFollowPoiCallback.onErrorFollowingPoi();
            }
        });
    }

    /**
     * Replaces any earlier listener; both follow and unfollow answers go to it.
     */
    void attachFollowPoiView(OnFollowPoiListener callback) {
        mFollowPoiCallback = callback;
    }

}
