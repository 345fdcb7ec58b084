/*
 * Holds a gift card received from the REST API, with its id, amount, code, state and three users
 * (owner, buyer and scanner). As a Parcelable it can be passed between Android components.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order,
 * because a Parcel is read back strictly in sequence. Each User travels as a Gson JSON string
 * rather than as a parcelable object, and CREATOR is the entry point Android uses to rebuild a
 * GiftCard.
 */
package com.pelrivia.vitrybouge.json.giftcards;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.pelrivia.vitrybouge.json.user.User;

/**
 * Class GiftCard
 * JSon Object for rest Api
 */
@Keep
public class GiftCard implements Parcelable {

    private int id;

    private double amount;

    private String code;

    /**
     * The state is kept as the raw string; this class does not check its value.
     */
    private String state;

    private User frontUserOwner;

    private User frontUserBuyer;

    private User frontUserScanner;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public User getFrontUserOwner() {
        return frontUserOwner;
    }

    public void setFrontUserOwner(User frontUserOwner) {
        this.frontUserOwner = frontUserOwner;
    }

    public User getFrontUserBuyer() {
        return frontUserBuyer;
    }

    public void setFrontUserBuyer(User frontUserBuyer) {
        this.frontUserBuyer = frontUserBuyer;
    }

    public User getFrontUserScanner() {
        return frontUserScanner;
    }

    public void setFrontUserScanner(User frontUserScanner) {
        this.frontUserScanner = frontUserScanner;
    }

    @Override
    public int describeContents() {
        // 0 because none of the written fields are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is int, double, two strings, then three JSON strings, and the
        // constructor's reads must follow it exactly.
        dest.writeInt(id);
        dest.writeDouble(amount);
        dest.writeString(code);
        dest.writeString(state);
        // Same order as the parcel constructor reads; null keeps the slot
        dest.writeString(frontUserOwner != null ? new Gson().toJson(frontUserOwner) : null);
        dest.writeString(frontUserBuyer != null ? new Gson().toJson(frontUserBuyer) : null);
        dest.writeString(frontUserScanner != null ? new Gson().toJson(frontUserScanner) : null);
    }

    /**
     * Android finds this factory by its public static field name, CREATOR, when unparcelling.
     */
    public static final Creator<GiftCard> CREATOR = new Creator<GiftCard>() {
        @Override
        public GiftCard createFromParcel(Parcel in) {
            return new GiftCard(in);
        }

        @Override
        public GiftCard[] newArray(int size) {
            // The array's slots start out null.
            return new GiftCard[size];
        }
    };

    private GiftCard(Parcel in) {
        id = in.readInt();
        amount = in.readDouble();
        code = in.readString();
        state = in.readString();
        // Gson's fromJson returns null for a null string, so a user written as null comes back as
        // null; each read uses up one slot, so dropping a write would shift every later read.
        frontUserOwner = new Gson().fromJson(in.readString(), User.class);
        frontUserBuyer = new Gson().fromJson(in.readString(), User.class);
        frontUserScanner = new Gson().fromJson(in.readString(), User.class);
    }
}
