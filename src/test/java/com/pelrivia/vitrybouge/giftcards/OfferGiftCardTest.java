/*
 * Drives the gift card purchase from start to finish. openOffer stores a user in preferences and
 * reaches OfferGiftCardActivity through the account tab. The helpers chooseContact, chooseAmount
 * and useCard then fill and validate each step in that order, and each one idles the main looper
 * after its click so the next fragment is attached. step reads which fragment is showing in the
 * container, and lastSnackbar reads the refusals. Purchases go to the shared sServer, and
 * storedCard searches its stored gift cards by code. PhoneContacts answers contacts queries with
 * two fixed rows for the listing test.
 */
package com.pelrivia.vitrybouge.giftcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.ServerTestBase;
import com.pelrivia.vitrybouge.account.AccountTab;
import com.pelrivia.vitrybouge.giftcards.offer_giftcard.OfferGiftCardActivity;
import com.pelrivia.vitrybouge.giftcards.offer_giftcard.OfferGiftCardAmountFragment;
import com.pelrivia.vitrybouge.giftcards.offer_giftcard.OfferGiftCardPaymentFragment;
import com.pelrivia.vitrybouge.giftcards.offer_giftcard.OfferGiftCardPreviewFragment;
import com.pelrivia.vitrybouge.giftcards.offer_giftcard.OfferGiftCardSuccessActivity;
import com.pelrivia.vitrybouge.utils.MyPreferences;
import com.stripe.android.Stripe;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.Locale;

/**
 * Offering a gift card, from the app's start through the account tab's entry: contact, amount,
 * card and payment against the replacement server, and the refusals of each step.
 */
public class OfferGiftCardTest extends ServerTestBase {

    /**
     * Passes the app's card check. The number used in invalidOrUnpaidCardStaysOnThePaymentStep
     * differs from it only in its last digit and is refused.
     */
    private static final String CARD = "4242424242424242";

