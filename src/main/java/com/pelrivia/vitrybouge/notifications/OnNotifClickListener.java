/*
 * Receives the notification of the row the user tapped.
 */
package com.pelrivia.vitrybouge.notifications;

import com.pelrivia.vitrybouge.json.notifications.Notification;

public interface OnNotifClickListener {
    void onNotifClick(Notification notification);
}
