/*
 * Extends ForgottenPasswordDialog to keep the view returned by the parent's onCreateView, so id
 * lookups can search that view. During onCreate it installs its own OnViewChangedNotifier as the
 * current one and restores the previous notifier afterwards. Once the view is created, it notifies
 * the listeners registered on its own notifier.
 */
package com.pelrivia.vitrybouge.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ForgottenPasswordDialog_ extends ForgottenPasswordDialog implements HasViews {
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ForgottenPasswordDialog_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, any listener registration made during init_ or
        // super.onCreate goes to this dialog. Restoring the previous notifier afterwards leaves
        // whatever notifier was current before unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        // Returns null before onCreateView has run and after onDestroyView, because contentView_
        // is null in both periods.
        return contentView_==null?null:this.contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the field after the view is destroyed makes later lookups return null instead
        // of searching a detached view.
        this.contentView_ = null;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so the view hierarchy already exists when
        // listeners look up ids.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Registers no listener and does nothing else, so the notification in onViewCreated reaches no
     * listener added by this class.
     */
    private void init_(Bundle savedInstanceState) {

    }

}
