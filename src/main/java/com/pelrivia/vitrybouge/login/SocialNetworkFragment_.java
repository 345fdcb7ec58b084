/*
 * Binds the social-login screen's views to SocialNetworkFragment's behaviour using
 * AndroidAnnotations' view-change notification. onCreate registers this fragment as a listener on
 * its own notifier. onCreateView keeps the root view, and onViewCreated then fires the notifier.
 * That reaches onViewChanged, which attaches the Facebook and Google button clicks and then runs
 * onSocialNetworksAfterViews. View lookups only work between onCreateView and onDestroyView,
 * because internalFindViewById searches the stored root.
 */
package com.pelrivia.vitrybouge.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrivia.vitrybouge.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SocialNetworkFragment_
    extends SocialNetworkFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SocialNetworkFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that the registration inside init_ lands on this
        // fragment's notifier, and the previous one is put back so later registrations go where
        // they did before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The root is null before onCreateView and after onDestroyView, so lookups then return
        // null and the click bindings are skipped.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view supplied by the superclass wins; only when it returns null is the layout
        // inflated, with attachToRoot false because the fragment manager adds it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_social_networks, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root makes lookups fail cleanly once the view hierarchy is gone.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must follow super and the root assignment, since onViewChanged looks up buttons
        // inside contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view_btnFacebook = hasViews.internalFindViewById(R.id.btn_facebook);
        View view_btnGoogle = hasViews.internalFindViewById(R.id.btn_google);
        if (view_btnFacebook!= null) {
            view_btnFacebook.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SocialNetworkFragment_.this.startFacebookLogin();
                }

            }
            );
        }
        if (view_btnGoogle!= null) {
            view_btnGoogle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SocialNetworkFragment_.this.loginGoogle();
                }

            }
            );
        }
        // This runs last, after both click listeners are in place.
        onSocialNetworksAfterViews();
    }

}
