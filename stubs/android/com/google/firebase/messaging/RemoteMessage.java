/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging), written for this
 * project: a push message read from its wire Bundle ("from", "gcm.notification.title"/"body",
 * other keys = data payload), or built by a test with RemoteMessage.Builder.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message: sender, data payload and optional notification payload.
 */
public class RemoteMessage {

    private static final String KEY_FROM = "from";
    private static final String KEY_TITLE = "gcm.notification.title";
    private static final String KEY_BODY = "gcm.notification.body";

    private final String mFrom;
    private final Map<String, String> mData;
    private final Notification mNotification;

    public RemoteMessage(Bundle bundle) {
        mFrom = bundle.getString(KEY_FROM);
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Unlike Firebase, which also leaves out "message_type" and "collapse_key", this stub
            // keeps those two keys in the data payload.
            if (value instanceof String && !key.equals(KEY_FROM) && !key.startsWith("gcm.")
                    && !key.startsWith("google.")) {
                data.put(key, (String) value);
            }
        }
        mData = Collections.unmodifiableMap(data);
        if (bundle.containsKey(KEY_TITLE) || bundle.containsKey(KEY_BODY)) {
            mNotification = new Notification(bundle.getString(KEY_TITLE), bundle.getString(KEY_BODY));
        } else {
            mNotification = null;
        }
    }

    public String getFrom() {
        return mFrom;
    }

    /**
     * The data payload; empty when there is none.
     */
    public Map<String, String> getData() {
        return mData;
    }

    /**
     * The notification payload, or null.
     */
    public Notification getNotification() {
        return mNotification;
    }

    /**
     * The notification payload of a message.
     */
    public static class Notification {
        private final String mTitle;
        private final String mBody;

        Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }
    }

    /**
     * Builds a data message sent to {@code to}.
     */
    public static class Builder {
        private final Bundle mBundle = new Bundle();

        public Builder(String to) {
            mBundle.putString("google.to", to);
        }

        public Builder addData(String key, String value) {
            mBundle.putString(key, value);
            return this;
        }

        /**
         * Replaces the data payload.
         */
        public Builder setData(Map<String, String> data) {
            for (String key : new ArrayList<>(mBundle.keySet())) {
                if (!key.startsWith("google.")) {
                    mBundle.remove(key);
                }
            }
            for (Map.Entry<String, String> entry : data.entrySet()) {
                mBundle.putString(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(mBundle);
        }
    }
}
