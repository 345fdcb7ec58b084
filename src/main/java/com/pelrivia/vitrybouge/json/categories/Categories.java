package com.pelrivia.vitrybouge.json.categories;

/**
 * Class Category
 * Image resource, name resource and tags of a category
 */
public class Categories {

    /**
     * The image and name are resource ids, not resolved values.
     */
    private int imageId;

    private int nameId;

    private String tags;

    /**
     * textId is stored as nameId.
     */
    public Categories(int imageId, int textId, String tags) {
        this.imageId = imageId;
        this.nameId = textId;
        this.tags = tags;
    }

    public String getTags() {
        return tags;
    }

    public int getImageId() {
        return imageId;
    }

    public int getNameId() {
        return nameId;
    }
}
