/*
 * Wrapper that holds an AnimationBase under a field named data, kept through code shrinking.
 */
package com.pelrivia.sdk.json.model.animation;

import androidx.annotation.Keep;

@Keep
public class AnimationData {
    private AnimationBase data;

    public AnimationBase getData() {
        return data;
    }

    public void setData(AnimationBase data) {
        this.data = data;
    }
}
