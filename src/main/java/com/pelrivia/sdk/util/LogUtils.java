/*
 * Builds log tags with a fixed prefix and forwards debug and error messages to Android's Log.
 */
package com.pelrivia.sdk.util;

import android.util.Log;

public class LogUtils {

    private static final int LOG_PREFIX_LENGTH = 11;

    /**
     * The prefix is 11 characters long. A name longer than 19 characters is cut to its first 18,
     * so a 25-character name gives a 29-character tag.
     */
    public static String makeLogTag(String str) {
        if (str.length() > 30 - LOG_PREFIX_LENGTH) {
            return "## BEACONS " + str.substring(0, 30 - LOG_PREFIX_LENGTH - 1);
        }
        return "## BEACONS " + str;
    }

    public static String makeLogTag(@SuppressWarnings("rawtypes") Class cls) {
        return makeLogTag(cls.getSimpleName());
    }

    public static void LOGD(String tag, String message) {
        Log.d(tag, message);
    }

    public static void LOGE(String tag, String message) {
        Log.e(tag, message);
    }
}
