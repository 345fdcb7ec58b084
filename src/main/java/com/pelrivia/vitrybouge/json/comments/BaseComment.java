/*
 * Holds a list of comments with a count kept beside it. The count is stored apart from the list,
 * so nothing here makes the two agree.
 */
package com.pelrivia.vitrybouge.json.comments;

import androidx.annotation.Keep;

import java.util.List;

/**
 * List of comments and their count.
 */
@Keep
public class BaseComment {

    private int count;

    private List<Comment> comments;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }
}
