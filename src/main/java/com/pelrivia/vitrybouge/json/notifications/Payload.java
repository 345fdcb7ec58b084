/*
 * Carries three integer ids (a news id, a campaign id and a news comment id) so they can be passed
 * between Android components as a Parcelable. The parcel constructor reads the ints in the same
 * order writeToParcel writes them. The campaign id has two getter and setter pairs whose names
 * differ only in letter case, and both pairs use the same campaignId field.
 */
package com.pelrivia.vitrybouge.json.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class Payload implements Parcelable {
    /**
     * Package-private, so other classes in this package can set these fields directly without the
     * setters.
     */
    int newsId, campaignId, newsCommentId;

    /**
     * Reads news, campaign and comment ids in that order; it must stay in step with writeToParcel,
     * or the values land in the wrong fields.
     */
    protected Payload(Parcel in) {
        newsId = in.readInt();
        campaignId = in.readInt();
        newsCommentId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(newsId);
        dest.writeInt(campaignId);
        dest.writeInt(newsCommentId);
    }

    public int getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public int getNewsCommentId() {
        return newsCommentId;
    }

    public void setNewsCommentId(int newsCommentId) {
        this.newsCommentId = newsCommentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Payload> CREATOR = new Creator<Payload>() {
        @Override
        public Payload createFromParcel(Parcel in) {
            return new Payload(in);
        }

        @Override
        public Payload[] newArray(int size) {
            return new Payload[size];
        }
    };

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    /**
     * Returns the same campaignId field as getCampaignId, so a value set through either setter is
     * seen by both getters.
     */
    public int getCampaignid() {
        return campaignId;
    }

    public void setCampaignid(int campaignId) {
        this.campaignId = campaignId;
    }
}
