package com.pelrivia.vitrybouge.json.comments;

import androidx.annotation.Keep;

/**
 * A photo of a comment, as a path relative to the comments host.
 */
@Keep
public class CommentDocument {
    /**
     * Relative path, so prefix it with the comments host before loading the photo.
     */
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
