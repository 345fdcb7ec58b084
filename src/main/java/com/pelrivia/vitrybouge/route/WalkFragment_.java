/*
 * Binds the views of WalkFragment and forwards path callbacks to the UI thread. onCreate registers
 * this fragment with its own notifier and creates the PathCalculation_. onCreateView inflates
 * fragment_walk when the parent returns no view. onViewCreated fires the notifier, and
 * onViewChanged looks up the views, wires the start button and calls onWalkFragmentAfterViews. The
 * three listener methods repost to the main thread because PathCalculation calls two of them from
 * its worker thread, and GoogleMap must be used on the main thread.
 */
package com.pelrivia.vitrybouge.route;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.pelrivia.vitrybouge.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WalkFragment_ extends WalkFragment implements HasViews, OnViewChangedListener {

	private View contentView_;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public WalkFragment_() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView and after onDestroyView, so lookups outside the view's
		// lifetime find nothing.
		if (contentView_ == null) {
			return null;
		}
		return contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_walk, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contentView_ = null;
		// Clearing the view fields lets WalkFragment's null check on spinnerMap skip a polyline
		// that arrives after the view is gone.
		spinnerMap = null;
		ivWalk = null;
		tvDescription = null;
		rvWalk = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Created in onCreate so that mPathCalculation exists before the map can become ready.
		mPathCalculation = PathCalculation_.getInstance_(getActivity(), this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		spinnerMap = hasViews.internalFindViewById(R.id.spinner_map);
		ivWalk = hasViews.internalFindViewById(R.id.image_walk);
		tvDescription = hasViews.internalFindViewById(R.id.text_description);
		rvWalk = hasViews.internalFindViewById(R.id.recycler_walk);
		View view_btn_start_walk = hasViews.internalFindViewById(R.id.btn_start_walk);
		if (view_btn_start_walk != null) {
			view_btn_start_walk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startWalk();
				}
			});
		}
		onWalkFragmentAfterViews();
	}

	@Override
	public void onGetTotalDistance(final float distance) {
		// Posts to the main thread with no delay under an empty id; the parent method currently
		// does nothing, but the distance arrives from the parsing thread.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				WalkFragment_.super.onGetTotalDistance(distance);
			}
		}, 0L);
	}

	@Override
	public void onCameraBoundsUpdated(final LatLngBounds bounds) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				WalkFragment_.super.onCameraBoundsUpdated(bounds);
			}
		}, 0L);
	}

	@Override
	public void onPathCreated(final PolylineOptions lineOptions) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				WalkFragment_.super.onPathCreated(lineOptions);
			}
		}, 0L);
	}

}
