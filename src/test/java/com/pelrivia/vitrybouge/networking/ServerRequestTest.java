/*
 * Calls the app's log-in presenter by reflection with a listener that records which callback fired
 * and on which looper, then runs the main looper until a callback arrives or ten seconds pass.
 * Each test then checks that callback, the saved e-mail and the last /api/users/login request
 * sServer recorded, including its headers. mResult and mOnMainLooper are the only state passed
 * from the listener to the asserts; JUnit builds a fresh instance per test, so they start as null
 * and false.
 */
package com.pelrivia.vitrybouge.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrivia.vitrybouge.login.OnLoginListener;
import com.pelrivia.vitrybouge.login.UserPresenter_;
import com.pelrivia.vitrybouge.utils.MyPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import com.pelrivia.vitrybouge.ServerTestBase;

/**
 * A request made by the app's own code (UserPresenter.connectUser, through Utils.initRetrofitClient
 * and Headers) reaches the replacement server signed, and its answer comes back on the main looper.
 */
public class ServerRequestTest extends ServerTestBase {

    private static final String EMAIL = "camille.martin@example.org";

    private Context mContext;
    private String mResult;
    private boolean mOnMainLooper;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void knownPasswordLogsInWithSignedHeaders() throws Exception {
        connectUser(EMAIL, "Vitry2025!");

        // A null mResult here would mean no callback arrived within the ten seconds.
        assertEquals("onLogIn", mResult);
        assertTrue(mOnMainLooper);
        assertEquals(EMAIL, MyPreferences.readEmailUser(mContext));
        JsonObject request = lastLogIn();
        assertEquals("POST", request.get("method").getAsString());
        assertEquals("/api/users/login", request.get("path").getAsString());
        assertEquals(200, request.get("status").getAsInt());
        JsonObject headers = request.getAsJsonObject("headers");
        // Only checks that a signature is present; its value is not checked.
        assertFalse(headers.get("signature").getAsString().isEmpty());
        assertEquals("vitrybouge-app", headers.get("appid").getAsString());
        assertEquals("android", headers.get("device").getAsString());
        assertEquals("3.0", headers.get("apiversion").getAsString());
        assertTrue(headers.has("anonymousidentifier"));
    }

    @Test
    public void unknownPasswordIsRefused() throws Exception {
        connectUser(EMAIL, "not-the-password");

        assertEquals("onErrorLoggingIn", mResult);
        assertTrue(mOnMainLooper);
        // After a refused log-in no e-mail is stored, so the preference reads back as an empty
        // string.
        assertEquals("", MyPreferences.readEmailUser(mContext));
        // lastLogIn picks the newest log-in request, so an answer recorded by the other test
        // cannot be read here.
        assertEquals(401, lastLogIn().get("status").getAsInt());
    }

    /** Calls the package-private presenter as LoginActivity does, then idles the main looper until it reports. */
    private void connectUser(String email, String password) throws Exception {
        // The instance's class is a generated subclass; the methods are declared on its
        // superclass, so getDeclaredMethod must look there.
        Object presenter = UserPresenter_.getInstance_(mContext, null);
        Class<?> presenterClass = presenter.getClass().getSuperclass();
        Method attach = presenterClass.getDeclaredMethod("attachLoginView", OnLoginListener.class);
        // setAccessible is needed because the method is not public to this package.
        attach.setAccessible(true);
        attach.invoke(presenter, new OnLoginListener() {
            @Override
            public void onLogIn() {
                report("onLogIn");
            }

            @Override
            public void onErrorLoggingIn() {
                report("onErrorLoggingIn");
            }

            @Override
            public void onPasswordResetSuccess() {
                report("onPasswordResetSuccess");
            }

            @Override
            public void onErrorResetingPassword() {
                report("onErrorResetingPassword");
            }
        });
        Map<String, String> user = new HashMap<>();
        user.put("email", email);
        user.put("password", password);
        Method connect = presenterClass.getDeclaredMethod("connectUser", Map.class);
        connect.setAccessible(true);
        connect.invoke(presenter, user);

        // Each pass runs callbacks posted to the main looper, then sleeps 20 ms so the network
        // thread can progress; the loop ends at a result or after 10000 ms without failing itself,
        // leaving it to the asserts.
        for (long end = System.currentTimeMillis() + 10000; mResult == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void report(String result) {
        mResult = result;
        // A callback delivered on a worker thread would set this false, which the tests reject.
        mOnMainLooper = Looper.myLooper() == Looper.getMainLooper();
    }

    private JsonObject lastLogIn() {
        JsonObject found = null;
        for (JsonElement request : sServer.requests()) {
            // Each match overwrites found, so the last recorded log-in request wins; assertNotNull
            // fails when there is none.
            if (request.getAsJsonObject().get("path").getAsString().equals("/api/users/login")) found = request.getAsJsonObject();
        }
        assertNotNull(found);
        return found;
    }
}
