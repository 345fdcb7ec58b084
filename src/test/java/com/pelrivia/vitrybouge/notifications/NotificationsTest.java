/*
 * Before each test the server's "notifications" store is replaced with two entries, 901 unseen and
 * 902 seen, and after it the earlier value is put back. Tests act as a user on the home screen's
 * bell overlay through HomeScreens: tap a row, answer a dialog, swipe a row left, pull to refresh.
 * They check both the screen (bell drawable, row count, row translation, toasts, empty text) and
 * the server's store through stored(). openNotifications sets mHome and mList and waits for both
 * rows, so tests that use the list call it first.
 */
package com.pelrivia.vitrybouge.notifications;

import static com.pelrivia.vitrybouge.home.HomeScreens.count;
import static com.pelrivia.vitrybouge.home.HomeScreens.dialogMessage;
import static com.pelrivia.vitrybouge.home.HomeScreens.dialogTitled;
import static com.pelrivia.vitrybouge.home.HomeScreens.drawableOf;
import static com.pelrivia.vitrybouge.home.HomeScreens.pull;
import static com.pelrivia.vitrybouge.home.HomeScreens.row;
import static com.pelrivia.vitrybouge.home.HomeScreens.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.ServerTestBase;
import com.pelrivia.vitrybouge.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The notifications overlay from the bell: the server's list, reading one (dialog, then read at the
 * server, and the bell back to plain when none is left unread), deleting one by a left swipe and
 * its confirmation, and the empty text.
 */
public class NotificationsTest extends ServerTestBase {

    private JsonElement mSeed;
    private HomeActivity mHome;
    private RecyclerView mList;

    @Before
    public void serverHoldsTwoNotifications() {
        // One unseen entry (901) is what makes the bell start in its unread drawable.
        mSeed = sServer.replace("notifications", new JsonParser().parse("["
                + "{\"id\":901,\"title\":\"Collecte des encombrants\",\"body\":\"La collecte a lieu mardi.\",\"image\":\"\",\"created\":\"2025-04-01 09:00:00\",\"seen\":0},"
                + "{\"id\":902,\"title\":\"Piscine fermée\",\"body\":\"Fermeture technique lundi.\",\"image\":\"\",\"created\":\"2025-03-30 09:00:00\",\"seen\":1}]"));
    }

    @After
    public void putTheSeedBack() {
        sServer.replace("notifications", mSeed);
    }

    @Test
    public void readingTheLastUnreadNotificationTurnsTheBellPlain() {
        openNotifications();
        ImageView bell = mHome.findViewById(R.id.notif_toolbar);
        assertEquals(R.drawable.ic_notif_nonlue, drawableOf(bell));

        // Row 0 is entry 901, as the dialog title checked next shows.
        row(mList, 0).findViewById(R.id.main_layout).performClick();
        Dialog dialog = dialogTitled("Collecte des encombrants");
        assertEquals("La collecte a lieu mardi.", dialogMessage(dialog));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The bell turns plain only after the positive button, once no entry is left unseen.
        idleUntil(() -> drawableOf(bell) == R.drawable.ic_notif);
        // The server now marks 901 as seen, and reading removes nothing from the list.
        assertEquals(1, stored(901).get("seen").getAsInt());
        assertEquals(2, count(mList));
    }

