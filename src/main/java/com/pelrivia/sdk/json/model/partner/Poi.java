package com.pelrivia.sdk.json.model.partner;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.pelrivia.sdk.json.model.transmitter.Campaign;
import com.pelrivia.sdk.json.model.transmitter.Transmitter;

import java.util.List;

/**
 * Class Poi
 * JSon Object for rest Api: a place of a partner, with its campaigns and transmitters.
 * Distances are in km.
 */
@Keep
public class Poi implements Parcelable {

    private int id;

    private String name;

    private double latitude;

    private double longitude;

    /**
     * Distance from the requested point, in km.
     */
    private double distance;

    /**
     * Radius around the Poi within which its campaigns are shown, in km.
     */
    private double animationRadius;

    /**
     * 1 when the campaigns may be cached for offline display.
     */
    private int backgroundFetch;

    /**
     * Neither list is parcelled, so a Poi read back from a parcel has null campaigns and
     * transmitters.
     */
    private List<Campaign> campaigns;

    private List<Transmitter> transmitters;

    /**
     * Fields keep their defaults until set: 0 for ints, 0.0 for doubles and null for name and the
     * lists.
     */
    public Poi() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getAnimationRadius() {
        return animationRadius;
    }

    public void setAnimationRadius(double animationRadius) {
        this.animationRadius = animationRadius;
    }

    public int getBackgroundFetch() {
        return backgroundFetch;
    }

    public void setBackgroundFetch(int backgroundFetch) {
        this.backgroundFetch = backgroundFetch;
    }

    public List<Campaign> getCampaigns() {
        return campaigns;
    }

    public void setCampaigns(List<Campaign> campaigns) {
        this.campaigns = campaigns;
    }

    public List<Transmitter> getTransmitters() {
        return transmitters;
    }

    public void setTransmitters(List<Transmitter> transmitters) {
        this.transmitters = transmitters;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    /**
     * Campaigns and transmitters are left out: a Campaign carries its Poi in its own parcel, and
     * writing them back here would never end.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence of types is the parcel layout: int, string, five doubles in this order,
        // then int. The private constructor must read the same sequence, or every later field
        // shifts.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(distance);
        dest.writeDouble(animationRadius);
        dest.writeInt(backgroundFetch);
    }

    /**
     * Rebuilds a Poi from the seven fields above only; campaigns and transmitters stay null.
     */
    public static final Creator<Poi> CREATOR = new Creator<Poi>() {
        @Override
        public Poi createFromParcel(Parcel in) {
            return new Poi(in);
        }

        @Override
        public Poi[] newArray(int size) {
            return new Poi[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    private Poi(Parcel in) {
        id = in.readInt();
        name = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        distance = in.readDouble();
        animationRadius = in.readDouble();
        backgroundFetch = in.readInt();
    }
}
