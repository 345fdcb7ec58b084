/*
 * Callbacks for a loyalty refresh. Success passes the refreshed Campaign, and failure passes
 * nothing.
 */
package com.pelrivia.sdk.interfaces;

import com.pelrivia.sdk.json.model.transmitter.Campaign;

public interface LoyaltyInterface {
    void onRefreshLoyaltySuccess(Campaign campaign);

    void onRefreshLoyaltyError();
}
