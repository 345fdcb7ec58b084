package com.pelrivia.sdk.database.entities;

/**
 * Row of the CampaignDb table (PelriviaDatabase).
 */
public class CampaignDb {
    /**
     * This id is the one LogDb.campaignId refers to.
     */
    public int id;
}
