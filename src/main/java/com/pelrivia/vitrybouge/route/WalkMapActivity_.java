/*
 * Hosts the walk map screen: it extends WalkMapActivity with view binding, click wiring and
 * main-thread delivery of path results. During onCreate this instance's OnViewChangedNotifier is
 * made current, so init_ can register the activity as its listener and fetch mPathCalculation
 * before the superclass onCreate runs. The previous notifier is restored afterwards. Each
 * setContentView call fires that notifier, which lands in onViewChanged to look up views, attach
 * click handlers and finally call onAfterViews. The three path callbacks repost their superclass
 * handling onto the UI thread.
 */
package com.pelrivia.vitrybouge.route;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.pelrivia.vitrybouge.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The type Walk map activity.
 */
public final class WalkMapActivity_ extends WalkMapActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WalkMapActivity_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the notifier that was current so it can be put back after super.onCreate, which
        // limits the swap to this window.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored, yet still reaches onViewChanged because the
        // overrides below fire onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_walk_map);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Obtained before super.onCreate, so the superclass can use it from its own onCreate.
        mPathCalculation = PathCalculation_.getInstance_(this, null);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing after super means the new hierarchy exists when onViewChanged looks up ids; any
        // of the three overloads rebinds every field.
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
        mBtnNavigation = hasViews.internalFindViewById(R.id.btn_navigation);
        mBottomSheet = hasViews.internalFindViewById(R.id.bottom_sheet_walk);
        mTitle = hasViews.internalFindViewById(R.id.text_title_walk);
        mBtnShowHide = hasViews.internalFindViewById(R.id.btn_show_hide);
        mRvWalkPois = hasViews.internalFindViewById(R.id.rv_pois);
        mLayoutTopBottomSheet = hasViews.internalFindViewById(R.id.layout_top_bottom_sheet);
        // Held only locally, because the stop button needs a click handler but no field.
        View view_btn_stop_walk = hasViews.internalFindViewById(R.id.btn_stop_walk);
        // A layout lacking a view leaves its field null and skips its listener rather than
        // failing.
        if (mBtnNavigation != null) {
            mBtnNavigation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WalkMapActivity_.this.enableNavigationMode();
                    }
                });
        }
        if (view_btn_stop_walk != null) {
            view_btn_stop_walk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WalkMapActivity_.this.stopWalk();
                    }
                });
        }
        // Called last so every field above is assigned before the superclass uses them.
        onAfterViews();
    }

    @Override
    public void onGetTotalDistance(final float totalDistance) {
        // With an empty id and zero delay, the superclass handler is handed to the main thread, so
        // results reported from other threads can touch views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WalkMapActivity_.super.onGetTotalDistance(totalDistance);
            }
        }
                                 , 0L);
    }

    @Override
    public void onCameraBoundsUpdated(final LatLngBounds latLngBounds) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WalkMapActivity_.super.onCameraBoundsUpdated(latLngBounds);
            }
        }
                                 , 0L);
    }

    @Override
    public void onPathCreated(final PolylineOptions polylineOptions) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                WalkMapActivity_.super.onPathCreated(polylineOptions);
            }
        }
                                 , 0L);
    }
}
