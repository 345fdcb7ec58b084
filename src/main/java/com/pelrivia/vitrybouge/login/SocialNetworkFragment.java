package com.pelrivia.vitrybouge.login;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pelrivia.vitrybouge.BaseFragment;

import java.util.Map;

import signin.SocialSignIn;

/**
 * Facebook and Google buttons of the log-in screen: each asks the sign-in service for the user's
 * profile and hands the profile fields to the host (OnSocialNetworksListener), or reports an error
 * when the sign-in is refused. Use SocialNetworkFragment_, which inflates the layout and binds the
 * buttons.
 */
public class SocialNetworkFragment extends BaseFragment {

    private OnSocialNetworksListener mListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that doesn't implement the listener leaves mListener null, and every result is
        // then dropped.
        if (context instanceof OnSocialNetworksListener) {
            mListener = (OnSocialNetworksListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a sign-in answer arriving after detach reaches no activity.
        mListener = null;
    }

    /**
     * Called once the buttons are bound.
     */
    void onSocialNetworksAfterViews() {
    }

    void startFacebookLogin() {
        // The listener is checked inside each callback, since the answer may arrive after detach.
        SocialSignIn.signIn("facebook", new SocialSignIn.Callback() {
            @Override
            public void onSuccess(Map<String, String> profile) {
                if (mListener != null) {
                    mListener.onLoginByFacebook(profile);
                }
            }

            @Override
            public void onError(Exception error) {
                if (mListener != null) {
                    mListener.onErrorUsingSocialNetworks();
                }
            }
        });
    }

    void loginGoogle() {
        // Same flow as startFacebookLogin; an error ends in the same shared error call.
        SocialSignIn.signIn("google", new SocialSignIn.Callback() {
            @Override
            public void onSuccess(Map<String, String> profile) {
                if (mListener != null) {
                    mListener.onLoginByGoogle(profile);
                }
            }

            @Override
            public void onError(Exception error) {
                if (mListener != null) {
                    mListener.onErrorUsingSocialNetworks();
                }
            }
        });
    }
}
