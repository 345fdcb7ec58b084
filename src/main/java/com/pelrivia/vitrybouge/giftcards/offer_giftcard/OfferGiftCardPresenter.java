/*
 * Drives the offer-gift-card flow across one activity view and four screen views. The contact,
 * amount, payment and preview views attach themselves and get this presenter back. Each step
 * stores its result in a field and asks the activity to show the next screen: contact, then
 * amount, then card token, then preview and purchase. Later steps read the state earlier ones
 * left, so buyGiftCard needs mTokenCard, mCustomContact and mAmount already set. Network results
 * come back through Stripe and Retrofit callbacks that call the attached views.
 */
package com.pelrivia.vitrybouge.giftcards.offer_giftcard;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Patterns;

import com.pelrivia.vitrybouge.json.contact.ContactItem;
import com.pelrivia.vitrybouge.json.giftcards.BaseGiftCard;
import com.pelrivia.vitrybouge.networking.Headers;
import com.pelrivia.vitrybouge.networking.RetrofitService;
import com.pelrivia.vitrybouge.utils.Utils;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfferGiftCardPresenter implements OfferGiftCardContract.Presenter {

    private OfferGiftCardContract.ActivityView mActivityView;
    private OfferGiftCardContract.ContactView mContactView;
    private OfferGiftCardContract.AmountView mAmountView;
    private OfferGiftCardContract.PaymentView mPaymentView;
    private OfferGiftCardContract.PreviewView mPreviewView;
    private Context mContext;

    /**
     * Set only when a token request succeeds. buyGiftCard sends its id as the charge source.
     */
    private Token mTokenCard;
    /**
     * The recipient, either picked or typed: a phone number or an email address. buyGiftCard sorts
     * it into one of two request fields.
     */
    private String mCustomContact;
    /**
     * Whole euros as chosen on the amount screen. It is converted to cents in buyGiftCard.
     */
    private int mAmount;
    private Headers mHeaders;
    private RetrofitService mClient;

    /**
     * Registers itself with the activity view, so the activity has its presenter as soon as this
     * is built. The same headers object feeds the Retrofit client and each request's header map.
     */
    OfferGiftCardPresenter(Context context, OfferGiftCardContract.ActivityView activityView) {

        mContext = context;
        mActivityView = activityView;

        // init headers
        mHeaders = new Headers(context);

        mClient = Utils.initRetrofitClient(mHeaders, context).create(RetrofitService.class);

        mActivityView.setPresenter(this);
    }

    @Override
    public void start() {
        mActivityView.showContactView();
    }


    @Override
    public void attachContactView(OfferGiftCardContract.ContactView contactView) {
        mContactView = contactView;
        mContactView.setPresenter(this);
    }

    @Override
    public void attachAmountView(OfferGiftCardContract.AmountView amountView) {
        mAmountView = amountView;
        mAmountView.setPresenter(this);
    }

    @Override
    public void attachPaymentView(OfferGiftCardContract.PaymentView paymentView) {
        mPaymentView = paymentView;
        mPaymentView.setPresenter(this);
    }

    @Override
    public void attachPreviewView(OfferGiftCardContract.PreviewView previewView) {
        mPreviewView = previewView;
        mPreviewView.setPresenter(this);
    }

    /**
     * Reads photo URI, display name and phone number from each remaining row, so the cursor must
     * carry all three columns. The list is then sorted by name without regard to case, so "bob"
     * comes before "Carl".
     */
    @Override
    public List<ContactItem> parseContacts(Cursor cursor) {

        List<ContactItem> contactItems = new ArrayList<>();

        while (cursor.moveToNext()) {
            String imgUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            contactItems.add(new ContactItem(imgUri, name, phone));
        }

        // sort contacts by name asc
        Collections.sort(contactItems, new Comparator<ContactItem>() {
            @Override
            public int compare(ContactItem first, ContactItem second) {
                return first.getName().compareToIgnoreCase(second.getName());
            }
        });


        return contactItems;
    }

    @Override
    public void selectPhoneContact(ContactItem contactItem) {
        // A picked contact skips the pattern check that typed text goes through and is stored as
        // given.
        mCustomContact = contactItem.getPhoneNumber();
        mActivityView.showAmountView();
    }

    @Override
    public void selectCustomContact(String customText) {

        // let's validate if this is a phone number or an email
        if (Patterns.PHONE.matcher(customText).matches() || Patterns.EMAIL_ADDRESS.matcher(customText).matches()) {
            mCustomContact = customText;
            mActivityView.showAmountView();
        } else {
            mContactView.showInvalidContactQuery();
        }
    }


    @Override
    public void selectAmountToOffer(int amount) {

        // Zero or a negative value means no amount was picked, so the flow does not move on.
        if (amount > 0) {

            // init amount
            mAmount = amount;
            mActivityView.showPaymentView();

        } else {
            // user hasn't selected any amount
            mAmountView.showAmountIsNullMessage();
        }


    }

    @Override
    public void startPreviewView() {
        String number = null;
        if (mCustomContact != null)
            number = mCustomContact;
        // Hands the stored contact and amount to the preview, which fills its labels from them.
        mPreviewView.initGiftCardInfos(number, mAmount);
    }


    @Override
    public void createCardToken(String cardNumber, String expirationDate, String cvc, String cardName) {

        int monthCard = 0, yearCard = 0;
        // An expiry such as "08/27" splits into month 8 and year 27. Text without exactly one
        // slash leaves both at 0, and the card is built with those values.
        String[] expiration_date = expirationDate.split("/");

        if (expiration_date.length == 2) { // the date is separated by a slash
            // get expiration month
            monthCard = Integer.parseInt(expiration_date[0]);

            // get expiry year
            yearCard = Integer.parseInt(expiration_date[1]);
        }

        Card cardPayment = new Card(cardNumber, monthCard, yearCard, cvc);
        cardPayment.setName(cardName);

        // A token is requested only when Stripe's own card check passes and a name was entered.
        // Otherwise the payment view is told at once, with no network call.
        if (cardPayment.validateCard() && !cardName.isEmpty()) {

            // so we have a name on card and a valid card

            Stripe stripe = new Stripe(mContext, "pk_live_YOUR_PUBLISHABLE_KEY");

            stripe.createToken(
                    cardPayment,
                    new TokenCallback() {
                        // The token must be stored before the preview is shown, because the
                        // preview's pay button ends in buyGiftCard, which reads it.
                        public void onSuccess(Token token) {
                            // keep the token for the purchase
                            mTokenCard = token;
                            mPaymentView.handleCardValidationSuccess();

                            mActivityView.showPreviewView();

                        }

                        public void onError(Exception error) {
                            // show token error
                            mPaymentView.showErrorToken();
                        }
                    }
            );

        } else {
            // there is some information needed to be validated (card number / cvc / name / expiration date)
            mPaymentView.showCardIsInvalidMessage();
        }


    }

    @Override
    public void buyGiftCard() {

        // init request paramaters
        Map<String, String> params = new HashMap<>();
        // The amount goes in cents, so 25 euros is sent as "2500".
        params.put("amount", String.valueOf(mAmount * 100));
        params.put("source", mTokenCard.getId());
        params.put("currency", "eur");

        // check if contact is a PHONE or email
        if (Patterns.PHONE.matcher(mCustomContact).matches()) { // phone
            params.put("destUserPhone", mCustomContact);
        } else // phone is not valid, so just sending an empty string
            params.put("destUserPhone", "");


        // check if contact is an email
        if (Patterns.EMAIL_ADDRESS.matcher(mCustomContact).matches()) { // email
            params.put("destUserEmail", mCustomContact);
        } else // email is not valid, so just sending an empty string
            params.put("destUserEmail", "");

        Call<BaseGiftCard> call = mClient.buyGiftCard(mHeaders.constructHeader(), params);
        call.enqueue(new Callback<BaseGiftCard>() {
            @Override
            public void onResponse(Call<BaseGiftCard> call, Response<BaseGiftCard> response) {

                // Only status 201 counts as success; any other status, including other 2xx codes,
                // reports a failed purchase. On success, the code of the first gift card in the
                // body goes to the preview.
                if (response.code() == 201) { // all good
                    BaseGiftCard baseGiftCard = response.body();

                    if (baseGiftCard != null) {

                        // update ui
                        mPreviewView.showBuyGiftCardSuccess(baseGiftCard.getGiftCards().get(0).getCode(), mCustomContact, mAmount);

                    }
                } else {
                    // something is wrong here
                    mPreviewView.showErrorBuyingGiftCard(mAmount);
                }


            }

            @Override
            public void onFailure(Call<BaseGiftCard> call, Throwable t) {
                // Transport failures show the same error as a bad status. The amount is passed so
                // the pay button's label can be rebuilt.
                mPreviewView.showErrorBuyingGiftCard(mAmount);
            }
        });


    }


}
