/*
 * Drives the app's own login screen, finds the SDK's registration request among the requests the
 * shared server recorded, and checks it three ways: the JSON body it sent, what the server stored
 * for the identifier, and the request's headers. The test fills the e-mail and password fields,
 * clicks log-in, then idles the looper until the registration appears.
 */
package com.pelrivia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.ServerTestBase;
import com.pelrivia.vitrybouge.login.LoginActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Issue 6 job 7: a log-in registers the user's e-mail with the SDK (registerIdentifier), the
 * registration reaches the server with the user's details, and the SDK's requests then carry the
 * user instead of the anonymous id.
 */
public class IdentifierTest extends ServerTestBase {

    private static final String EMAIL = "camille.martin@example.org";

    @Test
    public void logInRegistersTheIdentifierAndTheHeadersCarryTheUser() {
        // The server and its request list are static, so earlier requests stay in the list; only
        // requests after this count can belong to this log-in.
        int before = sServer.requests().size();
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_email)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.edit_password)).setText("Vitry2025!");
        login.findViewById(R.id.btn_log_in).performClick();
        idleUntil(() -> registration(before) != null);

        JsonObject request = registration(before);
        assertEquals(200, request.get("status").getAsInt());
        // The recorded body is a JSON string, so it is parsed again before its fields are read.
        JsonObject body = new JsonParser().parse(request.get("body").getAsString()).getAsJsonObject();
        assertEquals(EMAIL, body.get("identifier").getAsString());
        JsonObject parameters = body.getAsJsonObject("parameters");
        assertEquals("Camille", parameters.get("firstName").getAsString());
        assertEquals("Martin", parameters.get("lastName").getAsString());
        assertEquals("1990-04-12", parameters.get("birthDate").getAsString());
        assertEquals("Vitry-sur-Seine", parameters.get("city").getAsString());
        assertEquals(EMAIL, parameters.get("email").getAsString());
        // The server keys its stored identifiers by the e-mail, and the stored value must equal
        // the parameters sent.
        assertEquals(parameters, sServer.stored("identifiers").getAsJsonObject().get(EMAIL));

        JsonObject headers = request.getAsJsonObject("headers");
        assertEquals(EMAIL, headers.get("useridentifier").getAsString());
        assertFalse(headers.has("anonymousidentifier"));
    }

    /** The SDK's registration request made since the given count of requests, or null. */
    private static JsonObject registration(int since) {
        JsonObject found = null;
        int index = 0;
        for (JsonElement request : sServer.requests()) {
            // The first since requests are skipped, so with since 4, indexes 0 to 3 never match. A
            // later match overwrites found, so the last registration is returned.
            if (index++ >= since && request.getAsJsonObject().get("path").getAsString().equals("/api/users/identifier")) {
                found = request.getAsJsonObject();
            }
        }
        return found;
    }
}
