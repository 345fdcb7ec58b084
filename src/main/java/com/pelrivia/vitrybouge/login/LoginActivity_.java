/*
 * Concrete login activity that fills in the presenter and view fields LoginActivity leaves unset.
 * In onCreate it makes its own notifier current, and init_ registers this activity as a listener,
 * fetches the presenter and attaches the views. The previous notifier is then restored, and
 * setContentView inflates activity_login. Each setContentView overload notifies this activity's
 * notifier, which calls onViewChanged to bind fields and click handlers and then calls
 * onLoginAfterViews. The presenter is therefore set before afterInjectLogin runs, and the views
 * are bound before onLoginAfterViews runs.
 */
package com.pelrivia.vitrybouge.login;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import com.pelrivia.vitrybouge.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_ extends LoginActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LoginActivity_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, the listener registration in init_ lands on this
        // activity's notifier rather than on whichever one was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        // super.onCreate runs after init_, so the presenter is already attached to this activity
        // by the time the parent's onCreate executes.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating after the notifier is restored still works, because the setContentView
        // overrides notify this instance's notifier field directly.
        setContentView(R.layout.activity_login);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        // Searches the activity's current content, so an id absent from the layout yields null.
        return this.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The presenter must be assigned before afterInjectLogin, because that method immediately
        // calls attach methods on it.
        this.mUserPresenter = UserPresenter_.getInstance_(this, null);
        afterInjectLogin();
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // Each id is looked up in the inflated activity_login layout, and any id missing from it
        // leaves its field null.
        this.mToolbar = hasViews.internalFindViewById(R.id.toolbar_login);
        this.layoutLogin = hasViews.internalFindViewById(R.id.layout_login);
        this.spinnerLogin = hasViews.internalFindViewById(R.id.spinner_login);
        this.mEditEmail = hasViews.internalFindViewById(R.id.edit_email);
        this.mEditPassword = hasViews.internalFindViewById(R.id.edit_password);
        View view = hasViews.internalFindViewById(R.id.btn_log_in);
        View view1 = hasViews.internalFindViewById(R.id.text_forgot_password);
        // Click handlers are attached only when their views exist. A tap then calls logIn or
        // showForgottenPasswordDialog on this activity.
        if (view!=null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    LoginActivity_.this.logIn();
                }
            });
        }
        if (view1!=null) {
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    LoginActivity_.this.showForgottenPasswordDialog();
                }
            });
        }
        // onLoginAfterViews runs last so all fields are bound before it uses them.
        onLoginAfterViews();
    }

}
