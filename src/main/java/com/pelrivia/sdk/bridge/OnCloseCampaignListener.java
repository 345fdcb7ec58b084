/*
 * Callback for a closed campaign, given a foreground flag and a campaign list.
 */
package com.pelrivia.sdk.bridge;

import com.pelrivia.sdk.json.model.transmitter.Campaign;

import java.util.List;

/**
 * @hide
 */
public interface OnCloseCampaignListener {
    void onCloseCampaign(boolean hasAppInForeground, List<Campaign> campaignList);
}
