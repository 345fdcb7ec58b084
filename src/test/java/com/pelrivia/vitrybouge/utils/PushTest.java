/*
 * Tests push handling against the test server. serverNotifications swaps the server's
 * notifications for a single one, seen or not, and keeps the previous list in mSeed for the @After
 * method to restore. deliver runs the app's messaging service on its own thread and rethrows any
 * failure, so a crash off the main thread still fails the test. The bell's drawable and animation
 * are read after the main looper has run the work posted to it. The tests cover token
 * registration, the bell's state at start, and pushes that arrive when no home screen is live.
 */
package com.pelrivia.vitrybouge.utils;

import static com.pelrivia.vitrybouge.home.HomeScreens.drawableOf;
import static com.pelrivia.vitrybouge.home.HomeScreens.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.ServerTestBase;
import com.pelrivia.vitrybouge.home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Push: the home screen registers the install's token at the server; a data message, arriving on a
 * worker thread as on a device, turns the bell to unread and blinks it, as unseen notifications at
 * the home screen's start do; a push with no home screen yet changes nothing.
 */
public class PushTest extends ServerTestBase {

    /**
     * Notifications the server held before serverNotifications replaced them; null in a test that
     * never replaced them.
     */
    private JsonElement mSeed;

    @After
    public void putTheSeedBack() {
        // Only tests that swapped the notifications have something to put back.
        if (mSeed != null) {
            sServer.replace("notifications", mSeed);
        }
    }

    @Test
    public void homeRegistersItsTokenAndADataPushBlinksTheBell() throws Exception {
        serverNotifications(1);
        HomeActivity home = startHome();
        // getResult is read at once; the wait below then polls the server until a device with that
        // token is stored.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        idleUntil(() -> registered(token));
        // The same token is also kept in the app's preferences.
        assertEquals(token, MyPreferences.readToken(RuntimeEnvironment.getApplication()));
        ImageView bell = home.findViewById(R.id.notif_toolbar);
        assertEquals(R.drawable.ic_notif, drawableOf(bell));

        Bundle notificationOnly = new Bundle();
        notificationOnly.putString("gcm.notification.title", "Bonjour");
        // A notification-only message, with no data, must leave the bell unchanged.
        deliver(new RemoteMessage(notificationOnly));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_notif, drawableOf(bell));

        // A data message turns the bell unread and starts a blink: a 500 ms alpha animation
        // repeated twice.
        deliver(new RemoteMessage.Builder("vitrybouge").addData("newsId", "3").build());
        Animation blink = blinkOf(bell);
        assertEquals(R.drawable.ic_notif_nonlue, drawableOf(bell));
        assertTrue(blink instanceof AlphaAnimation);
        assertEquals(500, blink.getDuration());
        assertEquals(2, blink.getRepeatCount());
    }

    /** The same change as a push (HomeActivity.notifReceived), from the unseen list the home screen asks for. */
    @Test
    public void unseenNotificationsAtStartTurnTheBellUnread() {
        serverNotifications(0);
        HomeActivity home = startHome();
        ImageView bell = home.findViewById(R.id.notif_toolbar);
        idleUntil(() -> drawableOf(bell) == R.drawable.ic_notif_nonlue);
    }

    @Test
    public void aPushBeforeAnyHomeScreenDoesNotCrash() throws Exception {
        // a process started by the push alone: no home screen has run in it yet
        Field bell = HomeActivity.class.getDeclaredField("mIVNotif");
        bell.setAccessible(true);
        bell.set(null, null);

        deliver(new RemoteMessage.Builder("vitrybouge").addData("newsId", "3").build());
        // The test passes as long as neither the delivery thread nor the main looper throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPushAfterTheHomeScreenIsGoneLeavesItsBellAlone() throws Exception {
        serverNotifications(1);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        SwipeRefreshLayout swipe = controller.get().findViewById(R.id.swipe_container_home_citizen);
        // Waiting for the first refresh to end lets the home screen's startup requests finish
        // before it is destroyed.
        idleUntil(() -> !swipe.isRefreshing());
        ImageView bell = controller.get().findViewById(R.id.notif_toolbar);
        // The bell view is kept past destroy, so the test can check afterwards that the push did
        // not touch it.
        controller.pause().stop().destroy();

        deliver(new RemoteMessage.Builder("vitrybouge").addData("newsId", "3").build());
        shadowOf(Looper.getMainLooper()).idle();
        // Starting from seen (1), the bell shows as read, so ic_notif here shows it stayed
        // unchanged.
        assertEquals(R.drawable.ic_notif, drawableOf(bell));
    }

    private static boolean registered(String token) {
        // True only for a stored device whose token matches and whose type is android.
        for (JsonElement device : sServer.stored("devices").getAsJsonArray()) {
            if (device.getAsJsonObject().get("token").getAsString().equals(token)
                    && device.getAsJsonObject().get("deviceType").getAsString().equals("android")) {
                return true;
            }
        }
        return false;
    }

    private void serverNotifications(int seen) {
        // A single notification with id 911; seen 0 makes it unseen at start, while seen 1 keeps
        // the bell read.
        mSeed = sServer.replace("notifications", new JsonParser().parse("[{\"id\":911,\"title\":\"Marché\",\"body\":\"Le marché est déplacé.\","
                + "\"image\":\"\",\"created\":\"2025-04-02 08:00:00\",\"seen\":" + seen + "}]"));
    }

    /** Hands the message to the app's service on a thread of its own, as Firebase does. */
    private static void deliver(RemoteMessage message) throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // Catching Throwable on the worker keeps its failure, which would otherwise end only that
        // thread.
        Thread firebase = new Thread(() -> {
            try {
                service.onMessageReceived(message);
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        firebase.start();
        // join makes the delivery finish before the test goes on; any work it posted to the main
        // looper still needs an idle.
        firebase.join();
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
    }

    /** Runs the main looper task by task until the bell's animation starts: a blink is over within one idle. */
    private static Animation blinkOf(ImageView bell) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Running every task at once would play the blink to its end, so tasks run one by one
        // until an animation is set, with a 10 s limit.
        for (long end = System.currentTimeMillis() + 10000; bell.getAnimation() == null; ) {
            assertTrue("no blink within 10 s", System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                // When the looper is idle, work from other threads may still arrive, so the loop
                // waits 20 ms instead of spinning.
                Thread.sleep(20);
            } else {
                looper.runOneTask();
            }
        }
        return bell.getAnimation();
    }
}
