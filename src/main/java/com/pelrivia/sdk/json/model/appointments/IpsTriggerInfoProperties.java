/*
 * Parcelable holder for one background color string, so the value can travel inside a Bundle or an
 * Intent.
 */
package com.pelrivia.sdk.json.model.appointments;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class IpsTriggerInfoProperties implements Parcelable {
    private String background_color;

    /**
     * Rebuilds the object from a Parcel through CREATOR. Fields must be read in the same order
     * that writeToParcel writes them, so any new field has to go in at the same position in both
     * methods.
     */
    protected IpsTriggerInfoProperties(Parcel in) {
        background_color = in.readString();
    }

    public static final Creator<IpsTriggerInfoProperties> CREATOR = new Creator<IpsTriggerInfoProperties>() {
        @Override
        public IpsTriggerInfoProperties createFromParcel(Parcel in) {
            return new IpsTriggerInfoProperties(in);
        }

        @Override
        public IpsTriggerInfoProperties[] newArray(int size) {
            return new IpsTriggerInfoProperties[size];
        }
    };

    public String getBackgroundColor() {
        return background_color;
    }

    public void setBackgroundColor(String background_color) {
        this.background_color = background_color;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(background_color);
    }
}
