package com.pelrivia.vitrybouge.json.walk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * Class Walk
 * JSon Object for rest Api: a classic walk or a hike from the server, or a custom walk of the
 * user kept in the local database (idInDb).
 */
@Keep
public class Walk implements Parcelable {

    private int id;

    private String name;

    /**
     * HTML text.
     */
    private String description;

    /**
     * Path relative to the image host.
     */
    private String image;

    /**
     * In metres.
     */
    private float distance;

    /**
     * In seconds.
     */
    private int duration;

    /**
     * The lists count and read the steps without a null check, so a walk always has a list.
     */
    private List<WalkStep> steps = new ArrayList<>();

    /**
     * Row id of a custom walk in the local database, 0 when not saved yet.
     */
    private int idInDb;

    /**
     * Gson builds walks through this constructor, so a JSON without "steps" keeps the empty list.
     */
    public Walk() {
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

    public float getDistance() {
        return distance;
    }

    /**
     * Metres; CreateWalkActivity divides it by 1000 to show kilometres.
     */
    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public List<WalkStep> getSteps() {
        return steps;
    }

    public void setSteps(List<WalkStep> steps) {
        this.steps = steps;
    }

    public int getIdInDb() {
        return idInDb;
    }

    /**
     * 0 means not saved yet: the walk editor inserts a row on 0 and updates the existing row
     * otherwise.
     */
    public void setIdInDb(int idInDb) {
        this.idInDb = idInDb;
    }

    @Override
    public int describeContents() {
        // No file descriptors travel in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the parcel constructor field for field.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeFloat(distance);
        dest.writeInt(duration);
        // Each step writes itself through WalkStep.writeToParcel and is read back with
        // WalkStep.CREATOR.
        dest.writeTypedList(steps);
        dest.writeInt(idInDb);
    }

    public static final Creator<Walk> CREATOR = new Creator<Walk>() {
        @Override
        public Walk createFromParcel(Parcel in) {
            return new Walk(in);
        }

        @Override
        public Walk[] newArray(int size) {
            return new Walk[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    private Walk(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        image = in.readString();
        distance = in.readFloat();
        duration = in.readInt();
        // Replaces the default empty list with the list that was written.
        steps = in.createTypedArrayList(WalkStep.CREATOR);
        idInDb = in.readInt();
    }
}
