/*
 * Holds one user account as plain fields with getters and setters, filled from the JSON of the
 * user responses. No method here checks, converts or links values; each getter returns exactly
 * what was last set or parsed. Callers read the int flags, the avatar paths and the address fields
 * straight from it.
 */
package com.pelrivia.vitrybouge.json.user;

import androidx.annotation.Keep;

/**
 * Class User
 * JSon Object for rest Api: the account of a user. Flags are ints, 1 meaning yes.
 */
@Keep
public class User {

    /**
     * Numeric account id; an int field left unset reads as 0.
     */
    private int id;

    private String email;

    /**
     * Kept as a bare int; no mapping to a title or label is made in this class.
     */
    private int civility;

    private String firstName;

    private String lastName;

    /**
     * "yyyy-MM-dd", "0000-00-00" when unknown.
     */
    private String birthDate;

    /**
     * An int flag like googleLogin, accountConfirmed and admin; an absent value stays 0, which is
     * not 1, so it reads as no.
     */
    private int facebookLogin;

    private int googleLogin;

    /**
     * A plain count; no method here bounds it.
     */
    private int credits;

    /**
     * Path relative to the api host.
     */
    private String avatar;

    /**
     * Full url of the social network picture.
     */
    private String socialAvatar;

    /**
     * Address, city and zipcode are separate strings; zipcode is text, so leading zeros are kept.
     */
    private String address;

    private String city;

    private String zipcode;

    private int accountConfirmed;

    /**
     * Both sponsor fields are text, while id is an int, so comparing sponsorUserId with getId
     * needs a conversion.
     */
    private String sponsorCode;

    private String sponsorUserId;

    private int admin;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getCivility() {
        return civility;
    }

    public void setCivility(int civility) {
        this.civility = civility;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    /**
     * Named like a boolean getter, yet it returns the raw int flag, so callers test it against 1;
     * getGoogleLogin below works the same way.
     */
    public int isFacebookLogin() {
        return facebookLogin;
    }

    public void setFacebookLogin(int facebookLogin) {
        this.facebookLogin = facebookLogin;
    }

    public int isGoogleLogin() {
        return googleLogin;
    }

    public void setGoogleLogin(int googleLogin) {
        this.googleLogin = googleLogin;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    /**
     * A caller prepends the api host before loading this path, unlike getSocialAvatar, which is
     * already a full url.
     */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSocialAvatar() {
        return socialAvatar;
    }

    public void setSocialAvatar(String socialAvatar) {
        this.socialAvatar = socialAvatar;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public int getAccountConfirmed() {
        return accountConfirmed;
    }

    public void setAccountConfirmed(int accountConfirmed) {
        this.accountConfirmed = accountConfirmed;
    }

    public String getSponsorCode() {
        return sponsorCode;
    }

    public void setSponsorCode(String sponsorCode) {
        this.sponsorCode = sponsorCode;
    }

    public String getSponsorUserId() {
        return sponsorUserId;
    }

    public void setSponsorUserId(String sponsorUserId) {
        this.sponsorUserId = sponsorUserId;
    }

    public int getAdmin() {
        return admin;
    }

    public void setAdmin(int admin) {
        this.admin = admin;
    }
}
