/*
 * Holds one city news item and lets it travel in a Parcel. writeToParcel writes id and then the
 * four strings. The private constructor, reached through CREATOR, reads them in that same order,
 * so adding a field means changing both.
 */
package com.pelrivia.vitrybouge.json.news;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * Class News
 * JSon Object for rest Api: a news item of the city.
 */
@Keep
public class News implements Parcelable {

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
    private String created;

    /**
     * Gives id 0 and null strings until the setters run.
     */
    public News() {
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

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(image);
        // created goes last and is written as the raw string in the format noted on the field,
        // with no date parsing.
        dest.writeString(created);
    }

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    /**
     * Must read in the exact write order: id, name, description, image, created.
     */
    private News(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        image = in.readString();
        created = in.readString();
    }
}
