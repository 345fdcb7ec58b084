/*
 * Sends the category screen's network requests through a Retrofit client and turns each answer
 * into one callback on the listener. getPartners asks for one page of partners near a position and
 * flattens every partner's places into a single list. followPoi sends one place id to the follow
 * or the unfollow endpoint. Requests are queued asynchronously, so results reach the listener
 * after the calling method has returned.
 */
package com.pelrivia.vitrybouge.categories;

import android.content.Context;

import com.pelrivia.vitrybouge.json.partner.Partner;
import com.pelrivia.vitrybouge.json.pois.Poi;
import com.pelrivia.vitrybouge.json.shop.BaseShop;
import com.pelrivia.vitrybouge.json.shop.ShopData;
import com.pelrivia.vitrybouge.networking.Headers;
import com.pelrivia.vitrybouge.networking.RetrofitService;
import com.pelrivia.vitrybouge.shops.OnFollowPoiListener;
import com.pelrivia.vitrybouge.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoriesInteractor {

    private RetrofitService mClient;
    private CategoriesInteractorInterface mCallback;
    private Headers mHeaders;

    public CategoriesInteractor(CategoriesInteractorInterface callback, Context context){
        this.mCallback = callback;
        // The same Headers object configures the client and also builds the header passed with
        // each call.
        this.mHeaders = new Headers(context);
        mClient = Utils.initRetrofitClient(mHeaders, context).create(RetrofitService.class);
    }

    public void getPartners(int page, int size, double latitude, double longitude, String categories){
        // Query values are sent as strings: categories is the comma-separated tag string as given,
        // page counts from 1, and size is the page length.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("categories", categories);
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("size", String.valueOf(size));
        mClient.getPartners(mHeaders.constructHeader(), latitude, longitude, paramsMap)
                .enqueue(new Callback<BaseShop>() {
                    @Override
                    public void onResponse(Call<BaseShop> call, Response<BaseShop> response) {
                        // Only status 200 counts as success. Any other status ends in onError, and
                        // so does a transport failure below.
                        if (response.code() == 200){
                            BaseShop baseShop = response.body();
                            if (baseShop != null){
                                List<Poi> poiList = new ArrayList<>();
                                ShopData shopData = baseShop.getData();
                                // Places are appended partner by partner in the server's order, so
                                // two partners with two places each give four places.
                                for (int i = 0; i < shopData.getPartners().size(); i++){
                                    Partner partner = shopData.getPartners().get(i);
                                    poiList.addAll(partner.getPois());
                                }
                                // The requested page is sent back so the caller can drop answers
                                // to pages it no longer wants. The total is the server's count,
                                // not the size of this list.
                                mCallback.onGetPois(page, shopData.getCount(), poiList);
                            }
                        }
                        else{
                            mCallback.onError();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseShop> call, Throwable t) {
                        mCallback.onError();
                    }
                });
    }

    /**
     * Follows (true) or unfollows (false) one place; on success the same, unchanged place is handed
     * back, and the list flips its flag itself.
     */
    public void followPoi(final Poi poi, boolean follow){
        // The request body has the shape {"ids": [id]}, a list with one element.
        Map<String, List<Integer>> followMap = new HashMap<>();
        List<Integer> ids = new ArrayList<>();
        ids.add(poi.getId());
        followMap.put("ids", ids);
        // The flag only picks the endpoint; both endpoints get the same body and callbacks.
        Call<Void> call = follow ? mClient.followPois(mHeaders.constructHeader(), followMap)
                : mClient.unfollowPois(mHeaders.constructHeader(), followMap);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.code() == 200) {
                    // poi is the argument captured when the request was made, not anything read
                    // from the response.
                    mCallback.onFollowPoiSuccess(poi);
                } else {
                    mCallback.onErrorFollowingPoi();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                mCallback.onErrorFollowingPoi();
            }
        });
    }

    /**
     * Extends OnFollowPoiListener, so follow results use that listener's methods while page
     * results use the two methods below.
     */
    public interface CategoriesInteractorInterface extends OnFollowPoiListener {
        void onGetPois(int page, int totalCount, List<Poi> poiList);
        void onError();
    }
}
