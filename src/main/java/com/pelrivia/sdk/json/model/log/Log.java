package com.pelrivia.sdk.json.model.log;

import androidx.annotation.Keep;

/**
 * One campaign log: what happened to a campaign (action), when, and where it came from (a Poi
 * id or a transmitter id, both optional).
 */
@Keep
public class Log {

    /**
     * A primitive: it is never null and is 0 until set.
     */
    private int campaignId;

    /**
     * For example "received_foreground" or "received_background".
     */
    private String action;

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    private String created;

    /**
     * poiId and transmitterId stay null when the three-argument constructor is used.
     */
    private String poiId;

    private String transmitterId;

    public Log(int campaignId, String action, String created) {
        this.campaignId = campaignId;
        this.action = action;
        this.created = created;
    }

    /**
     * Either id may be null when its source is unknown.
     */
    public Log(int campaignId, String action, String created, String poiId, String transmitterId) {
        // Chaining sets the three required fields the same way in both constructors.
        this(campaignId, action, created);
        this.poiId = poiId;
        this.transmitterId = transmitterId;
    }

    public int getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getTransmitterId() {
        return transmitterId;
    }

    public void setTransmitterId(String transmitterId) {
        this.transmitterId = transmitterId;
    }
}
