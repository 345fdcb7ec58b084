/*
 * Stand-in for Stripe's Token model (stripe-android), written for this project: the id of a card
 * token made by the stand-in Stripe client.
 */
package com.stripe.android.model;

/**
 * A card token.
 */
public class Token {

    private final String mId;

    /**
     * Only an id, unlike Stripe's Token, which also holds the card.
     */
    public Token(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
