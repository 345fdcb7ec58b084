/*
 * Drives the log-in screen end to end: each test opens it through openLogIn (the account tab's
 * button, then the activity built from the intent that button started), types or taps, then checks
 * snackbars, the spinner, the stored preferences and the requests sServer recorded. mMark is the
 * state the helpers share: openLogIn sets it to the request count when the screen opens, so
 * requests() ignores earlier traffic, and the first test moves it again before building the home
 * screen. Social profiles are injected through SocialSignIn.setProfileForTests and cleared after
 * every test. awaitHome and lastSnackbar turn asynchronous outcomes into values the asserts can
 * read.
 */
package com.pelrivia.vitrybouge.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrivia.sdk.util.PelriviaPrefs;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.ServerTestBase;
import com.pelrivia.vitrybouge.account.AccountTab;
import com.pelrivia.vitrybouge.home.HomeActivity;
import com.pelrivia.vitrybouge.utils.MyPreferences;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import signin.SocialSignIn;

/**
 * The log-in screen, reached from the app's start through the account tab: e-mail log-in, the
 * forgotten password and the Facebook / Google sign-up, against the replacement server.
 */
public class LoginActivityTest extends ServerTestBase {

    private static final String EMAIL = "camille.martin@example.org";
    /**
     * Tests AND an intent's flags with this mask, so extra flags don't matter but both bits must
     * be set: NEW_TASK|CLEAR_TASK|X masks to NEW_TASK|CLEAR_TASK and passes, while NEW_TASK alone
     * fails.
     */
    private static final int CLEAR_TASK = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    /**
     * Index into sServer.requests() from which requests() starts matching; it is 0 until openLogIn
     * runs.
     */
    private int mMark;

    /**
     * Both profiles go back to null so a profile set in one test cannot make a later test's social
     * sign-in succeed.
     */
    @After
    public void clearSocialProfiles() {
        SocialSignIn.setProfileForTests("facebook", null);
        SocialSignIn.setProfileForTests("google", null);
    }

    // ------------------------------------------------------------------------------ e-mail log-in

    @Test
    public void rightPasswordSavesTheUserAndReturnsHome() {
        LoginActivity_ login = openLogIn();
        logIn(login, EMAIL, "Vitry2025!");
        // Checked right after the click, before the looper handles the answer, so it shows the
        // request is in flight.
        assertEquals(View.VISIBLE, login.findViewById(R.id.spinner_login).getVisibility());

        Intent home = awaitHome(login);
        assertEquals(CLEAR_TASK, home.getFlags() & CLEAR_TASK);
        assertEquals(EMAIL, MyPreferences.readEmailUser(login));
        assertEquals("Camille", MyPreferences.readFirstName(login));
        assertEquals(EMAIL, PelriviaPrefs.readUserEmail(login));
        // The address must not reach an ASSERT-level log entry.
        assertFalse(loggedLoudly(EMAIL));
        // The identifier request follows the log-in asynchronously, so the test waits for it
        // instead of asserting at once.
        idleUntil(() -> !requests("POST", "/api/users/identifier", EMAIL).isEmpty());

        // the new home's requests are made in the user's name
        mMark = sServer.requests().size();
        // The home screen is built from the exact intent the log-in started; mMark was moved just
        // before, so get(0) below is this screen's first events request.
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        // An empty e-mail matches any body, since every string contains "".
        idleUntil(() -> !requests("GET", "/api/events", "").isEmpty());
        JsonObject headers = requests("GET", "/api/events", "").get(0).getAsJsonObject("headers");
        assertEquals(EMAIL, headers.get("useridentifier").getAsString());
        // Once logged in, the request carries the user's identifier and no anonymous one.
        assertFalse(headers.has("anonymousidentifier"));
    }

