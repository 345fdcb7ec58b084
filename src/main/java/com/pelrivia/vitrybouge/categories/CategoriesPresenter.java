/*
 * Passes requests from the category fragment to the interactor and passes the interactor's results
 * back unchanged, keeping the view free of network code. followPoi and unfollowPoi both become one
 * interactor call, with a true or false flag, while onGetPois and onError become onPoisLoaded and
 * showErrorRetrievingPois.
 */
package com.pelrivia.vitrybouge.categories;

import android.content.Context;

import com.pelrivia.vitrybouge.json.pois.Poi;
import com.pelrivia.vitrybouge.shops.OnFollowPoiListener;

import java.util.List;

public class CategoriesPresenter implements CategoriesInteractor.CategoriesInteractorInterface {

    private CategoriesInteractor mInteractor;
    private CategoriesPresenterInterface mCallback;

    public CategoriesPresenter(CategoriesPresenterInterface callback, Context context) {
        this.mCallback = callback;
        // The interactor is created here with this presenter as its listener, so every network
        // answer passes through the methods below.
        this.mInteractor = new CategoriesInteractor(this, context);
    }

    public void getPartners(int page, int size, double latitude, double longitude, String tags){
        mInteractor.getPartners(page, size, latitude, longitude, tags);
    }

    public void followPoi(Poi poi){
        mInteractor.followPoi(poi, true);
    }

    public void unfollowPoi(Poi poi){
        mInteractor.followPoi(poi, false);
    }

    @Override
    public void onFollowPoiSuccess(Poi poi) {
        mCallback.onFollowPoiSuccess(poi);
    }

    @Override
    public void onErrorFollowingPoi() {
        mCallback.onErrorFollowingPoi();
    }

    @Override
    public void onGetPois(int page, int totalCount, List<Poi> poiList) {
        mCallback.onPoisLoaded(page, totalCount, poiList);
    }

    @Override
    public void onError() {
        mCallback.showErrorRetrievingPois();
    }

    public interface CategoriesPresenterInterface extends OnFollowPoiListener {
        void onPoisLoaded(int page, int totalCount, List<Poi> poiList);
        void showErrorRetrievingPois();
    }
}
