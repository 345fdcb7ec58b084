package com.pelrivia.sdk.activities;

import androidx.fragment.app.Fragment;

import com.pelrivia.sdk.fragment.templates.LoyaltyFragment;
import com.pelrivia.sdk.json.model.transmitter.Campaign;

/**
 * Loyalty card screen: CampaignActivity with LoyaltyFragment. PSManager lets the open loyalty
 * campaign through again when it is detected anew, and onNewIntent then shows the refreshed
 * stamps.
 */
public class LoyaltyCampaignActivity extends CampaignActivity {

    @Override
    protected Fragment createTemplateFragment(Campaign campaign) {
        return new LoyaltyFragment();
    }
}
