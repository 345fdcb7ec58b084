package com.pelrivia.vitrybouge.json.notifications;

import androidx.annotation.Keep;

/**
 * Class Notification
 * JSon Object for rest Api: a push message kept by the server for the user.
 */
@Keep
public class Notification {

    /**
     * Zero when the key is missing.
     */
    private int id;

    private String title;

    private String body;

    /**
     * Full image url.
     */
    private String image;

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    private String created;

    /**
     * 1 when read, else 0.
     */
    private int seen;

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

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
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

    /**
     * An int, not a boolean: test seen == 1 for read. A missing key gives 0, which reads as
     * unread.
     */
    public int getSeen() {
        return seen;
    }

    /**
     * Only 1 and 0 carry meaning for this field.
     */
    public void setSeen(int seen) {
        this.seen = seen;
    }
}
