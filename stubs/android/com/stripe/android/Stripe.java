/*
 * Stand-in for Stripe's Stripe client (stripe-android), written for this project, where no
 * payment service is reachable: createToken answers UNPAID (onError) unless a test's own call to
 * setPaymentAccepted(true), made for the running Application, lets it pay; then a valid card gets
 * a Token with a fresh id. The answer comes on the main thread. It never pays by default, and an
 * acceptance does not outlive its Application (a later test starts unpaid again).
 */
package com.stripe.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.UUID;

/**
 * Turns card details into a payment token.
 */
public class Stripe {

    /** The Application for which a test accepted payments; null: unpaid. */
    private static volatile Object sAcceptedFor = null;

    private final Context mContext;
    private final String mPublishableKey;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public Stripe(Context context, String publishableKey) {
        mContext = context.getApplicationContext();
        mPublishableKey = publishableKey;
    }

    /**
     * For tests only: whether createToken may answer with a token, for the running Application
     * (false by default).
     */
    public static void setPaymentAccepted(boolean accepted) {
        sAcceptedFor = accepted ? currentApplication() : null;
    }

    @SuppressLint("PrivateApi")
    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public void createToken(final Card card, final TokenCallback callback) {
        final boolean accepted = sAcceptedFor != null && sAcceptedFor == mContext;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPublishableKey == null || mPublishableKey.isEmpty()) {
                    callback.onError(new IllegalArgumentException("Invalid publishable key"));
                } else if (!card.validateCard()) {
                    callback.onError(new IllegalArgumentException("Invalid card"));
                } else if (!accepted) {
                    callback.onError(new IllegalStateException("Payment service not available: card not tokenized"));
                } else {
                    callback.onSuccess(new Token("tok_" + UUID.randomUUID().toString().replace("-", "")));
                }
            }
        });
    }
}
