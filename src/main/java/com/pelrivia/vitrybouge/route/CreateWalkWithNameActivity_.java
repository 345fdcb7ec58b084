/*
 * Concrete activity subclass that carries out the injection and view binding declared on
 * CreateWalkWithNameActivity. onCreate creates and attaches the presenter before super.onCreate.
 * setContentView then triggers onViewChanged, which looks up each view and only then calls the
 * after-views setup. As a result, the presenter exists before the views, and every view field is
 * assigned before its listeners are set.
 */
package com.pelrivia.vitrybouge.route;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivia.vitrybouge.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateWalkWithNameActivity_
    extends CreateWalkWithNameActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only during super.onCreate so that listeners registered there
        // go to this activity's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout here leads, through notifyViewChanged, to view binding and the
        // setup method.
        setContentView(R.layout.activity_create_walk_with_name);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The presenter gets no root fragment; its Headers bean is built with this activity as
        // context.
        mPresenter = CreateWalkWithNamePresenter_.getInstance_(this, null);
        onCreateWalkWithNameAfterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so any of them rebinds the views and reruns the
        // setup.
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
        // Any id missing from the layout leaves its field null, and the setup method then uses
        // that field.
        toolbar = hasViews.internalFindViewById(R.id.toolbar_create_walk_with_name);
        spinnerPois = hasViews.internalFindViewById(R.id.spinner_create_walk_with_name);
        rvPois = hasViews.internalFindViewById(R.id.recycler_pois);
        editSearch = hasViews.internalFindViewById(R.id.tv_searching);
        cardViewSearch = hasViews.internalFindViewById(R.id.card_search_destination);
        back = hasViews.internalFindViewById(R.id.delete_button_create_walk_with_name_activity);
        onCreateWalkWithNameAfterViews();
    }

}
