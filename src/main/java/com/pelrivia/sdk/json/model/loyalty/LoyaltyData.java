/*
 * Holds a loyalty response's campaigns; getCampaigns returns the list kept in the animations
 * field, which is null until something fills it.
 */
package com.pelrivia.sdk.json.model.loyalty;

import androidx.annotation.Keep;

import com.pelrivia.sdk.json.model.transmitter.Campaign;

import java.util.List;

@Keep
public class LoyaltyData {
    private List<Campaign> animations;

    public List<Campaign> getCampaigns() {
        return animations;
    }
}
