/*
 * Carries one campaign as a plain object with getters and setters. The whole object, including its
 * Poi, can be flattened into a Parcel and rebuilt through CREATOR. A Parcel holds no field names,
 * so writeToParcel and the Parcel constructor must handle the same fields in the same order. The
 * nested Poi is written by its own Parcelable code, which leaves out its campaigns, so a Campaign
 * and its Poi make the round trip without looping.
 */
package com.pelrivia.sdk.json.model.transmitter;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.pelrivia.sdk.json.model.partner.Poi;

/**
 * Class Campaign
 * JSon Object for rest Api: one campaign (animation) of a Poi or a Transmitter, with what its
 * template screen shows. The Poi is set by the SDK once the campaign is detected.
 */
@Keep
public class Campaign implements Parcelable {

    private int id;

    private String title;

    private String type;

    /**
     * simple-notification, rich-notification, audio-notification, webview-notification or
     * loyalty-notification.
     */
    private String templateType;

    private String topbarTitle;

    /**
     * HTML text.
     */
    private String contentText;

    /**
     * Colours as "#RRGGBB".
     */
    private String contentFontColor;

    private String contentBackgroundColor;

    /**
     * Relative paths on the static content host.
     */
    private String image;

    private String banner;

    private String media;

    /**
     * Base64 JPEG copies of image and banner, filled by the SDK for offline display.
     */
    private String imageOffline;

    private String bannerOffline;

    private String webviewUrl;

    private int nbStamps;

    private int userStamps;

    /**
     * Hours left before the campaign ends.
     */
    private int timeLeft;

    /**
     * May be null; writeParcelable then records a null marker, so a campaign without a Poi still
     * makes the round trip.
     */
    private Poi poi;

    /**
     * Public no-argument constructor for building an empty campaign and filling it through the
     * setters; rebuilding from a parcel uses the protected constructor instead.
     */
    public Campaign() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getTopbarTitle() {
        return topbarTitle;
    }

    public void setTopbarTitle(String topbarTitle) {
        this.topbarTitle = topbarTitle;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getContentFontColor() {
        return contentFontColor;
    }

    public void setContentFontColor(String contentFontColor) {
        this.contentFontColor = contentFontColor;
    }

    public String getContentBackgroundColor() {
        return contentBackgroundColor;
    }

    public void setContentBackgroundColor(String contentBackgroundColor) {
        this.contentBackgroundColor = contentBackgroundColor;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getImageOffline() {
        return imageOffline;
    }

    public void setImageOffline(String imageOffline) {
        this.imageOffline = imageOffline;
    }

    public String getBannerOffline() {
        return bannerOffline;
    }

    public void setBannerOffline(String bannerOffline) {
        this.bannerOffline = bannerOffline;
    }

    public String getWebviewUrl() {
        return webviewUrl;
    }

    public void setWebviewUrl(String webviewUrl) {
        this.webviewUrl = webviewUrl;
    }

    public int getNbStamps() {
        return nbStamps;
    }

    public void setNbStamps(int nbStamps) {
        this.nbStamps = nbStamps;
    }

    public int getUserStamps() {
        return userStamps;
    }

    public void setUserStamps(int userStamps) {
        this.userStamps = userStamps;
    }

    public int getTimeLeft() {
        return timeLeft;
    }

    public void setTimeLeft(int timeLeft) {
        this.timeLeft = timeLeft;
    }

    public Poi getPoi() {
        return poi;
    }

    public void setPoi(Poi poi) {
        this.poi = poi;
    }

    /**
     * Zero because the parcel holds no file descriptors, only ints, strings and the nested Poi.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in a fixed order that the Parcel constructor must mirror step for step.
        // Adding a field here alone would shift every later read, so that, for example, timeLeft
        // would be read from the wrong bytes.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(templateType);
        dest.writeString(topbarTitle);
        dest.writeString(contentText);
        dest.writeString(contentFontColor);
        dest.writeString(contentBackgroundColor);
        dest.writeString(image);
        dest.writeString(banner);
        dest.writeString(media);
        dest.writeString(imageOffline);
        dest.writeString(bannerOffline);
        dest.writeString(webviewUrl);
        dest.writeInt(nbStamps);
        dest.writeInt(userStamps);
        dest.writeInt(timeLeft);
        // The Poi's parcel leaves out its campaigns, so this does not come back here.
        dest.writeParcelable(poi, flags);
    }

    /**
     * The platform looks up this field by the name CREATOR to rebuild a Campaign from a parcel,
     * for instance from an Intent extra; without it, reading one fails at run time.
     */
    public static final Creator<Campaign> CREATOR = new Creator<Campaign>() {
        @Override
        public Campaign createFromParcel(Parcel in) {
            return new Campaign(in);
        }

        @Override
        public Campaign[] newArray(int size) {
            // Gives correctly typed arrays when a parcel holds several Campaigns.
            return new Campaign[size];
        }
    };

    /**
     * Reads back in exactly the order writeToParcel wrote. Strings written as null come back as
     * null.
     */
    protected Campaign(Parcel in) {
        id = in.readInt();
        title = in.readString();
        type = in.readString();
        templateType = in.readString();
        topbarTitle = in.readString();
        contentText = in.readString();
        contentFontColor = in.readString();
        contentBackgroundColor = in.readString();
        image = in.readString();
        banner = in.readString();
        media = in.readString();
        imageOffline = in.readString();
        bannerOffline = in.readString();
        webviewUrl = in.readString();
        nbStamps = in.readInt();
        userStamps = in.readInt();
        timeLeft = in.readInt();
        // The class loader lets the Parcel resolve the Poi class by name, and a null Poi written
        // by writeParcelable comes back here as null.
        poi = in.readParcelable(Poi.class.getClassLoader());
    }
}
