/*
 * Holds one day's opening hours for a point of interest: morning and afternoon start and end times
 * stored as strings, plus three int flags for closed all day, closed in the morning and closed in
 * the afternoon. It is Parcelable. The private parcel constructor reads two ints, five strings and
 * three ints in exactly the order writeToParcel writes them, and CREATOR is the only path that
 * reaches it.
 */
package com.pelrivia.vitrybouge.json.pois;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class ScheduleDay implements Parcelable {
    private int id;
    private int poiId;
    private String day;
    /**
     * The four time strings are stored as given. This class never parses, validates or compares
     * them, and any of them may be null.
     */
    private String morningStartTime;
    private String morningEndTime;
    private String afternoonStartTime;
    private String afternoonEndTime;
    /**
     * The three closed values are plain ints. Nothing here checks their range or relates them to
     * the time strings.
     */
    private int closed;
    private int closedMorning;
    private int closedAfternoon;

    /**
     * Leaves every int at 0 and every string at null, so an object built this way and never filled
     * reads as 0 for closed with no times set.
     */
    public ScheduleDay() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPoiId() {
        return poiId;
    }

    public void setPoiId(int poiId) {
        this.poiId = poiId;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMorningStartTime() {
        return morningStartTime;
    }

    public void setMorningStartTime(String morningStartTime) {
        this.morningStartTime = morningStartTime;
    }

    public String getMorningEndTime() {
        return morningEndTime;
    }

    public void setMorningEndTime(String morningEndTime) {
        this.morningEndTime = morningEndTime;
    }

    public String getAfternoonStartTime() {
        return afternoonStartTime;
    }

    public void setAfternoonStartTime(String afternoonStartTime) {
        this.afternoonStartTime = afternoonStartTime;
    }

    public String getAfternoonEndTime() {
        return afternoonEndTime;
    }

    public void setAfternoonEndTime(String afternoonEndTime) {
        this.afternoonEndTime = afternoonEndTime;
    }

    public int getClosed() {
        return closed;
    }

    public void setClosed(int closed) {
        this.closed = closed;
    }

    public int getClosedMorning() {
        return closedMorning;
    }

    public void setClosedMorning(int closedMorning) {
        this.closedMorning = closedMorning;
    }

    public int getClosedAfternoon() {
        return closedAfternoon;
    }

    public void setClosedAfternoon(int closedAfternoon) {
        this.closedAfternoon = closedAfternoon;
    }



    /**
     * The read order must match writeToParcel field for field. For example, swapping the reads of
     * closed and closedMorning would put the closed-morning value into closed and the
     * closed-all-day value into closedMorning.
     */
    private ScheduleDay(Parcel in) {
        id = in.readInt();
        poiId = in.readInt();
        // A null string written with writeString comes back from readString as null, so absent
        // times survive the round trip as null.
        day = in.readString();
        morningStartTime = in.readString();
        morningEndTime = in.readString();
        afternoonStartTime = in.readString();
        afternoonEndTime = in.readString();
        closed= in.readInt();
        closedMorning= in.readInt();
        closedAfternoon= in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(poiId);
        dest.writeString(day);
        dest.writeString(morningStartTime);
        dest.writeString(morningEndTime);
        dest.writeString(afternoonStartTime);
        dest.writeString(afternoonEndTime);
        dest.writeInt(closed);
        dest.writeInt(closedMorning);
        dest.writeInt(closedAfternoon);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcelled data holds only ints and strings and no file
        // descriptors.
        return 0;
    }

    /**
     * Android rebuilds parcelled objects through a public static field named CREATOR. newArray
     * only allocates an array of the requested size, and its slots start null.
     */
    public static final Creator<ScheduleDay> CREATOR = new Creator<ScheduleDay>() {
        @Override
        public ScheduleDay createFromParcel(Parcel in) {
            return new ScheduleDay(in);
        }

        @Override
        public ScheduleDay[] newArray(int size) {
            return new ScheduleDay[size];
        }
    };
}
