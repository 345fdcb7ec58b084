/*
 * Contract between the gift card offer's single presenter and its five views: the host activity
 * and four step views. Each view extends BaseView, through which it receives the presenter. The
 * presenter's methods follow the steps in order: contact selection, amount, card token, preview,
 * then purchase. Each step view exposes only the display and error calls of its own step.
 */
package com.pelrivia.vitrybouge.giftcards.offer_giftcard;

import android.database.Cursor;

import com.pelrivia.vitrybouge.BasePresenter;
import com.pelrivia.vitrybouge.BaseView;
import com.pelrivia.vitrybouge.json.contact.ContactItem;

import java.util.List;

/**
 * Views and presenter of the gift card offer: the host activity swaps the four steps (contact,
 * amount, payment, preview), each step being attached to the presenter before it shows.
 */
public interface OfferGiftCardContract {

    interface Presenter extends BasePresenter {

        void attachContactView(ContactView contactView);

        void attachAmountView(AmountView amountView);

        void attachPaymentView(PaymentView paymentView);

        void attachPreviewView(PreviewView previewView);

        /**
         * Turns a contacts cursor into items; the caller keeps ownership of the cursor and closes
         * it.
         */
        List<ContactItem> parseContacts(Cursor cursor);

        void selectPhoneContact(ContactItem contactItem);

        void selectCustomContact(String customText);

        void selectAmountToOffer(int amount);

        void startPreviewView();

        /**
         * The four card fields are passed as raw strings; the result comes back through
         * PaymentView's success or error methods.
         */
        void createCardToken(String cardNumber, String expirationDate, String cvc, String cardName);

        void buyGiftCard();
    }

    interface ActivityView extends BaseView<Presenter> {

        void showContactView();

        void showAmountView();

        void showPaymentView();

        void showPreviewView();
    }

    interface ContactView extends BaseView<Presenter> {

        void showInvalidContactQuery();
    }

    interface AmountView extends BaseView<Presenter> {

        void showAmountIsNullMessage();
    }

    interface PaymentView extends BaseView<Presenter> {

        void handleCardValidationSuccess();

        void showErrorToken();

        void showCardIsInvalidMessage();
    }

    interface PreviewView extends BaseView<Presenter> {

        /**
         * The preview receives the chosen recipient text and the int amount that the earlier steps
         * collected.
         */
        void initGiftCardInfos(String customContact, int amount);

        /**
         * After a purchase the view receives the card code together with the recipient and the
         * amount.
         */
        void showBuyGiftCardSuccess(String code, String customContact, int amount);

        void showErrorBuyingGiftCard(int amount);
    }
}
