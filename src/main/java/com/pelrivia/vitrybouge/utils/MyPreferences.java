/*
 * Keeps the signed-in user's profile and a few app flags in one private SharedPreferences file,
 * each value under its own key with static readers and writers. saveUser copies a server User into
 * these keys, clearUser resets them, and isUserConnected treats a non-empty stored e-mail as a
 * live session, so all three depend on the e-mail key. Every writer opens its own editor and calls
 * apply(), so readers see a new value at once while the disk write happens in the background.
 */
package com.pelrivia.vitrybouge.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrivia.sdk.PelriviaConfig;
import com.pelrivia.vitrybouge.json.user.User;

public abstract class MyPreferences {

    /**
     * saveUser sets this true once a profile is stored and clearUser sets it back to false.
     */
    public static void writePreviouslyStarted(Context context, boolean value) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putBoolean("previously_started", value);
        e.apply();
    }

    /**
     * Defaults to false when never written, so a fresh install reports location access as not
     * granted.
     */
    public static boolean readAccessLocationGranted(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        return mPrefs.getBoolean("access_location", false);
    }

    /**
     * Every String reader in this class returns an empty string, never its key's absence, when
     * nothing was stored.
     */
    public static String readToken(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        return mPrefs.getString("token", "");
    }

    /**
     * Overwrites any earlier token; neither saveUser nor clearUser touches this key, so it
     * survives sign-out.
     */
    public static void writeToken(Context context, String value) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putString("token", value);
        e.apply();
    }

    /**
     * 0 when no user has been saved; clearUser also writes 0, so 0 reads as no user.
     */
    public static long readIdUser(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        return mPrefs.getLong("id_user", 0);
    }

    public static void writeIdUser(Context context, long value) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putLong("id_user", value);
        e.apply();
    }

    /**
     * The value isUserConnected tests: an empty result counts as signed out.
     */
    public static String readEmailUser(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        return mPrefs.getString("email_user", "");
    }

    public static void writeEmailUser(Context context, String value) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putString("email_user", value);
        e.apply();
    }

    /**
     * Defaults to 1, the same value clearUser writes, so a cleared profile and a fresh install
     * read alike.
     */
    public static int readGenderUser(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        return mPrefs.getInt("gender_user", 1);
    }

    public static void writeGenderUser(Context context, int value) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putInt("gender_user", value);
        e.apply();
    }

    public static String readFirstName(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        return mPrefs.getString("first_name", "");
    }

    public static void writeFirstName(Context context, String value) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putString("first_name", value);
        e.apply();
    }

    public static String readLastName(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        return mPrefs.getString("last_name", "");
    }

    public static void writeLastName(Context context, String value) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putString("last_name", value);
        e.apply();
    }

    /**
     * Kept as the text the server sends; saveUser leaves the stored value as it is when the server
     * gives null or "0000-00-00".
     */
    public static String readBirthDate(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        return mPrefs.getString("birth_date", "");
    }

    public static void writeBirthDate(Context context, String value) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putString("birth_date", value);
        e.apply();
    }

    /**
     * saveUser only ever sets this login-type flag to true, and only clearUser in this class sets
     * it back to false; the same holds for readIsGoogleUser.
     */
    public static boolean readIsFacebookUser(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        return mPrefs.getBoolean("is_facebook_user", false);
    }

    public static void writeIsFacebookUser(Context context, boolean value) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putBoolean("is_facebook_user", value);
        e.apply();
    }

    public static boolean readIsGoogleUser(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        return mPrefs.getBoolean("is_google_user", false);
    }

    public static void writeIsGoogleUser(Context context, boolean value) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putBoolean("is_google_user", value);
        e.apply();
    }

    /**
     * Holds the credit count that saveUser copies from User.getCredits(); clearUser writes 0.
     */
    public static void writePointsUser(Context context, int value) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putInt("points_user", value);
        e.apply();
    }

    /**
     * Either an address that saveUser built by prefixing the API host to a server path, or a
     * social avatar URL stored unchanged; empty when neither was given.
     */
    public static String readAvatarUser(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        return mPrefs.getString("avatar_user", "");
    }

    public static void writeAvatarUser(Context context, String value) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putString("avatar_user", value);
        e.apply();
    }

    /**
     * saveUser overwrites the address, city and zip code only when the User has a non-empty value
     * for each.
     */
    public static String readAddressUser(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        return mPrefs.getString("address_user", "");
    }

    public static void writeAddressUser(Context context, String value) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putString("address_user", value);
        e.apply();
    }

    public static String readCityUser(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        return mPrefs.getString("city_user", "");
    }

    public static void writeCityUser(Context context, String value) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putString("city_user", value);
        e.apply();
    }

    /**
     * Kept as text, so a zip code with leading zeros such as "01000" is stored unchanged.
     */
    public static String readZipCodeUser(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        return mPrefs.getString("zipcode_user", "");
    }

    public static void writeZipCodeUser(Context context, String value) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putString("zipcode_user", value);
        e.apply();
    }

    /**
     * True only when saveUser saw a server value of 1; clearUser writes false.
     */
    public static void writeAccountConfirmed(Context context, boolean value) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putBoolean("account_confirmed", value);
        e.apply();
    }

    /**
     * The sponsor code and sponsor user id are both strings; saveUser skips empty ones and
     * clearUser empties both.
     */
    public static void writeSponsorCode(Context context, String value) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putString("sponsor_code", value);
        e.apply();
    }

    public static void writeSponsorUserId(Context context, String value) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putString("sponsor_user_id", value);
        e.apply();
    }

    /**
     * An int rather than a boolean, copied straight from User.getAdmin(); clearUser writes 0.
     */
    public static void writeIsUserAdmin(Context context, int value) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putInt("is_user_admin", value);
        e.apply();
    }

    public static String readModeUser(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        return mPrefs.getString("mode_user", "");
    }

    /**
     * Off (false) until something writes it; clearUser leaves this key as it is.
     */
    public static boolean readDoNotDisturb(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        return mPrefs.getBoolean("do_not_disturb", false);
    }

    public static void writeDoNotDisturb(Context context, boolean value) {
        SharedPreferences mPrefs = context.getSharedPreferences("walkoo_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = mPrefs.edit();
        e.putBoolean("do_not_disturb", value);
        e.apply();
    }

    // ---------------------------------------------------------------------------------------------- Shared methods

    public static void saveUser(Context context, User user) {
        // Each field is its own apply(). The id, e-mail, gender, names, credits and admin value
        // are always overwritten. The guarded fields below are written only when the User has a
        // value, so a skipped field keeps whatever an earlier session stored unless clearUser ran
        // first.
        writeIdUser(context, user.getId());
        writeEmailUser(context, user.getEmail());
        writeGenderUser(context, user.getCivility());
        writeFirstName(context, user.getFirstName());
        writeLastName(context, user.getLastName());
        // A null birth date or the zero date "0000-00-00" leaves the stored one untouched.
        if (user.getBirthDate() != null && !user.getBirthDate().equals("0000-00-00")) {
            writeBirthDate(context, user.getBirthDate());
        }
        // The server sends these as ints: only 1 sets a flag, and any other value leaves the
        // stored flag unchanged.
        if (user.isFacebookLogin() == 1) {
            writeIsFacebookUser(context, true);
        }
        if (user.isGoogleLogin() == 1) {
            writeIsGoogleUser(context, true);
        }
        writePointsUser(context, user.getCredits());
        if (user.getAvatar() != null && !user.getAvatar().isEmpty()) {
            // A non-empty server avatar is a relative path, so the API host is put in front of it,
            // e.g. "/avatars/7.png" becomes the host followed by that path. The social avatar is
            // used only when there is no server avatar.
            writeAvatarUser(context, "https://api.backend.example" + user.getAvatar());
        } else if (user.getSocialAvatar() != null && !user.getSocialAvatar().isEmpty()) {
            writeAvatarUser(context, user.getSocialAvatar());
        }
        if (user.getAddress() != null && !user.getAddress().isEmpty()) {
            writeAddressUser(context, user.getAddress());
        }
        if (user.getCity() != null && !user.getCity().isEmpty()) {
            writeCityUser(context, user.getCity());
        }
        if (user.getZipcode() != null && !user.getZipcode().isEmpty()) {
            writeZipCodeUser(context, user.getZipcode());
        }
        // As with the login flags, only 1 is written; 0 leaves an earlier true in place.
        if (user.getAccountConfirmed() == 1) {
            writeAccountConfirmed(context, true);
        }
        if (user.getSponsorCode() != null && !user.getSponsorCode().isEmpty()) {
            writeSponsorCode(context, user.getSponsorCode());
        }
        if (user.getSponsorUserId() != null && !user.getSponsorUserId().isEmpty()) {
            writeSponsorUserId(context, user.getSponsorUserId());
        }

        writeIsUserAdmin(context, user.getAdmin());

        // Written after the profile fields, marking that a session has been stored.
        writePreviouslyStarted(context, true);

        // proximity.
        PelriviaConfig.getInstance().setUserEmail(context, user.getEmail());
    }

    /**
     * Writes each key that saveUser sets back to an empty, zero or false value, with gender back
     * to 1, so isUserConnected turns false. The token, location, mode and do-not-disturb keys are
     * left as they are.
     */
    public static void clearUser(Context context) {
        writePreviouslyStarted(context, false);
        writeIdUser(context, 0);
        writeEmailUser(context, "");
        writeGenderUser(context, 1);
        writeFirstName(context, "");
        writeLastName(context, "");
        writeBirthDate(context, "");
        writePointsUser(context, 0);
        writeAvatarUser(context, "");
        writeAddressUser(context, "");
        writeCityUser(context, "");
        writeZipCodeUser(context, "");
        writeIsGoogleUser(context, false);
        writeIsFacebookUser(context, false);
        writeAccountConfirmed(context, false);
        writeSponsorCode(context, "");
        writeSponsorUserId(context, "");
        writeIsUserAdmin(context, 0);
        // the SDK stops naming the user as well (saveUser gave it the e-mail)
        PelriviaConfig.getInstance().setUserEmail(context, "");
    }

    /**
     * Signed in means a non-empty stored e-mail, the key that saveUser fills and clearUser
     * empties.
     */
    public static boolean isUserConnected(Context context) {
        return (readEmailUser(context) != null && !readEmailUser(context).isEmpty());
    }

}
