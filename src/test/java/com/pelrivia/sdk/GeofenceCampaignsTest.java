package com.pelrivia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.gson.JsonObject;
import com.pelrivia.sdk.activities.LoyaltyCampaignActivity;
import com.pelrivia.sdk.activities.MultiCampaignsActivity;
import com.pelrivia.sdk.util.PelriviaConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Issue 6 job 3: campaigns found by a geofence entry while the app is in the background. The
 * receiver queues PelriviaWorker, whose look-up ends in a notification (one campaign: the custom
 * layout with the place's name and the title; several: the multi text) whose tap opens the
 * campaign screen with "anim_by_push".
 */
public class GeofenceCampaignsTest extends DeviceTestBase {

    @Rule
    public TemporaryFolder mStaticContent = new TemporaryFolder();

    private String mStaticContentHost;
    private NotificationManager mNotificationManager;

    @Before
    public void startWorkManagerAndTheContentHost() throws IOException {
        // On a device WorkManager's provider (manifest) starts it with the process. Robolectric
        // starts no provider, and WorkManager keeps its instance in a static: this test's
        // Application gets its own, as the provider makes it.
        Configuration configuration = new Configuration.Builder().build();
        // The executor is taken from the same configuration that the instance is built with.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(mApp, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
        // The static content host, played by a folder, has the image of campaign 8.
        try (OutputStream image = new FileOutputStream(new File(mStaticContent.newFolder("campaigns"), "8.jpg"))) {
            // Any small decodable image will do. The name is the one the campaign's image is
            // looked up by under "campaigns".
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, image);
        }
        // STATIC_CONTENT_HOST is a static field that outlives the test; the old value is kept so
        // restore() can put it back.
        mStaticContentHost = PelriviaConstants.STATIC_CONTENT_HOST;
        PelriviaConstants.STATIC_CONTENT_HOST = "file://" + mStaticContent.getRoot().getAbsolutePath();
        mNotificationManager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void restore() {
        PelriviaConstants.STATIC_CONTENT_HOST = mStaticContentHost;
        // Clears the delegate, so the next test's Application does not get this one's WorkManager.
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void aGeofenceEntryInTheBackgroundNotifiesTheCampaign() throws Exception {
        Notification notification = enterInTheBackground(PRESSING);

        // The notification is inspected only once the worker's unique work has finished
        // successfully.
        idleUntil(() -> workState() == WorkInfo.State.SUCCEEDED);
        // Inflates the notification's RemoteViews against the app, so their texts can be read.
        View layout = notification.contentView.apply(mApp, null);
        assertEquals("Pressing de la Gare", ((TextView) layout.findViewById(R.id.poi_name)).getText().toString());
        assertEquals("Fidélité pressing", ((TextView) layout.findViewById(R.id.content)).getText().toString());

        // The received log reaches the server after the notification, so the test waits for it.
        idleUntil(() -> logs("campaignLogs").size() == 1);
        JsonObject log = logs("campaignLogs").get(0);
        assertEquals(8, log.get("campaignId").getAsInt());
        assertEquals("received_background", log.get("action").getAsString());
        assertEquals("13", log.get("poiId").getAsString());

        Intent screen = tap(notification.contentIntent);
        assertEquals(LoyaltyCampaignActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(Arrays.asList(8), ids(campaigns(screen)));
        assertTrue(screen.getBooleanExtra("anim_by_push", false));
        assertEquals("13", screen.getStringExtra("poi_id"));
    }

    @Test
    public void severalCampaignsGiveTheMultiNotification() throws Exception {
        Notification notification = enterInTheBackground(BAKERY);

        // Several campaigns post no custom layout; the text goes to EXTRA_TEXT instead.
        assertNull(notification.contentView);
        assertEquals(mApp.getString(R.string.prxsc_multi_campaigns_notification_content),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent list = tap(notification.contentIntent);
        assertEquals(MultiCampaignsActivity.class.getName(), list.getComponent().getClassName());
        // The order is part of the contract: 1 before 7.
        assertEquals(Arrays.asList(1, 7), ids(campaigns(list)));
        assertTrue(list.getBooleanExtra("is_multi_extra", false));
        assertTrue(list.getBooleanExtra("anim_by_push", false));
    }

    /**
     * The notification posted the campaigns and emptied the list of those shown: the loyalty
     * screen it opens is no refresh of a listed campaign, so the same campaign found again waits.
     */
    @Test
    public void theLoyaltyScreenOpenedByTheNotificationLetsTheSameCampaignWait() throws Exception {
        Notification notification = enterInTheBackground(PRESSING);
        Robolectric.buildActivity(LoyaltyCampaignActivity.class, tap(notification.contentIntent)).setup();

        moveTo(NEAR_PRESSING);
        // Waits until the range request for the new fix has been sent; settle() then lets its
        // answer be handled before the assertions.
        idleUntil(() -> requestCount("/api/partners/range/48.7831/2.4032/") == 1);
        settle();

        // Nothing new has opened, and the first notification is still the only one.
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertEquals(1, shadowOf(mNotificationManager).size());
    }

    /**
     * Opens the app away from every place (the places with campaigns get geofences), leaves it for
     * the background and enters the place; returns the notification posted.
     */
    private Notification enterInTheBackground(double[] place) {
        startApp();
        moveTo(AWAY);
        // Once added, the geofences watch the providers beside the SDK's own updates.
        idleUntil(() -> shadowOf(mLocationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size() == 2);
        // Stopping the home activity sends the app to the background.
        mHome.pause().stop();

        // The SDK's own updates stop in the background: only the geofences see this one.
        moveTo(place, 500);
        idleUntil(() -> shadowOf(mNotificationManager).size() == 1);
        return shadowOf(mNotificationManager).getAllNotifications().get(0);
    }

    private Intent tap(PendingIntent contentIntent) throws PendingIntent.CanceledException {
        contentIntent.send();
        return nextStartedActivity();
    }

    private WorkInfo.State workState() {
        try {
            // The unique work name is the one the receiver queues under. Before anything is queued
            // the list is empty and null is returned, so idleUntil keeps waiting.
            List<WorkInfo> work = WorkManager.getInstance(mApp).getWorkInfosForUniqueWork("prxsc_geofence_worker").get();
            return work.isEmpty() ? null : work.get(0).getState();
        } catch (Exception e) {
            // Rethrown unchecked so that the lambda in idleUntil can call this method.
            throw new AssertionError(e);
        }
    }
}
