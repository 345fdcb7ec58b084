/*
 * Pairs a step id with the Poi where the walk stops, and carries both through a Parcel so that
 * Walk can write its step list with writeTypedList and rebuild it with CREATOR.
 */
package com.pelrivia.vitrybouge.json.walk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.pelrivia.vitrybouge.json.pois.Poi;

/**
 * Class WalkStep
 * JSon Object for rest Api: one stop of a walk, at a Poi.
 */
@Keep
public class WalkStep implements Parcelable {

    private int id;

    private Poi poi;

    public WalkStep() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Poi getPoi() {
        return poi;
    }

    public void setPoi(Poi poi) {
        this.poi = poi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        // The Poi is written as a nested Parcelable with its class name and may be null; the
        // private constructor must read id first, then poi.
        dest.writeParcelable(poi, flags);
    }

    public static final Creator<WalkStep> CREATOR = new Creator<WalkStep>() {
        @Override
        public WalkStep createFromParcel(Parcel in) {
            return new WalkStep(in);
        }

        @Override
        public WalkStep[] newArray(int size) {
            return new WalkStep[size];
        }
    };

    private WalkStep(Parcel in) {
        id = in.readInt();
        // Poi's class loader is needed to unmarshal the nested Parcelable; the read order mirrors
        // writeToParcel.
        poi = in.readParcelable(Poi.class.getClassLoader());
    }
}
