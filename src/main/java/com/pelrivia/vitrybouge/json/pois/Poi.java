package com.pelrivia.vitrybouge.json.pois;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Class Poi
 * JSon Object for rest Api: a place (shop, association, school...) with its opening days and
 * its campaigns.
 */
@Keep
public class Poi implements Parcelable {

    private int id;

    /**
     * May hold HTML.
     */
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
     * Latitude and longitude both default to 0 when the keys are missing, so 0,0 cannot be told
     * from a real position.
     */
    private double latitude;

    private double longitude;

    /**
     * Distance from the requested point, in km.
     */
    private float distance;

    /**
     * 1 when the user follows the Poi, else 0.
     */
    private int followed;

    private String address;

    /**
     * A string, so a leading zero, as in "01000", is kept.
     */
    private String zipcode;

    private String city;

    private String phone;

    /**
     * Not written to the parcel, so this is null once a Poi has been read back from one.
     */
    private List<Campaign> campaigns;

    /**
     * Seven days, Monday first.
     */
    private List<ScheduleDay> scheduleDays;

    /**
     * Id of the walk step showing this Poi; set by the app, not sent by the server.
     */
    private int stepId;

    /**
     * No-argument constructor, kept public beside the parcel one, to build an empty Poi that the
     * setters fill.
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

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getFollowed() {
        return followed;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Null for a Poi read from a parcel, even if the JSON held campaigns.
     */
    public List<Campaign> getCampaigns() {
        return campaigns;
    }

    public void setCampaigns(List<Campaign> campaigns) {
        this.campaigns = campaigns;
    }

    /**
     * Index 0 is Monday and index 6 is Sunday. Null when the key is missing.
     */
    public List<ScheduleDay> getScheduleDays() {
        return scheduleDays;
    }

    public void setScheduleDays(List<ScheduleDay> scheduleDays) {
        this.scheduleDays = scheduleDays;
    }

    /**
     * 0 for a Poi built straight from the JSON, until the app sets it. It is written to the
     * parcel, so it survives a round trip.
     */
    public int getStepId() {
        return stepId;
    }

    public void setStepId(int stepId) {
        this.stepId = stepId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Campaigns are left out: a campaign carries its Poi, and writing them back here would never
     * end. A Poi read from a parcel has no campaigns.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the parcel constructor field for field.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // Written as a float, not a double, so the reader must use readFloat or every later field
        // shifts.
        dest.writeFloat(distance);
        dest.writeInt(followed);
        dest.writeString(address);
        dest.writeString(zipcode);
        dest.writeString(city);
        dest.writeString(phone);
        // A null list is written as such and read back as null.
        dest.writeTypedList(scheduleDays);
        // Written after the list, so it must be read after the list too.
        dest.writeInt(stepId);
    }

    /**
     * Android looks up this field by name to rebuild a Poi. It must stay public, static, final and
     * named CREATOR.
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
        // Each read must have the same type and position as its write, or every later field is
        // shifted.
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        image = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        distance = in.readFloat();
        followed = in.readInt();
        address = in.readString();
        zipcode = in.readString();
        city = in.readString();
        phone = in.readString();
        // Gives null for a list written as null. ScheduleDay must stay Parcelable, as both the
        // write and this read rely on its CREATOR.
        scheduleDays = in.createTypedArrayList(ScheduleDay.CREATOR);
        stepId = in.readInt();
    }
}
