/*
 * Binds views for WalkActivity. onCreate registers this activity with its own notifier while the
 * parent onCreate runs, then inflates activity_walk. Every setContentView variant fires that
 * notifier, and onViewChanged looks up toolbarWalk and then calls onWalkAfterViews, so that hook
 * runs only after a layout is set.
 */
package com.pelrivia.vitrybouge.route;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.pelrivia.vitrybouge.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WalkActivity_ extends WalkActivity implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public WalkActivity_() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The static notifier is swapped in only around the parent onCreate, so listeners
		// registered during creation go to this activity's notifier; the previous notifier is
		// restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Called after the parent onCreate, so toolbarWalk is looked up and onWalkAfterViews runs
		// once the layout exists.
		setContentView(R.layout.activity_walk);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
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
		toolbarWalk = hasViews.internalFindViewById(R.id.toolbar_walk);
		onWalkAfterViews();
	}

}
