/*
 * Empty type with no fields, only a no-argument constructor.
 */
package com.pelrivia.sdk.json.model.animation;

import androidx.annotation.Keep;

@Keep
public class ErrorAnimation {

    public ErrorAnimation() {
    }
}
