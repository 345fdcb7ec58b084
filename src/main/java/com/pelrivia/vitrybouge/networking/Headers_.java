/*
 * Provides a static factory that returns a new Headers for the given context, keeping the root
 * fragment reference alongside; each call builds a new instance.
 */
package com.pelrivia.vitrybouge.networking;

import android.content.Context;

public final class Headers_
    extends Headers
{

    private Object rootFragment_;

    private Headers_(Context context, Object rootFragment) {
        super(context);
        rootFragment_ = rootFragment;
        init_();
    }

    public static Headers_ getInstance_(Context context, Object rootFragment) {
        return new Headers_(context, rootFragment);
    }

    private void init_() {
    }

}
