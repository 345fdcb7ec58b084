/*
 * Holds one comment as exchanged with the rest Api. Its accessors store and return values without
 * checks, so a type or status outside the expected keys passes through untouched.
 */
package com.pelrivia.vitrybouge.json.comments;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Class Comment
 * JSon Object for rest Api: a citizen comment (report) with its photos.
 */
@Keep
public class Comment {

    /**
     * Stays 0 until set, as with any Java int field.
     */
    private int id;

    private String name;

    private String description;

    /**
     * Comment type key, see CommentTypeUtils.
     */
    private String type;

    private String address;

    /**
     * open, in-progress, planned, transferred, resolved, rejected or other.
     */
    private String status;

    /**
     * The getter returns this same list, not a copy, so edits made through it change the comment.
     */
    private List<CommentDocument> documents;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The value is not checked against the statuses listed on the field, so any string, null
     * included, is stored.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public List<CommentDocument> getDocuments() {
        return documents;
    }

    public void setDocuments(List<CommentDocument> documents) {
        this.documents = documents;
    }
}
