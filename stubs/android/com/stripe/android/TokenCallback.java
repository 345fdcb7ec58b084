/*
 * Stand-in for Stripe's TokenCallback (stripe-android), written for this project: the answer of
 * the stand-in Stripe.createToken, a token or an error.
 */
package com.stripe.android;

import com.stripe.android.model.Token;

/**
 * Receives the card token, or the reason there is none.
 */
public interface TokenCallback {
    void onSuccess(Token token);

    void onError(Exception error);
}
