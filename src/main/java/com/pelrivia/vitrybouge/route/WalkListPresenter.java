package com.pelrivia.vitrybouge.route;

import android.content.Context;

import com.pelrivia.sdk.PelriviaConfig;
import com.pelrivia.vitrybouge.database.DatabaseAppManager;
import com.pelrivia.vitrybouge.json.walk.BaseWalks;
import com.pelrivia.vitrybouge.networking.Headers;
import com.pelrivia.vitrybouge.networking.RetrofitService;
import com.pelrivia.vitrybouge.route.interfaces.OnRetrieveWalksListener;
import com.pelrivia.vitrybouge.utils.Utils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Presenter retrieving the predefined walks and hikes from the API using the retrofit library,
 * and the custom walks from the local database.
 */
class WalkListPresenter {

    private RetrofitService mClient;

    /**
     * Set by attachView; getAllWalks before attachView would throw on the first callback.
     */
    private OnRetrieveWalksListener mCallback;
    private Context mContext;
    private PelriviaConfig mPrxConfig;

    /* ****************************** request headers ************************************* */

    private Headers mHeaders;
    private DatabaseAppManager mDbManager;

    /**
     * Constructor
     *
     * @param context the application context
     */
    WalkListPresenter(Context context) {
        mContext = context;
        mHeaders = new Headers(mContext);
        mPrxConfig = PelriviaConfig.getInstance();
        mDbManager = new DatabaseAppManager(mContext);
        // The Retrofit client shares mHeaders, so the header state built here is the one each
        // request sends.
        Retrofit retrofit = Utils.initRetrofitClient(mHeaders, mContext);
        mClient = retrofit.create(RetrofitService.class);
    }

    /**
     * Calls the methods to get the walks: predefined, custom and hiking
     */
    void getAllWalks() {

        // Order matters for the listener: the two network calls are only enqueued, and custom
        // walks are delivered synchronously before either response.
        getPredefinedWalks();
        getCustomWalks();
        getHiking();
    }

    /**
     * Retrieves the predefined walks around the last known location
     */
    private void getPredefinedWalks() {
        HashMap<String, String> args = new HashMap<>();
        args.put("type", "classic");

        // The last known location is read when the request is built; a refresh is needed to use a
        // newer fix.
        Call<BaseWalks> call = mClient.getWalks(mHeaders.constructHeader(), mPrxConfig.getLastKnownLocation().latitude, mPrxConfig.getLastKnownLocation().longitude, args);

        call.enqueue(new Callback<BaseWalks>() {
            @Override
            public void onResponse(Call<BaseWalks> call, Response<BaseWalks> response) {

                // Only HTTP 200 counts as success. A 200 with a null body calls no callback at
                // all, so the caller's ready flag stays false.
                if (response.code() == 200) {

                    BaseWalks walks = response.body();

                    if (walks != null) {
                        mCallback.onRetrievePredefinedWalksSuccess(walks.getWalks());
                    }
                } else {
                    mCallback.onErrorRetrievingWalks();
                }
            }

            @Override
            public void onFailure(Call<BaseWalks> call, Throwable t) {
                mCallback.onErrorRetrievingWalks();
            }
        });
    }

    /**
     * Retrieves the hikes around the last known location
     */
    private void getHiking() {
        HashMap<String, String> args = new HashMap<>();
        args.put("type", "hiking");

        Call<BaseWalks> call = mClient.getWalks(mHeaders.constructHeader(), mPrxConfig.getLastKnownLocation().latitude, mPrxConfig.getLastKnownLocation().longitude, args);

        call.enqueue(new Callback<BaseWalks>() {
            @Override
            public void onResponse(Call<BaseWalks> call, Response<BaseWalks> response) {

                if (response.code() == 200) {

                    BaseWalks walks = response.body();

                    if (walks != null) {
                        mCallback.onRetrieveHikingSuccess(walks.getWalks());

                    }
                } else {
                    mCallback.onErrorRetrievingWalks();
                }
            }

            @Override
            public void onFailure(Call<BaseWalks> call, Throwable t) {
                mCallback.onErrorRetrievingWalks();
            }
        });
    }

    /**
     * Gets from the local database all the custom walks created previously in this app
     */
    private void getCustomWalks() {
        // Runs on the calling thread, so the database read happens on whatever thread calls
        // getAllWalks.
        mCallback.onRetrieveCustomWalksSuccess(mDbManager.getCustomWalks());
    }

    /**
     * Attaching the view from the interface
     *
     * @param viewEvent view event
     */
    void attachView(OnRetrieveWalksListener viewEvent) {
        // Only one listener is kept; a later attach replaces the earlier one.
        mCallback = viewEvent;
    }
}
