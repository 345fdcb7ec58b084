/*
 * Starts the app with a GPS fix at LAT/LNG, opens the comments overlay from the home button and
 * waits for rows below the title row. It then checks one comment's fields, that another citizen's
 * comment is listed, and that the refresh spinner has stopped. Finally it scans the server's
 * recorded requests for the last /api/comments call that carries lat, and compares its lat and
 * long to the fix within 1e-4.
 */
package com.pelrivia.vitrybouge.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.home.HomeActivity;

import org.junit.Test;

/**
 * Job 1: the home "comments" button, location on, opens the overlay with the comments near the
 * user, everyone's, from the server.
 */
public class CommentsFragmentTest extends CommentsTestBase {

    @Test
    public void overlayShowsTheCommentsNearTheUser() {
        HomeActivity home = startHomeWithLocation();
        View overlay = openComments(home).getView();
        RecyclerView list = overlay.findViewById(R.id.recycler_comments);
        // Row 0 is the title, so more than one row means comments have arrived.
        idleUntil(() -> count(list) > 1);

        assertEquals("Signalements à proximité", text(row(list, 0), R.id.text_title_comments));
        View lamp = commentRow(list, "Lampadaire éteint");
        assertNotNull(lamp);
        assertEquals("Le lampadaire devant le numéro 8 ne s'allume plus.", text(lamp, R.id.text_description_comment));
        assertEquals("8 rue Robespierre, 94400 Vitry-sur-Seine", text(lamp, R.id.text_address_comment));
        assertEquals("Éclairage public", text(lamp, R.id.text_type_comment));
        assertEquals("En cours", text(lamp, R.id.text_status));
        // another citizen's comment is shown too
        assertNotNull(commentRow(list, "Banc cassé"));
        assertFalse(((SwipeRefreshLayout) overlay.findViewById(R.id.swipe_container_comments)).isRefreshing());

        // asked around the device's location
        JsonObject asked = null;
        // A later matching request replaces an earlier one, so the last request made is the one
        // checked.
        for (JsonElement request : sServer.requests()) {
            JsonObject r = request.getAsJsonObject();
            // toString gives the JSON form of the query, quotes included, which is enough for a
            // substring test.
            if (r.get("path").getAsString().equals("/api/comments") && r.get("query").toString().contains("lat=")) {
                asked = r;
            }
        }
        assertNotNull(asked);
        String query = asked.get("query").getAsString();
        // The regex replaces the whole query with the value: "lat=48.788&long=2.392" becomes
        // "48.788". The \b keeps it from matching inside a longer name ending in "lat=". If long
        // were missing, the whole query would be left in place and parseDouble would throw.
        assertEquals(LAT, Double.parseDouble(query.replaceAll(".*\\blat=([^&]*).*", "$1")), 1e-4);
        assertEquals(LNG, Double.parseDouble(query.replaceAll(".*\\blong=([^&]*).*", "$1")), 1e-4);
    }
}
