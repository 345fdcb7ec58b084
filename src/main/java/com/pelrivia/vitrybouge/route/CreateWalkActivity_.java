/*
 * Subclass of CreateWalkActivity that wires its views and injected bean and moves path results
 * onto the UI thread. In onCreate it installs its own view-change notifier, sets mPathCalculation,
 * runs the parent onCreate and then inflates the create-walk layout. Setting the content view
 * fires the notifier, which calls onViewChanged: that binds the fields and button click handlers
 * and finally calls onCreateWalkActivity. The three path callbacks from PathCalculation are
 * reposted to the UI thread before the parent implementations run.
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

public final class CreateWalkActivity_
    extends CreateWalkActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered in init_; each setContentView overload fires it so that
     * onViewChanged runs once a layout exists.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    public CreateWalkActivity_() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current, so that registerOnViewChangedListener in init_
        // attaches to it; the previous notifier is put back after super.onCreate.
        final org.androidannotations.api.view.OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so mPathCalculation is already set when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Inflating the layout triggers notifyViewChanged, then onViewChanged; fields are null
        // until this line.
        setContentView(R.layout.activity_create_walk);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lookup used by onViewChanged; findViewById returns null for an id that is not in the
        // current layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        mPathCalculation = PathCalculation_.getInstance_(this, null );
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the parent call, so the views are bound again whenever the
        // content view is replaced.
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
        // Views are copied into the parent's fields straight from the layout; a missing id leaves
        // the field null.
        toolbar = hasViews.internalFindViewById(R.id.toolbar_create_walk);
        mAnimator = hasViews.internalFindViewById(R.id.view_animator_create_walk);
        mLayoutStart = hasViews.internalFindViewById(R.id.view_animator_create_walk_start);
        mLayoutPreview = hasViews.internalFindViewById(R.id.view_animator_create_walk_preview);
        spinnerMap = hasViews.internalFindViewById(R.id.spinner_map);
        rvCheckins = hasViews.internalFindViewById(R.id.recycler_create_walk);
        tvCheckins = hasViews.internalFindViewById(R.id.text_checkins);
        tvDistance = hasViews.internalFindViewById(R.id.text_distance);
        View view_btnChangeName = hasViews.internalFindViewById(R.id.btn_change_name);
        View view_btnOpenMapStart = hasViews.internalFindViewById(R.id.btn_add_poi_map_start);
        View view_btnOpenListStart = hasViews.internalFindViewById(R.id.btn_add_poi_list_start);
        View view_btnOpenMap = hasViews.internalFindViewById(R.id.btn_add_poi_map);
        View view_btnOpenList = hasViews.internalFindViewById(R.id.btn_add_poi_list);
        View view_btnStartWalk = hasViews.internalFindViewById(R.id.btn_start_walk);
        // Buttons are not kept as fields. A click listener is attached only when the view exists,
        // so a layout without that button leaves its action unbound instead of failing.
        if (view_btnChangeName!= null) {
            view_btnChangeName.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateWalkActivity_.this.changeWalkName();
                }

            }
            );
        }
        if (view_btnOpenMapStart!= null) {
            view_btnOpenMapStart.setOnClickListener(new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    CreateWalkActivity_.this.addCheckinWithMapStart();
                }

            }
            );
        }
        if (view_btnOpenListStart!= null) {
            view_btnOpenListStart.setOnClickListener(new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    CreateWalkActivity_.this.addCheckinWithListStart();
                }

            }
            );
        }
        if (view_btnOpenMap!= null) {
            view_btnOpenMap.setOnClickListener(new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    CreateWalkActivity_.this.addCheckinWithMap();
                }

            }
            );
        }
        if (view_btnOpenList!= null) {
            view_btnOpenList.setOnClickListener(new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    CreateWalkActivity_.this.addCheckinWithList();
                }

            }
            );
        }
        if (view_btnStartWalk!= null) {
            view_btnStartWalk.setOnClickListener(new View.OnClickListener(){


                @Override
                public void onClick(View view) {
                    CreateWalkActivity_.this.startWalk();
                }

            }
            );
        }
        // Called last, once all fields and listeners are in place, so the parent's setup code can
        // rely on them.
        onCreateWalkActivity();
    }

    @Override
    public void onGetTotalDistance(final float totalDistance) {
        // Posts the parent handler to the UI thread with no delay and an empty task id, so the
        // view updates it makes run there whatever thread PathCalculation calls back on.
        UiThreadExecutor.runTask("", new Runnable(){


            @Override
            public void run() {
                CreateWalkActivity_.super.onGetTotalDistance(totalDistance);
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
                CreateWalkActivity_.super.onCameraBoundsUpdated(cameraBounds);
            }

        }
        , 0L);
    }

    @Override
    public void onPathCreated(final PolylineOptions mapPolylineOptions) {
        // Same repost to the UI thread, for the computed path polyline.
        UiThreadExecutor.runTask("", new Runnable(){


            @Override
            public void run() {
                CreateWalkActivity_.super.onPathCreated(mapPolylineOptions);
            }

        }
        , 0L);
    }

}
