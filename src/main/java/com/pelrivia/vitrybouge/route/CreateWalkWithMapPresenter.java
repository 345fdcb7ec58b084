/*
 * Fetches points of interest near a coordinate and reports them to a listener. requestPois sends
 * the coordinate, a fixed third value of 5000.0 and the header from the injected Headers bean.
 * parseResponse then flattens the partners in the response into one Poi list. initClient must run
 * after mHeaders is set. attachView must be called before any response arrives, because both
 * callbacks go straight to mCallback.
 */
package com.pelrivia.vitrybouge.route;

import android.content.Context;

import com.pelrivia.vitrybouge.json.map.BaseMap;
import com.pelrivia.vitrybouge.json.partner.Partner;
import com.pelrivia.vitrybouge.json.pois.Poi;
import com.pelrivia.vitrybouge.networking.Headers;
import com.pelrivia.vitrybouge.networking.RetrofitService;
import com.pelrivia.vitrybouge.route.interfaces.OnGetPoisOnMapListener;
import com.pelrivia.vitrybouge.utils.Utils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EBean
public class CreateWalkWithMapPresenter {

    /**
     * Built once in initClient and null until then, so requestPoisOnMap needs initClient to have
     * run.
     */
    private RetrofitService mClient;
    private Context mContext;
    private OnGetPoisOnMapListener mCallback;
    @Bean Headers mHeaders;

    CreateWalkWithMapPresenter(Context context){
        this.mContext = context;
    }

    @AfterInject
    void initClient(){
        // Reads mHeaders, so this must run after the Headers bean is assigned.
        mClient = Utils.initRetrofitClient(mHeaders, mContext)
                .create(RetrofitService.class);
    }

    /**
     * Asynchronous: it returns at once, and the result comes later through mCallback.
     */
    void requestPoisOnMap(double latitude, double longitude){

        mClient.getPoisOnMap(mHeaders.constructHeader(), latitude, longitude, 5000.0)
                .enqueue(new Callback<BaseMap>() {
                    @Override
                    public void onResponse(Call<BaseMap> call, Response<BaseMap> response) {
                        // Only status 200 counts as success; any other code, such as 404 or 500,
                        // reaches the same error callback as a network failure.
                        if(response.code() == 200){
                            mCallback.onGetPoisOnMapSuccess(parseResponse(response.body()));
                        } else {
                            mCallback.onErrorGettingPoiOnMap();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseMap> call, Throwable t) {
                        mCallback.onErrorGettingPoiOnMap();
                    }
                });
    }

    /**
     * Concatenates the Poi lists of every partner in order; e.g. partners with 2, none and 3 POIs
     * give a list of 5. A null body or no partners gives an empty list, never null.
     */
    private List<Poi> parseResponse(BaseMap baseMap){
        List<Poi> pois = new ArrayList<>();
        if(baseMap == null) return pois;
        List<Partner> partners = baseMap.getData().getPartners();
        if(partners == null || partners.isEmpty()) return pois;
        for(Partner partner : baseMap.getData().getPartners()){
            List<Poi> partnersPois = partner.getPois();
            // Partners whose list is null or empty add nothing.
            if (partnersPois == null || partnersPois.isEmpty()) { continue; }
            pois.addAll(partnersPois);
        }
        return pois;
     }

    void attachView(OnGetPoisOnMapListener listener) {
        this.mCallback = listener;
    }

}