    @Test
    public void giftCardIsBoughtForATypedEmail() {
        OfferGiftCardActivity offer = openOffer("camille.martin@example.org");
        chooseContact(offer, "ami.cadeau@example.org");
        // Keys two then five type 25, the amount that the preview, the stored card and the success
        // extras all expect.
        chooseAmount(offer, R.id.btn_two, R.id.btn_five);
        // Without this, the valid card is refused with the token error, as
        // invalidOrUnpaidCardStaysOnThePaymentStep shows.
        Stripe.setPaymentAccepted(true);
        useCard(offer, CARD, validExpiry(), "123", "Camille Martin");
        // Card validation finishes asynchronously, so the looper is idled until the preview
        // fragment replaces the payment one.
        idleUntil(() -> step(offer) instanceof OfferGiftCardPreviewFragment);

        assertEquals("Carte cadeau de 25 €", text(offer, R.id.text_amount_giftcard));
        Button pay = offer.findViewById(R.id.btn_pay);
        assertEquals("Payer 25 €", pay.getText().toString());
        pay.performClick();
        // The one-element array lets the lambda store the started intent, because a lambda can
        // only capture effectively final locals. AccountTab.started returns null until the success
        // screen has been started.
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = AccountTab.started(offer, OfferGiftCardSuccessActivity.class)) != null);

        Intent success = started[0];
        // The offer screen finishes itself once the success screen is launched, so back does not
        // return to a paid form.
        assertTrue(offer.isFinishing());
        String code = success.getStringExtra("code_giftcard");
        // The code handed to the success screen must match a card the server stored, with the
        // recipient and amount that were chosen.
        JsonObject card = storedCard(code);
        assertEquals("ami.cadeau@example.org", card.get("destUserEmail").getAsString());
        assertEquals(25.0, card.get("amount").getAsDouble(), 0);
        assertEquals("ami.cadeau@example.org", success.getStringExtra("contact"));
        assertEquals(25, success.getIntExtra("amount", 0));

        // The success screen is built from that same intent, so its code and amount labels come
        // from these extras.
        OfferGiftCardSuccessActivity done = Robolectric.buildActivity(OfferGiftCardSuccessActivity.class, success).setup().get();
        assertEquals("Code : " + code, text(done, R.id.text_code_giftcard));
        assertEquals("Montant : 25 €", text(done, R.id.text_amount_giftcard));
    }

    @Test
    public void phoneContactsAreListedByNameAndOneIsPicked() {
        // PhoneContacts is registered under the contacts authority and the permission is granted
        // before the activity starts, so the contact step can query at once.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        OfferGiftCardActivity offer = openOffer("camille.martin@example.org");

        RecyclerView list = offer.findViewById(R.id.recycler_contacts);
        // PhoneContacts returns Bruno first, so finding Amandine at position 0 shows the app sorts
        // the list by name.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, offer.findViewById(R.id.text_no_contacts).getVisibility());
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Amandine Roux", ((TextView) first.findViewById(R.id.text_contact_name)).getText().toString());
        // Tapping a listed contact moves straight to the amount step, without going through the
        // typed-contact field.
        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(step(offer) instanceof OfferGiftCardAmountFragment);
    }

    @Test
    public void contactStepRefusesWhatIsNeitherAPhoneNorAnEmail() {
        OfferGiftCardActivity offer = openOffer("camille.martin@example.org");
        // the contacts permission is refused: only a typed contact remains
        ShadowActivity.PermissionsRequest request = shadowOf(offer).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        offer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, offer.findViewById(R.id.text_no_contacts).getVisibility());

        // This text is neither a phone number nor an email, so validation refuses it with a
        // snackbar and the amount step never attaches.
        chooseContact(offer, "mon voisin");
        assertEquals(offer.getString(R.string.offer_gift_card_contact_error_invalid), lastSnackbar(offer));
        assertFalse(step(offer) instanceof OfferGiftCardAmountFragment);
    }

    @Test
    public void amountKeyboardKeepsFiveDigitsAndRefusesZero() {
        OfferGiftCardActivity offer = openOffer("camille.martin@example.org");
        chooseContact(offer, "06 12 34 56 78");
        // A lone zero is shown on the keyboard but refused on validation, which leaves the amount
        // step in place.
        chooseAmount(offer, R.id.btn_zero);
        assertEquals("0 €", text(offer, R.id.text_amount));
        assertEquals(offer.getString(R.string.offer_gift_card_amount_error_null), lastSnackbar(offer));
        assertTrue(step(offer) instanceof OfferGiftCardAmountFragment);

        // Five digits at most are kept, so 12345 is held and the 6 is dropped. Clear then removes
        // the 5, leaving 1234. The earlier zero does not stay in front.
        for (int key : new int[]{R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four, R.id.btn_five, R.id.btn_six, R.id.btn_clear}) {
            offer.findViewById(key).performClick();
        }
        assertEquals("1234 €", text(offer, R.id.text_amount));
        assertEquals("Offrir 1234 €", text(offer, R.id.btn_validate));
        // 1234 is not zero, so validation now moves on to the payment step.
        offer.findViewById(R.id.btn_validate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(step(offer) instanceof OfferGiftCardPaymentFragment);
    }

    @Test
    public void invalidOrUnpaidCardStaysOnThePaymentStep() {
        OfferGiftCardActivity offer = openOffer("camille.martin@example.org");
        chooseContact(offer, "ami.cadeau@example.org");
        chooseAmount(offer, R.id.btn_five);

        // The card check refuses this number before any payment call is made.
        useCard(offer, "4242424242424241", validExpiry(), "123", "Camille Martin");
        assertEquals(offer.getString(R.string.offer_gift_card_payment_error_card_invalid), lastSnackbar(offer));
        // After each refusal, the use-card button must be enabled again with its label, and the
        // validation spinner hidden.
        assertCardButtonBack(offer);

        // a valid card, but the payment service is not reachable (not accepted by this test)
        AccountTab.dismissSnackbars();
        useCard(offer, CARD, validExpiry(), "123", "Camille Martin");
        assertEquals(offer.getString(R.string.offer_gift_card_payment_error_token), lastSnackbar(offer));
        assertCardButtonBack(offer);
        assertTrue(step(offer) instanceof OfferGiftCardPaymentFragment);
    }

    @Test
    public void refusedPurchaseGivesThePayButtonBack() {
        // a stored session the server does not know
        OfferGiftCardActivity offer = openOffer("inconnu@example.org");
        chooseContact(offer, "ami.cadeau@example.org");
        chooseAmount(offer, R.id.btn_two, R.id.btn_five);
        Stripe.setPaymentAccepted(true);
        useCard(offer, CARD, validExpiry(), "123", "Camille Martin");
        idleUntil(() -> step(offer) instanceof OfferGiftCardPreviewFragment);

        offer.findViewById(R.id.btn_pay).performClick();
        // The server refuses the purchase and the app shows its generic server error. The pay
        // button comes back with its label, the spinner is hidden, and no success screen is
        // started.
        String error = offer.getString(R.string.all_error_server);
        idleUntil(() -> AccountTab.snackbars(offer).contains(error));
        Button pay = offer.findViewById(R.id.btn_pay);
        assertTrue(pay.isEnabled());
        assertEquals("Payer 25 €", pay.getText().toString());
        assertEquals(View.GONE, offer.findViewById(R.id.spinner_payment).getVisibility());
        assertNull(AccountTab.started(offer, OfferGiftCardSuccessActivity.class));
    }

    // ------------------------------------------------------------------------------ helpers

    /** A stored user opens the app, the account tab, then its gift card entry. */
    private static OfferGiftCardActivity openOffer(String email) {
        Context context = RuntimeEnvironment.getApplication();
        // The email and first name are written before the account tab opens, so it finds a stored
        // user. The email decides whether the server knows the buyer, which
        // refusedPurchaseGivesThePayButtonBack relies on.
        MyPreferences.writeEmailUser(context, email);
        MyPreferences.writeFirstName(context, "Camille");
        // AccountTab.tap clicks the gift card entry and returns the intent it started, so the
        // offer activity is built the way the account tab opens it.
        Intent intent = AccountTab.tap(AccountTab.open(), R.id.btn_account_offer_giftcard, OfferGiftCardActivity.class);
        OfferGiftCardActivity offer = Robolectric.buildActivity(OfferGiftCardActivity.class, intent).setup().get();
        // Idles so the first step's fragment and the start-up permission request are in place
        // before the caller acts.
        shadowOf(Looper.getMainLooper()).idle();
        return offer;
    }

    private static void chooseContact(OfferGiftCardActivity offer, String contact) {
        ((EditText) offer.findViewById(R.id.edit_contact)).setText(contact);
        offer.findViewById(R.id.btn_validate_contact).performClick();
        // Idling after the final click lets the next step's fragment commit before the test reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keys are clicked in the given order before validating. Passing none validates whatever
     * amount the keyboard already shows.
     */
    private static void chooseAmount(OfferGiftCardActivity offer, int... keys) {
        for (int key : keys) {
            offer.findViewById(key).performClick();
        }
        offer.findViewById(R.id.btn_validate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void useCard(OfferGiftCardActivity offer, String number, String expiry, String cvc, String name) {
        ((EditText) offer.findViewById(R.id.edit_card_number)).setText(number);
        ((EditText) offer.findViewById(R.id.edit_expiration_date)).setText(expiry);
        ((EditText) offer.findViewById(R.id.edit_card_cvc)).setText(cvc);
        ((EditText) offer.findViewById(R.id.edit_card_name)).setText(name);
        // Fills all four card fields first, because validation reads them when the button is
        // clicked.
        offer.findViewById(R.id.btn_use_card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertCardButtonBack(OfferGiftCardActivity offer) {
        Button button = offer.findViewById(R.id.btn_use_card);
        assertTrue(button.isEnabled());
        assertEquals(offer.getString(R.string.offer_gift_card_payment_btn_use_card), button.getText().toString());
        assertEquals(View.GONE, offer.findViewById(R.id.spinner_card_validation).getVisibility());
    }

    private static String validExpiry() {
        // The month is always 12 and the year is two years ahead, so the expiry is never in the
        // past. % 100 keeps the last two digits, and %02d pads a one-digit result, so 7 prints as
        // 12/07.
        return String.format(Locale.ROOT, "12/%02d", (Calendar.getInstance().get(Calendar.YEAR) + 2) % 100);
    }

    private static Fragment step(OfferGiftCardActivity offer) {
        // Which step is showing is whatever fragment sits in the offer container. This is null
        // before any fragment is attached.
        return offer.getSupportFragmentManager().findFragmentById(R.id.layout_offer_giftcard_container);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String lastSnackbar(OfferGiftCardActivity offer) {
        // Idles first so a snackbar posted by the last click has been shown. Returns the newest
        // text, or null when none showed.
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<String> texts = AccountTab.snackbars(offer);
        return texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }

    private static JsonObject storedCard(String code) {
        // Searches the shared server's stored gift cards. An AssertionError fails the test, naming
        // the code, when no card matches.
        for (JsonElement card : sServer.stored("giftCards").getAsJsonArray()) {
            if (code.equals(card.getAsJsonObject().get("code").getAsString())) {
                return card.getAsJsonObject();
            }
        }
        throw new AssertionError("no stored card " + code);
    }

    /** The phone's contacts, as the contacts provider answers a phone-number query. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Nothing needs setting up, because the rows are built for each query.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Answers every query the same way, whatever the URI, projection, selection or sort
            // order, with these three columns.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts.PHOTO_URI,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            // Bruno comes before Amandine here, so any other order on screen comes from the app.
            cursor.addRow(new Object[]{null, "Bruno Petit", "06 11 22 33 44"});
            cursor.addRow(new Object[]{null, "Amandine Roux", "06 55 66 77 88"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
