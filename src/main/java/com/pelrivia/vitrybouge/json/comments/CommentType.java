package com.pelrivia.vitrybouge.json.comments;

import androidx.annotation.Keep;

/**
 * A comment type: its key, sent to the server, and the resource ids of its name and image.
 */
@Keep
public class CommentType {

    private String key;

    private int resName;

    private int resImage;

    /**
     * The key is what goes to the server; the two ints are resource ids used as given.
     */
    public CommentType(String key, int resName, int resImage) {
        this.key = key;
        this.resName = resName;
        this.resImage = resImage;
    }

    public String getKey() {
        return key;
    }

    public int getResName() {
        return resName;
    }

    public int getResImage() {
        return resImage;
    }
}
