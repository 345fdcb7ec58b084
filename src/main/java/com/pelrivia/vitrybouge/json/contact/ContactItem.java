package com.pelrivia.vitrybouge.json.contact;

/**
 * A phone contact: photo uri (may be null), name and phone number.
 */
public class ContactItem {

    /**
     * May be null when the contact has no photo, so check before loading it.
     */
    private String imgUri;

    private String name;

    /**
     * Kept as the text given, with no formatting applied.
     */
    private String phoneNumber;

    public ContactItem(String imgUri, String name, String phoneNumber) {
        this.imgUri = imgUri;
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    public String getImgUri() {
        return imgUri;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
