/*
 * Builds a UserPresenter through a static factory that supplies a Headers_ for the same context
 * and root fragment. It then calls initClient, so the returned presenter already has its client.
 * Each call creates a new instance.
 */
package com.pelrivia.vitrybouge.login;

import android.content.Context;

import com.pelrivia.vitrybouge.networking.Headers_;

public final class UserPresenter_
    extends UserPresenter
{

    private Context context_;
    private Object rootFragment_;

    private UserPresenter_(Context context, Object rootFragment) {
        super(context);
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static UserPresenter_ getInstance_(Context context, Object rootFragment) {
        return new UserPresenter_(context, rootFragment);
    }

    /**
     * The headers must be assigned before initClient, because building the client reads mHeaders.
     */
    private void init_() {
        mHeaders = Headers_.getInstance_(context_, rootFragment_);
        initClient();
    }

}
