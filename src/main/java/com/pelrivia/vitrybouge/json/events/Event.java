/*
 * Holds one city event and lets it travel in a Parcel between Android components. writeToParcel
 * writes the fields in a fixed order. The private constructor, reached through CREATOR, reads them
 * back in that same order, so the two must change together.
 */
package com.pelrivia.vitrybouge.json.events;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * Class Event
 * JSon Object for rest Api: an event of the city, between two dates.
 */
@Keep
public class Event implements Parcelable {

    private int id;

    private String name;

    /**
     * HTML text.
     */
    private String description;

    /**
     * Path relative to the api host.
     */
    private String image;

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    private String startDate;

    private String endDate;

    /**
     * Leaves id at 0 and every string null until the setters fill them.
     */
    public Event() {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        // Parcel.writeString accepts null and readString gives it back as null, so unset strings
        // survive the round trip.
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(startDate);
        dest.writeString(endDate);
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            // The array comes back filled with nulls for the caller to fill.
            return new Event[size];
        }
    };

    /**
     * Reads id first, then the five strings in the order they were written. Reading them out of
     * order would put, say, the start date into the image field.
     */
    private Event(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        image = in.readString();
        startDate = in.readString();
        endDate = in.readString();
    }
}
