/*
 * Subclass of CreateWalkWithMapActivity that supplies its views and beans and moves path results
 * to the UI thread. Before the parent onCreate it installs its own view-change notifier, sets the
 * presenter and PathCalculation beans and attaches the presenter to this activity. After the
 * parent onCreate it inflates the map layout. That fires onViewChanged, which binds the texts,
 * progress bar and Done button and then calls onCreateWalkWithMapAfterViews. The path callbacks
 * are reposted to the UI thread before the parent handles them.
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

public final class CreateWalkWithMapActivity_
    extends CreateWalkWithMapActivity
    implements HasViews, OnViewChangedListener
{

    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    public CreateWalkWithMapActivity_() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current, so that the registration in init_ lands on it; the previous
        // one is restored after super.onCreate.
        final org.androidannotations.api.view.OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Inflating the layout triggers onViewChanged, which binds the views and starts the map
        // setup.
        setContentView(R.layout.activity_create_walk_with_map);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        mMapPresenter = CreateWalkWithMapPresenter_.getInstance_(this, null );
        mPathCalculation = PathCalculation_.getInstance_(this, null );
        // Runs once both beans are set, so the presenter is attached before any view exists or any
        // request is made.
        afterInjectMap();
    }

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
        // A missing id leaves the field null.
        tvDistance = hasViews.internalFindViewById(R.id.text_distance_map);
        tvCheckIn = hasViews.internalFindViewById(R.id.text_checkins_map);
        pbLoading = hasViews.internalFindViewById(R.id.progress_bar);
        View view_btnDone = hasViews.internalFindViewById(R.id.btn_done);
        // The listener is attached only if the button exists in the layout.
        if (view_btnDone!= null) {
            view_btnDone.setOnClickListener(new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    CreateWalkWithMapActivity_.this.goBack();
                }

            }
            );
        }
        // Called after the views are bound, because it writes to tvDistance and tvCheckIn.
        onCreateWalkWithMapAfterViews();
    }

    @Override
    public void onGetTotalDistance(final float totalDistance) {
        // Posts the parent handler to the UI thread with no delay, so the distance text is set
        // there whatever thread the callback arrives on.
        UiThreadExecutor.runTask("", new Runnable(){


            @Override
            public void run() {
                CreateWalkWithMapActivity_.super.onGetTotalDistance(totalDistance);
            }

        }
        , 0L);
    }

    @Override
    public void onCameraBoundsUpdated(final LatLngBounds cameraBounds) {
        // Same repost to the UI thread, for camera bounds.
        UiThreadExecutor.runTask("", new Runnable(){


            @Override
            public void run() {
                CreateWalkWithMapActivity_.super.onCameraBoundsUpdated(cameraBounds);
            }

        }
        , 0L);
    }

    @Override
    public void onPathCreated(final PolylineOptions mapPolylineOptions) {
        // Same repost to the UI thread, so the polyline is added to the map on the UI thread.
        UiThreadExecutor.runTask("", new Runnable(){


            @Override
            public void run() {
                CreateWalkWithMapActivity_.super.onPathCreated(mapPolylineOptions);
            }

        }
        , 0L);
    }

}
