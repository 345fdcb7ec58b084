/*
 * Wraps a loyalty response around a single LoyaltyData object, exposed read-only.
 */
package com.pelrivia.sdk.json.model.loyalty;

import androidx.annotation.Keep;

@Keep
public class BaseLoyalty {
    private LoyaltyData data;

    public LoyaltyData getData() {
        return data;
    }
}
