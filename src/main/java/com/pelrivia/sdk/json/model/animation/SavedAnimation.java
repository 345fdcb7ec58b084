/*
 * Empty marker type that holds no state; only a no-argument constructor.
 */
package com.pelrivia.sdk.json.model.animation;

import androidx.annotation.Keep;

@Keep
public class SavedAnimation {

    public SavedAnimation() {
    }
}
