package com.pelrivia.vitrybouge.json.notifications;

import androidx.annotation.Keep;

import java.util.List;

/**
 * List of notifications; null when the JSON key is missing.
 */
@Keep
public class BaseNotification {
    /**
     * Check for null before iterating, since a missing key gives null, not an empty list.
     */
    private List<Notification> notifications;

    public List<Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }
}
