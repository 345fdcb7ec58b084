/*
 * Extends ShopActivity to supply its presenter and bind its views. onCreate makes this activity's
 * OnViewChangedNotifier the current one, registers the activity, creates the presenter and runs
 * onShopAfterInject, all before super.onCreate and before any layout exists. Setting activity_shop
 * afterwards goes through the setContentView overrides, which fire onViewChanged. That callback
 * fills every view field, attaches the follow and call click handlers, finds the map fragment and
 * only then runs onShopAfterViews, so that hook can rely on bound views.
 */
package com.pelrivia.vitrybouge.shops;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelrivia.vitrybouge.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShopActivity_ extends ShopActivity implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShopActivity_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ and anything done during super.onCreate attach to this activity's
        // notifier; the previous notifier is put back right after, so later components are not
        // registered here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Views are only bound after this call, through the override below; nothing before it may
        // touch the view fields.
        setContentView(R.layout.activity_shop);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives onViewChanged a lookup through the HasViews interface that resolves ids in this
        // activity's content view.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The presenter is built with no root fragment, so its headers are built from this
        // activity's context alone.
        mShopPresenter = ShopPresenter_.getInstance_(this, null);
        // Runs while every view field is still null, because the layout has not been set yet.
        onShopAfterInject();
    }

    /**
     * All three setContentView overloads notify after setting the layout, so the fields are
     * rebound whichever one is used.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null when the current layout lacks that id; only btnFollow and tvCall
        // are null-checked below before use.
        tvPoiName = hasViews.internalFindViewById(R.id.text_poi_name);
        tvDistance = hasViews.internalFindViewById(R.id.text_distance);
        tvTravelTime = hasViews.internalFindViewById(R.id.text_travel_time);
        tvCall = hasViews.internalFindViewById(R.id.button_call);
        layoutAnimations = hasViews.internalFindViewById(R.id.layout_animations);
        poiImage = hasViews.internalFindViewById(R.id.poi_image);
        arrowImage = hasViews.internalFindViewById(R.id.image_arrow_horaire);
        tvHoraire = hasViews.internalFindViewById(R.id.tv_horaire);
        scrollView = hasViews.internalFindViewById(R.id.scrollview);
        description = hasViews.internalFindViewById(R.id.description);
        toolbar = hasViews.internalFindViewById(R.id.toolbar_shop);
        spinner = hasViews.internalFindViewById(R.id.spinner);
        tvAddress = hasViews.internalFindViewById(R.id.text_address);
        btnFollow = hasViews.internalFindViewById(R.id.button_follow);
        tvNbFollowers = hasViews.internalFindViewById(R.id.text_nb_followers);
        tvhorairemorning1 = hasViews.internalFindViewById(R.id.horaire_morning_1);
        tvhorairemorning3 = hasViews.internalFindViewById(R.id.horaire_morning_3);
        tvhorairemorning4 = hasViews.internalFindViewById(R.id.horaire_morning_4);
        tvhorairemorning5 = hasViews.internalFindViewById(R.id.horaire_morning_5);
        tvhorairemorning6 = hasViews.internalFindViewById(R.id.horaire_morning_6);
        tvhorairemorning2 = hasViews.internalFindViewById(R.id.horaire_morning_2);
        tvhorairemorning7 = hasViews.internalFindViewById(R.id.horaire_morning_7);
        tvhoraireafternoon1 = hasViews.internalFindViewById(R.id.horaire_afternoon_1);
        tvhoraireafternoon2 = hasViews.internalFindViewById(R.id.horaire_afternoon_2);
        tvhoraireafternoon3 = hasViews.internalFindViewById(R.id.horaire_afternoon_3);
        tvhoraireafternoon4 = hasViews.internalFindViewById(R.id.horaire_afternoon_4);
        tvhoraireafternoon5 = hasViews.internalFindViewById(R.id.horaire_afternoon_5);
        tvhoraireafternoon6 = hasViews.internalFindViewById(R.id.horaire_afternoon_6);
        tvhoraireafternoon7 = hasViews.internalFindViewById(R.id.horaire_afternoon_7);
        layoutHoraire = hasViews.internalFindViewById(R.id.layout_horaire_complet);
        if (btnFollow!= null) {
            btnFollow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickOnBtnFollow();
                }

            }
            );
        }
        if (tvCall!= null) {
            tvCall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickCall();
                }

            }
            );
        }
        // The map is looked up as a fragment through the support fragment manager rather than as a
        // view.
        mapFragment = ((com.google.android.gms.maps.SupportMapFragment) findSupportFragmentById(R.id.map));
        // Runs last, once every field and both click handlers are in place.
        onShopAfterViews();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

}
