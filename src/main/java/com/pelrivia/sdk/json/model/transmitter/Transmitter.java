/*
 * Describes one beacon as a plain data object with getters and setters. Unlike Campaign and Poi,
 * it does not implement Parcelable, so it cannot travel in an Intent or Bundle as a parcel. Its
 * campaigns and Pois are lists that stay null until set.
 */
package com.pelrivia.sdk.json.model.transmitter;

import androidx.annotation.Keep;

import com.pelrivia.sdk.json.model.partner.Poi;

import java.util.List;

/**
 * Class Transmitter
 * JSon Object for rest Api: an iBeacon (uuid, major, minor) or an Eddystone beacon (namespace,
 * instance), with its campaigns and the Pois it belongs to.
 */
@Keep
public class Transmitter {

    private int id;

    /**
     * "ibeacon" or "eddystone".
     */
    private String type;

    /**
     * uuid, major and minor are all kept as strings, including the numeric iBeacon major and
     * minor, so any comparison with scanned values has to match them as text.
     */
    private String uuid;

    private String major;

    private String minor;

    private String namespace;

    private String instance;

    private List<Campaign> campaigns;

    /**
     * A list of Pois, read and replaced whole through getPoi and setPoi.
     */
    private List<Poi> poi;

    public Transmitter() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }

    public List<Campaign> getCampaigns() {
        return campaigns;
    }

    public void setCampaigns(List<Campaign> campaigns) {
        this.campaigns = campaigns;
    }

    public List<Poi> getPoi() {
        return poi;
    }

    public void setPoi(List<Poi> poi) {
        this.poi = poi;
    }
}
