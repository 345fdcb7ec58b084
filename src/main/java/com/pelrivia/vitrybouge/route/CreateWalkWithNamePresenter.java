/*
 * Sends a name search for points of interest near a location and reports the result to a listener.
 * requestPois builds a query map from the coordinates and an optional name, then sends it with the
 * header from the Headers bean. Each request ends in exactly one listener call. initClient must
 * run after mHeaders is assigned, and attachView must run before a response arrives.
 */
package com.pelrivia.vitrybouge.route;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.pelrivia.vitrybouge.json.pois.BasePois;
import com.pelrivia.vitrybouge.networking.Headers;
import com.pelrivia.vitrybouge.networking.RetrofitService;
import com.pelrivia.vitrybouge.route.interfaces.OnGetPoisWithNameListener;
import com.pelrivia.vitrybouge.utils.Utils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EBean
public class CreateWalkWithNamePresenter {

    private RetrofitService mClient;
    private Context mContext;
    private OnGetPoisWithNameListener mCallback;
    @Bean Headers mHeaders;

    CreateWalkWithNamePresenter(Context context){
        this.mContext = context;
    }

    @AfterInject
    void initClient(){
        mClient = Utils.initRetrofitClient(mHeaders, mContext)
                .create(RetrofitService.class);
    }

    /**
     * location must be non-null. For example, query "bak" at (48.79, 2.39) sends lat=48.79,
     * long=2.39 and name=bak.
     */
    void requestPois(LatLng location, String query){
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("lat", location.latitude);
        paramsMap.put("long", location.longitude);
        // A blank query omits "name" entirely, so the server returns unfiltered results. A null
        // query would throw here.
        if(! query.isEmpty()) {
            paramsMap.put("name", query);
        }
        mClient.getPoisforResearchEngine(mHeaders.constructHeader(), paramsMap)
                .enqueue(new Callback<BasePois>() {
                    @Override
                    public void onResponse(Call<BasePois> call, Response<BasePois> response) {
                        // Success needs status 200 and a body with a non-null POI list. An empty
                        // list still counts as success, while a null body or a null list is
                        // reported as an error.
                        if (response.code() == 200) {
                            BasePois basePois = response.body();
                            if(basePois != null && basePois.getPois() != null ) {
                                Log.wtf("wtf", "passeee");
                                mCallback.onGetPoiWithNameSuccess(basePois.getPois());
                            } else {
                                mCallback.onErrorGettingPoisWithName();
                            }
                        } else {
                            mCallback.onErrorGettingPoisWithName();
                        }
                    }

                    @Override
                    public void onFailure(Call<BasePois> call, Throwable t) {
                        // Network or parsing failures reach the same error callback as bad status
                        // codes.
                        mCallback.onErrorGettingPoisWithName();
                    }
                });
    }

    void attachView(OnGetPoisWithNameListener listener) {
        this.mCallback = listener;
    }

}
