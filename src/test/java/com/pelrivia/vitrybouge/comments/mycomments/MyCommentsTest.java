/*
 * Tests the my-comments list against the static server of CommentsTestBase. The screen is opened
 * from the comments overlay or built directly, and the e-mail stored in MyPreferences decides
 * whose comments come back; then the rows, the header, the status colours and the snackbars are
 * checked. The expected counts come from the server's own records: owned() reads stored comments
 * by owner, and myCommentsRequests() reads logged requests on /api/comments that carry user=true
 * and the user's e-mail header. pullDown calls the refresh listener the screen installed, so a
 * refresh runs without a touch gesture.
 */
package com.pelrivia.vitrybouge.comments.mycomments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.comments.CommentsTestBase;
import com.pelrivia.vitrybouge.home.HomeActivity;
import com.pelrivia.vitrybouge.utils.MyPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Job 2: "my comments", opened from the comments overlay, shows the user's own comments from the
 * server (user=true, the user known by the stored e-mail), and pull to refresh asks again.
 */
public class MyCommentsTest extends CommentsTestBase {

    /**
     * The owner of the comments expected in the list; it is written to MyPreferences before the
     * screen starts and matched against owner and the useridentifier header.
     */
    private static final String EMAIL = "camille.martin@example.org";

    @Test
    public void showsTheUsersCommentsAndRefreshes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MyPreferences.writeEmailUser(context, EMAIL);
        HomeActivity home = startHomeWithLocation();
        openComments(home).getView().findViewById(R.id.btn_my_comments).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MyCommentsActivity.class.getName(), started.getComponent().getClassName());
        MyCommentsActivity activity = Robolectric.buildActivity(MyCommentsActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_my_comments);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container_my_comments);
        // Row 0 is the header, so more than one row means the answer has been bound.
        idleUntil(() -> count(list) > 1);

        assertEquals("Mes signalements", text(row(list, 0), R.id.text_title_comments));
        // One header row, plus one row for each comment the server keeps for this e-mail.
        assertEquals(1 + owned(), count(list));
        View lamp = commentRow(list, "Lampadaire éteint");
        assertEquals("Le lampadaire devant le numéro 8 ne s'allume plus.", text(lamp, R.id.text_description_comment));
        assertEquals("8 rue Robespierre, 94400 Vitry-sur-Seine", text(lamp, R.id.text_address_comment));
        assertEquals("Éclairage public", text(lamp, R.id.text_type_comment));
        assertEquals("En cours", text(lamp, R.id.text_status));
        // Status colours: an ongoing comment uses colorContentOnWhite, and a resolved one
        // holo_green_light.
        assertEquals(context.getColor(R.color.colorContentOnWhite), statusColor(lamp));
        View garbage = commentRow(list, "Dépôt sauvage");
        // A comment with no description shows the placeholder text instead.
        assertEquals("Pas de description", text(garbage, R.id.text_description_comment));
        assertEquals("Déchets", text(garbage, R.id.text_type_comment));
        assertEquals("Résolu", text(garbage, R.id.text_status));
        assertEquals(context.getColor(android.R.color.holo_green_light), statusColor(garbage));
        ImageView photo = garbage.findViewById(R.id.photo_comment);
        // The photo loads asynchronously, so the test waits until a drawable is set.
        idleUntil(() -> photo.getDrawable() != null);
        assertNull(commentRow(list, "Banc cassé"));
        assertFalse(swipe.isRefreshing());

        // Requests are counted before the pull, so the wait below needs exactly one new request
        // and the spinner stopped.
        int asked = myCommentsRequests();
        pullDown(swipe);
        idleUntil(() -> myCommentsRequests() == asked + 1 && !swipe.isRefreshing());
        assertEquals(1 + owned(), count(list));

        // none left for the user: the old rows go with the message
        MyPreferences.writeEmailUser(context, "sans.signalement@example.org");
        pullDown(swipe);
        idleUntil(() -> "Aucun signalement pour le moment".equals(snackbarText(activity)));
        // Only the header row is left.
        assertEquals(1, count(list));
    }

    /** No comment of one's own, then a user the server does not know (no e-mail): their snackbars. */
    @Test
    public void noCommentsAndRefusalShowTheirSnackbars() {
        Context context = RuntimeEnvironment.getApplication();
        // This e-mail owns nothing on the server, so the first load ends on the empty message with
        // the header alone.
        MyPreferences.writeEmailUser(context, "sans.signalement@example.org");
        MyCommentsActivity activity = Robolectric.buildActivity(MyCommentsActivity.class).setup().get();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container_my_comments);
        idleUntil(() -> "Aucun signalement pour le moment".equals(snackbarText(activity)));
        assertFalse(swipe.isRefreshing());
        assertEquals(1, count(activity.findViewById(R.id.recycler_my_comments)));

        // With an empty e-mail the server refuses; each poll advances the looper 500 ms before
        // reading the snackbar.
        MyPreferences.writeEmailUser(context, "");
        MyCommentsActivity anonymous = Robolectric.buildActivity(MyCommentsActivity.class).setup().get();
        SwipeRefreshLayout anonymousSwipe = anonymous.findViewById(R.id.swipe_container_my_comments);
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return "Une erreur est survenue, merci de réessayer plus tard.".equals(snackbarText(anonymous));
        });
        assertFalse(anonymousSwipe.isRefreshing());
    }

    /** What the pull-to-refresh gesture calls: the listener the screen gave to its SwipeRefreshLayout. */
    private static void pullDown(SwipeRefreshLayout swipe) throws Exception {
        // mListener is the SwipeRefreshLayout's private field that holds the screen's listener;
        // calling onRefresh on it starts the reload a pull would start.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static int statusColor(View row) {
        // The status text's background is a ColorDrawable, whose colour depends on the status.
        return ((ColorDrawable) ((TextView) row.findViewById(R.id.text_status)).getBackground()).getColor();
    }

    /** How many comments the server keeps for the user. */
    private static int owned() {
        int n = 0;
        for (JsonElement comment : sServer.stored("comments").getAsJsonArray()) {
            // String.valueOf on a JsonElement gives its JSON text, so a string owner prints with
            // quotes and must equal the quoted e-mail; a missing owner gives null and is not
            // counted.
            if (("\"" + EMAIL + "\"").equals(String.valueOf(comment.getAsJsonObject().get("owner")))) {
                n++;
            }
        }
        return n;
    }

    private static int myCommentsRequests() {
        int n = 0;
        for (JsonElement request : sServer.requests()) {
            JsonObject r = request.getAsJsonObject();
            // A request counts when it has this path, the query text user=true and the
            // useridentifier header, the last two compared as JSON text; the HTTP method is not
            // checked.
            if (r.get("path").getAsString().equals("/api/comments") && "\"user=true\"".equals(r.get("query").toString())
                    && ("\"" + EMAIL + "\"").equals(String.valueOf(r.getAsJsonObject("headers").get("useridentifier")))) {
                n++;
            }
        }
        return n;
    }
}
