package com.pelrivia.sdk.database.entities;

/**
 * Row of the LogDb table (PelriviaDatabase); campaignId refers to a CampaignDb row and its logs go
 * with it when it is deleted.
 */
public class LogDb {
    public int id;
    public int campaignId;
    /**
     * Stored as text, in the form Utils.getCurrentDate gives.
     */
    public String created;
    public String action;
}
