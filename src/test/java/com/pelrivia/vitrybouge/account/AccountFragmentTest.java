/*
 * Opens the account tab from the app's start and checks which of the two account layouts is shown,
 * depending on whether a user was stored in MyPreferences before the start. With no user, the
 * log-in button must launch LoginActivity_. With a stored user, the tab shows the name and e-mail,
 * the gift card button launches OfferGiftCardActivity, and log-out clears the app session and the
 * SDK's stored e-mail, then swaps the layouts back.
 */
package com.pelrivia.vitrybouge.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelrivia.sdk.util.PelriviaPrefs;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.ServerTestBase;
import com.pelrivia.vitrybouge.giftcards.offer_giftcard.OfferGiftCardActivity;
import com.pelrivia.vitrybouge.home.HomeActivity;
import com.pelrivia.vitrybouge.json.user.User;
import com.pelrivia.vitrybouge.login.LoginActivity_;
import com.pelrivia.vitrybouge.utils.MyPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The account tab, reached from the app's start: the log-in offer without a stored user; the
 * user's name and e-mail, the gift card entry and the log-out (of the app and of the SDK) with one.
 */
public class AccountFragmentTest extends ServerTestBase {

    @Test
    public void withoutUserTheTabOffersTheLogInScreen() {
        HomeActivity home = AccountTab.open();

        // shown relies on isShown, so a view inside a hidden parent counts as not shown.
        assertTrue(AccountTab.shown(home, R.id.layout_account_disconnected));
        assertFalse(AccountTab.shown(home, R.id.layout_account_connected));
        // tap returns the last queued LoginActivity_ intent; other screens started on the way,
        // such as the permission screen, are dropped.
        assertNotNull(AccountTab.tap(home, R.id.btn_account_log_in, LoginActivity_.class));
    }

    @Test
    public void storedUserIsShownAndLogsOut() {
        // The user is stored before the app starts, because the tab reads the session when it is
        // shown.
        Context context = RuntimeEnvironment.getApplication();
        // the session a log-in leaves
        MyPreferences.saveUser(context, new Gson().fromJson(
                "{\"id\": 1, \"email\": \"camille.martin@example.org\", \"firstName\": \"Camille\", \"lastName\": \"Martin\"}", User.class));
        HomeActivity home = AccountTab.open();

        assertTrue(AccountTab.shown(home, R.id.layout_account_connected));
        // The name shown is the first and last name joined by one space.
        assertEquals("Camille Martin", ((TextView) home.findViewById(R.id.text_account_name)).getText().toString());
        assertEquals("camille.martin@example.org", ((TextView) home.findViewById(R.id.text_account_email)).getText().toString());
        assertNotNull(AccountTab.tap(home, R.id.btn_account_offer_giftcard, OfferGiftCardActivity.class));

        // The assertions that follow run without idling the looper, so the log-out must take
        // effect within performClick itself.
        home.findViewById(R.id.btn_account_log_out).performClick();
        assertFalse(MyPreferences.isUserConnected(context));
        // After log-out the SDK's stored e-mail reads as an empty string.
        assertEquals("", PelriviaPrefs.readUserEmail(context));
        assertTrue(AccountTab.shown(home, R.id.layout_account_disconnected));
        assertFalse(AccountTab.shown(home, R.id.layout_account_connected));
    }
}
