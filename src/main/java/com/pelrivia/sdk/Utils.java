package com.pelrivia.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;

import com.pelrivia.sdk.interfaces.LoyaltyInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers of the SDK: dates and HTML for logs and notifications, the app id and secret
 * from the manifest meta-data, and the public way into the package-private managers for the
 * campaign screens.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Current date in the "yyyy-MM-dd HH:mm:ss" form the logs and the database use.
     */
    public static String getCurrentDate() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // time is local, in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Plain text of an HTML string; null gives an empty string.
     */
    @SuppressWarnings("deprecation")
    public static String fromHtml(String html) {
        if (html == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY matches the older one-argument form, so text is the same on
            // every API level.
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        }
        return Html.fromHtml(html).toString();
    }

    /**
     * Opens a campaign link that is not a web URL: a "tel:" link in the dialer as written, any
     * other in the app that takes it; with no such app nothing happens.
     */
    public static void openLink(Context context, String url) {
        // url must not be null. The check is case-sensitive, so "TEL:123" is opened with
        // ACTION_VIEW and not the dialer.
        Intent intent = new Intent(url.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            // Only ActivityNotFoundException is caught; any other failure reaches the caller.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getCurrentLanguage(Context context) {
        // Returns the language code alone, e.g. "fr" for a fr_FR configuration.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Manifest meta-data "pelrivia:appId"; an empty string when it is missing, since it becomes a
     * header value.
     */
    public static String getAppId(Context context) {
        return getMetaData(context).getString("pelrivia:appId", "");
    }

    /**
     * Manifest meta-data "pelrivia:appSecret"; an empty string when it is missing.
     */
    public static String getAppSecret(Context context) {
        return getMetaData(context).getString("pelrivia:appSecret", "");
    }

    /**
     * Asks the server to reset the loyalty card of the given campaign; the answer comes back
     * through the callback.
     */
    public static void refreshLoyalty(LoyaltyInterface callback, int campaignId) {
        PelriviaNetworkManager.getInstance().refreshLoyalty(callback, campaignId);
    }

    /**
     * Never returns null: a missing meta-data block or a lookup failure gives an empty Bundle.
     */
    private static Bundle getMetaData(Context context) {
        Bundle metaData;
        try {
            metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData == null) {
                metaData = new Bundle();
            }
        } catch (Exception exception) {
            metaData = new Bundle();
        }
        return metaData;
    }
}