    @Test
    public void aLeftSwipeConfirmedDeletesAtTheServerUntilTheListIsEmpty() {
        openNotifications();
        // Row 1 is 902; confirming deletes it at the server and then from the list.
        swipeLeft(1);
        confirmDelete(DialogInterface.BUTTON_POSITIVE);
        // Waits on both sides: gone from the store and down to one row.
        idleUntil(() -> stored(902) == null && count(mList) == 1);
        assertEquals(mHome.getString(R.string.notification_fragment_deleted), ShadowToast.getTextOfLatestToast());

        swipeLeft(0);
        confirmDelete(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> stored(901) == null && count(mList) == 0);
        // The empty text shows only once the last row is gone.
        idleUntil(() -> mHome.findViewById(R.id.text_no_notif).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aDeleteBackedOutKeepsTheRowAndARefusedOneSaysSo() {
        openNotifications();
        swipeLeft(0);
        // Button 0 leaves the dialog open so the back press can be tried on it.
        Dialog dialog = confirmDelete(0);
        dialog.onBackPressed();
        // Back does not dismiss the confirmation; only a button does.
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button brings the swiped row back: translation 0 and both rows still
        // listed.
        idleUntil(() -> count(mList) == 2 && row(mList, 0).getTranslationX() == 0);
        // Backing out of a delete does not mark the entry seen either.
        assertEquals(0, stored(901).get("seen").getAsInt());

        // meanwhile the second went at the server: it refuses the delete, the toast says so, and the
        // list comes back as the server holds it, the swiped row no longer hidden
        sServer.replace("notifications", new JsonParser().parse("[" + stored(901) + "]"));
        // The store now holds only 901, so the server refuses the delete of 902.
        swipeLeft(1);
        confirmDelete(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> mHome.getString(R.string.notification_fragment_text_error_delete).equals(ShadowToast.getTextOfLatestToast()));
        // The list is reloaded as the server holds it: one row, shown unshifted.
        idleUntil(() -> count(mList) == 1 && row(mList, 0).getTranslationX() == 0);
    }

    @Test
    public void aRowReusedForAnUnreadNotificationLosesTheReadBackground() throws Exception {
        openNotifications();
        // Every "seen":1 becomes "seen":0, so both entries are unread; the pull then reloads the
        // list.
        sServer.replace("notifications", new JsonParser().parse(sServer.stored("notifications").toString().replace("\"seen\":1", "\"seen\":0")));
        pull(mHome.findViewById(R.id.swipe_container_notif));
        idleUntil(() -> count(mList) == 2);
        // Both rows come back with no background, so a row previously bound to the seen 902 does
        // not keep its read background.
        assertNull(row(mList, 0).getBackground());
        assertNull(row(mList, 1).getBackground());
    }

    @Test
    public void anEmptyListArrivingAfterTheOverlayIsClosedIsDropped() {
        sServer.replace("notifications", new JsonArray());
        mHome = startHome();
        // Counts the overlay's list requests already made, so the wait below detects the new one.
        int before = listed();
        // the bell opens the overlay and back closes it before the server's answer is handled
        mHome.findViewById(R.id.notif_toolbar).performClick();
        mHome.getSupportFragmentManager().executePendingTransactions();
        mHome.onBackPressed();
        mHome.getSupportFragmentManager().executePendingTransactions();
        // The overlay's request reaches the server after it was closed; the extra second lets its
        // empty answer be handled, and the test passes if nothing fails meanwhile.
        idleUntil(() -> listed() > before);
        long end = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    private void openNotifications() {
        mHome = startHome();
        mHome.findViewById(R.id.notif_toolbar).performClick();
        // The list exists only once the overlay's fragment view is attached.
        idleUntil(() -> mHome.findViewById(R.id.rv_notif) != null);
        mList = mHome.findViewById(R.id.rv_notif);
        idleUntil(() -> count(mList) == 2);
    }

    /** Drags the row from the right edge to the left beyond half the list's width, as a finger does. */
    private void swipeLeft(int position) {
        // With a width of 1000: down at x 995, ten moves of 80 px each to 195, and up at 195, so
        // the finger travels 800 px left, beyond half the width.
        View row = row(mList, position);
        float y = row.getTop() + row.getHeight() / 2f;
        float right = mList.getWidth() - 5;
        long down = SystemClock.uptimeMillis();
        mList.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, right, y, 0));
        for (int step = 1; step <= 10; step++) {
            mList.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 50, MotionEvent.ACTION_MOVE,
                    right - step * mList.getWidth() * 0.08f, y, 0));
        }
        mList.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_UP, right - mList.getWidth() * 0.8f, y, 0));
        // One second of looper time lets the swipe animation finish and the confirmation appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The delete confirmation, answered with that button (0: left open). */
    private Dialog confirmDelete(int button) {
        Dialog dialog = dialogTitled(mHome.getString(R.string.notification_fragment_text_delete_title));
        assertEquals(mHome.getString(R.string.notification_fragment_text_delete_text), dialogMessage(dialog));
        // The dialog button constants are negative, so 0 can mean no button.
        if (button != 0) {
            ((AlertDialog) dialog).getButton(button).performClick();
        }
        return dialog;
    }

    /** The lists the server answered for the overlay (the home screen asks for the unseen ones only). */
    private static int listed() {
        int listed = 0;
        for (JsonElement request : sServer.requests()) {
            JsonObject r = request.getAsJsonObject();
            // Only requests to /api/fcm-messages with a null query count; the home screen's own
            // request for unseen entries has a query.
            listed += "/api/fcm-messages".equals(r.get("path").getAsString()) && r.get("query").isJsonNull() ? 1 : 0;
        }
        return listed;
    }

    private static JsonObject stored(int id) {
        // Returns null when no entry has that id, which is how a delete at the server is detected.
        for (JsonElement notification : (JsonArray) sServer.stored("notifications")) {
            if (notification.getAsJsonObject().get("id").getAsInt() == id) {
                return notification.getAsJsonObject();
            }
        }
        return null;
    }
}