    @Test
    public void emptyOrInvalidFieldsAreRefusedOnTheScreen() {
        LoginActivity_ login = openLogIn();
        logIn(login, "", "");
        // lastSnackbar idles the looper itself, so the snackbar posted by the click can be read
        // straight away.
        assertEquals(text(login, R.string.login_activity_error_empty), lastSnackbar(login));
        // Dismissing between attempts keeps the next check from passing on a snackbar left over
        // from this one.
        AccountTab.dismissSnackbars();
        // A password of spaces only counts as empty, not as a wrong password.
        logIn(login, EMAIL, "   ");
        assertEquals(text(login, R.string.login_activity_error_empty), lastSnackbar(login));
        AccountTab.dismissSnackbars();
        // An address with no "@" part is refused locally as invalid.
        logIn(login, "camille.martin", "Vitry2025!");
        assertEquals(text(login, R.string.login_activity_error_valid_email), lastSnackbar(login));
        assertEquals(View.GONE, login.findViewById(R.id.spinner_login).getVisibility());
        // None of the three attempts reached the server: "" matches every log-in request since the
        // mark.
        assertTrue(requests("POST", "/api/users/login", "").isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheAccountErrorAndHidesTheSpinner() {
        LoginActivity_ login = openLogIn();
        logIn(login, EMAIL, "not-the-password");
        assertEquals(View.VISIBLE, login.findViewById(R.id.spinner_login).getVisibility());

        String error = text(login, R.string.login_activity_error_account);
        idleUntil(() -> AccountTab.snackbars(login).contains(error));
        assertEquals(View.GONE, login.findViewById(R.id.spinner_login).getVisibility());
        assertFalse(MyPreferences.isUserConnected(login));
        // started returns null, so no home screen was launched after the refusal.
        assertNull(AccountTab.started(login, HomeActivity.class));
    }

    // ------------------------------------------------------------------------------ forgotten password

    @Test
    public void forgottenPasswordAsksTheServerForAReset() {
        LoginActivity_ login = openLogIn();
        // askForReset has already idled the looper, so the dialog's validation and its request are
        // under way.
        DialogFragment dialog = askForReset(login, EMAIL);

        String reset = text(login, R.string.login_activity_reset_password);
        idleUntil(() -> AccountTab.snackbars(login).contains(reset));
        // A successful reset dismisses the dialog.
        assertFalse(dialog.isAdded());
        // get(0) is the first reset request for this address since the mark; its recorded status
        // is the server's answer.
        assertEquals(200, requests("POST", "/api/users/forgot-password", EMAIL).get(0).get("status").getAsInt());
    }

    @Test
    public void forgottenPasswordRefusesAnInvalidThenAnUnknownEmail() {
        LoginActivity_ login = openLogIn();
        DialogFragment dialog = askForReset(login, "camille.martin");
        EditText field = dialog.requireView().findViewById(R.id.edit_email_forgotten_password);
        // The invalid address is flagged on the field itself and the dialog stays open.
        assertEquals(text(login, R.string.login_activity_error_valid_email), String.valueOf(field.getError()));
        assertTrue(dialog.isAdded());
        assertTrue(requests("POST", "/api/users/forgot-password", "").isEmpty());

        // The same dialog is reused for the second attempt.
        field.setText("nobody@example.org");
        dialog.requireView().findViewById(R.id.btn_validate_forgotten_password).performClick();
        String error = text(login, R.string.all_error_server);
        idleUntil(() -> AccountTab.snackbars(login).contains(error));
        // The unknown address is answered 404, which the screen shows as the generic server error.
        assertEquals(404, requests("POST", "/api/users/forgot-password", "nobody@example.org").get(0).get("status").getAsInt());
    }

    // ------------------------------------------------------------------------------ Facebook and Google

    @Test
    public void refusedSocialSignInShowsTheSocialError() {
        LoginActivity_ login = openLogIn();
        String error = text(login, R.string.login_activity_error_socials);
        // No profile is set here, so both buttons fail the same way; each round dismisses the
        // previous snackbar first.
        for (int button : new int[]{R.id.btn_facebook, R.id.btn_google}) {
            AccountTab.dismissSnackbars();
            login.findViewById(button).performClick();
            assertEquals(error, lastSnackbar(login));
        }
        // "" matches every body, so no account-creation request was sent for either button.
        assertTrue(requests("POST", "/api/users", "").isEmpty());
        assertFalse(MyPreferences.isUserConnected(login));
    }

    @Test
    public void newFacebookUserIsCreatedAndLogsInAgainAfterLoggingOut() {
        // profile() marks the map with facebookLogin = 1 and builds the avatar from the first
        // name.
        SocialSignIn.setProfileForTests("facebook", profile("alex.dupont@example.org", "Alex", "facebookLogin"));
        LoginActivity_ login = openLogIn();
        login.findViewById(R.id.btn_facebook).performClick();

        Intent home = awaitHome(login);
        assertEquals(CLEAR_TASK, home.getFlags() & CLEAR_TASK);
        // 201 shows the account was created on this first sign-in.
        assertEquals(201, requests("POST", "/api/users", "alex.dupont@example.org").get(0).get("status").getAsInt());
        assertEquals("alex.dupont@example.org", MyPreferences.readEmailUser(login));
        assertTrue(MyPreferences.readIsFacebookUser(login));
        idleUntil(() -> !requests("POST", "/api/users/identifier", "alex.dupont@example.org").isEmpty());

        // logged out from the account tab, the same Facebook account logs in again
        AccountTab.open().findViewById(R.id.btn_account_log_out).performClick();
        // Logging out from the account tab clears the connected state.
        assertFalse(MyPreferences.isUserConnected(login));
        // openLogIn moves mMark again, so the lookup below sees only the second sign-in, whose 200
        // answer differs from the first one's 201.
        LoginActivity_ again = openLogIn();
        again.findViewById(R.id.btn_facebook).performClick();
        awaitHome(again);
        assertEquals(200, requests("POST", "/api/users", "alex.dupont@example.org").get(0).get("status").getAsInt());
        assertEquals("alex.dupont@example.org", MyPreferences.readEmailUser(again));
    }

    @Test
    public void facebookAccountSigningInWithGoogleIsUpdatedAndGoesHome() {
        SocialSignIn.setProfileForTests("google", profile("lucas.bernard@example.org", "Lucas", "googleLogin"));
        LoginActivity_ login = openLogIn();
        login.findViewById(R.id.btn_google).performClick();

        Intent home = awaitHome(login);
        // The creation request is answered 400 for this address, after which the app sends a PUT
        // that is answered 200, so the account is updated rather than created.
        assertEquals(400, requests("POST", "/api/users", "lucas.bernard@example.org").get(0).get("status").getAsInt());
        assertEquals(200, requests("PUT", "/api/users", "lucas.bernard@example.org").get(0).get("status").getAsInt());
        assertEquals("lucas.bernard@example.org", MyPreferences.readEmailUser(login));
        assertEquals("https://example.org/lucas.png", MyPreferences.readAvatarUser(login));
        assertTrue(MyPreferences.readIsGoogleUser(login));
        assertFalse(loggedLoudly("lucas.bernard@example.org"));
    }

    @Test
    public void existingFacebookUserGetsTheDuplicateMessage() {
        // The profile uses the same address as the e-mail log-in tests.
        SocialSignIn.setProfileForTests("facebook", profile(EMAIL, "Camille", "facebookLogin"));
        LoginActivity_ login = openLogIn();
        login.findViewById(R.id.btn_facebook).performClick();

        String duplicate = text(login, R.string.login_activity_duplicate_user);
        idleUntil(() -> AccountTab.snackbars(login).contains(duplicate));
        // Unlike the update path, no PUT follows the refused creation.
        assertTrue(requests("PUT", "/api/users", EMAIL).isEmpty());
        assertFalse(MyPreferences.isUserConnected(login));
        assertNull(AccountTab.started(login, HomeActivity.class));
    }

    // ------------------------------------------------------------------------------ helpers

    /** From the app's start: the account tab's log-in button, then the screen it starts. */
    private LoginActivity_ openLogIn() {
        // AccountTab.tap returns the intent the log-in button started, and the screen is built
        // from it.
        Intent intent = AccountTab.tap(AccountTab.open(), R.id.btn_account_log_in, LoginActivity_.class);
        // The mark is taken before the screen is built, so requests made while it sets up are
        // still counted.
        mMark = sServer.requests().size();
        return Robolectric.buildActivity(LoginActivity_.class, intent).setup().get();
    }

    private static void logIn(LoginActivity_ login, String email, String password) {
        ((EditText) login.findViewById(R.id.edit_email)).setText(email);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_log_in).performClick();
    }

    private static DialogFragment askForReset(LoginActivity_ login, String email) {
        login.findViewById(R.id.text_forgot_password).performClick();
        // Idling commits the dialog's fragment transaction; without it findFragmentByTag would
        // return null.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag must match the one the screen shows the dialog under; assertNotNull fails fast
        // otherwise.
        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("dialog_forgotten_password");
        assertNotNull(dialog);
        ((EditText) dialog.requireView().findViewById(R.id.edit_email_forgotten_password)).setText(email);
        dialog.requireView().findViewById(R.id.btn_validate_forgotten_password).performClick();
        // Idling runs whatever the validate click posted before the caller inspects the dialog or
        // its field.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static Map<String, Object> profile(String email, String firstName, String loginFlag) {
        Map<String, Object> profile = new HashMap<>();
        profile.put("email", email);
        profile.put("firstName", firstName);
        profile.put(loginFlag, 1);
        profile.put("socialAvatar", "https://example.org/" + firstName.toLowerCase() + ".png");
        return profile;
    }

    private static Intent awaitHome(LoginActivity_ login) {
        // A one-element array lets the lambda store the intent it finds, since it can only capture
        // effectively final locals.
        Intent[] home = new Intent[1];
        idleUntil(() -> (home[0] = AccountTab.started(login, HomeActivity.class)) != null);
        return home[0];
    }

    private static String lastSnackbar(LoginActivity_ login) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = AccountTab.snackbars(login);
        // The last text is the newest snackbar; null when none is shown.
        return texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }

    /** Whether the account's data went to the system log at its highest level. */
    private static boolean loggedLoudly(String email) {
        // Log.ASSERT is the highest priority level, so only entries at that level count.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.type == Log.ASSERT && log.msg.contains(email));
    }

    private static String text(LoginActivity_ login, int id) {
        return login.getString(id);
    }

    /** The requests since the screen opened, by method and path, whose body names that e-mail. */
    private List<JsonObject> requests(String method, String path, String email) {
        List<JsonObject> found = new ArrayList<>();
        int i = 0;
        for (JsonElement element : sServer.requests()) {
            JsonObject request = element.getAsJsonObject();
            // i++ comes first in the condition, so it runs for every request even when the later
            // tests fail; only requests at or after mMark match, and "" matches any body.
            if (i++ >= mMark && request.get("method").getAsString().equals(method)
                    && request.get("path").getAsString().equals(path) && request.get("body").getAsString().contains(email)) {
                found.add(request);
            }
        }
        return found;
    }
}
