/*
 * Empty marker type with no state and only a no-argument constructor.
 */
package com.pelrivia.sdk.json.model.animation;

import androidx.annotation.Keep;

@Keep
public class DeletedAnimation {

    public DeletedAnimation() {
    }
}
