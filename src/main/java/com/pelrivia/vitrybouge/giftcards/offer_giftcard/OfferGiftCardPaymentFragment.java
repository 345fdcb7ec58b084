/*
 * Collects card number, expiry, CVC and cardholder name, and hands them to the presenter to turn
 * into a card token. Pressing the use-card button shows the spinner, disables the button and
 * relabels it. The presenter then answers through one of three result methods, and each of them
 * hides the spinner and restores the button. setPresenter must have run before the first click,
 * because onClick calls the presenter directly.
 */
package com.pelrivia.vitrybouge.giftcards.offer_giftcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.Snackbar;
import com.pelrivia.vitrybouge.BaseFragment;
import com.pelrivia.vitrybouge.R;

public class OfferGiftCardPaymentFragment extends BaseFragment implements OfferGiftCardContract.PaymentView, View.OnClickListener {

    /**
     * Set through setPresenter, which the presenter calls from attachPaymentView; it stays null
     * until then.
     */
    private OfferGiftCardContract.Presenter mPresenter;
    private ConstraintLayout mMainLayout;
    private Button mBtnUseCard;
    private AppCompatEditText mEditCardNumber, mEditExpirationDate, mEditCvc, mEditCardName;
    private ProgressBar mSpinnerCardValid;

    public static OfferGiftCardPaymentFragment newInstance() {
        return new OfferGiftCardPaymentFragment();
    }

    @Override
    public void setPresenter(OfferGiftCardContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // init main layout
        View view = inflater.inflate(R.layout.fragment_offer_giftcard_payment, container, false);
        // Kept as the anchor view for the error snackbars below.
        mMainLayout = view.findViewById(R.id.main_layout);

        // init btn use card
        mBtnUseCard = view.findViewById(R.id.btn_use_card);

        // init edit texts
        mEditCardNumber = view.findViewById(R.id.edit_card_number);
        mEditExpirationDate = view.findViewById(R.id.edit_expiration_date);
        mEditCvc = view.findViewById(R.id.edit_card_cvc);
        mEditCardName = view.findViewById(R.id.edit_card_name);

        // init spinner loader
        mSpinnerCardValid = view.findViewById(R.id.spinner_card_validation);


        // init on click buttons
        mBtnUseCard.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Disabling the button before calling the presenter stops a second tap from starting
            // another token request while the first one is pending. Only the three result methods
            // below turn the button back on.
            case R.id.btn_use_card:
                // little UI update
                mSpinnerCardValid.setVisibility(View.VISIBLE);
                mBtnUseCard.setText(getString(R.string.offer_gift_card_payment_card_validation_process));
                mBtnUseCard.setEnabled(false);

                // call presenter to create a token using card elements
                mPresenter.createCardToken(mEditCardNumber.getText().toString(),
                        mEditExpirationDate.getText().toString(),
                        mEditCvc.getText().toString(),
                        mEditCardName.getText().toString());
                // The fields go over as raw text. The presenter splits the expiry and checks the
                // card.
                break;


            default:
                return;


        }

    }

    // so we have a card valid
    @Override
    public void handleCardValidationSuccess() {
        // The token request answers later and asynchronously. If the fragment has been detached by
        // then, the view updates and getString are skipped, since getString needs an attached
        // fragment.
        if (isAdded()) {
            // update ui
            mSpinnerCardValid.setVisibility(View.GONE);
            mBtnUseCard.setEnabled(true);
            mBtnUseCard.setText(getString(R.string.offer_gift_card_payment_btn_use_card));
        }
    }

    /**
     * Called synchronously from createCardToken when the local card check fails. It therefore runs
     * while the click is still being handled, with the fragment attached.
     */
    @Override
    public void showCardIsInvalidMessage() {

        // update ui
        mSpinnerCardValid.setVisibility(View.GONE);
        mBtnUseCard.setEnabled(true);
        mBtnUseCard.setText(getString(R.string.offer_gift_card_payment_btn_use_card));

        // we have an error, the card is invalid
        Snackbar.make(mMainLayout, getString(R.string.offer_gift_card_payment_error_card_invalid), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Reached from the token request's error callback, which arrives later, so it uses the same
     * isAdded guard as the success path.
     */
    @Override
    public void showErrorToken() {
        if (isAdded()) {
            // update ui
            mSpinnerCardValid.setVisibility(View.GONE);
            mBtnUseCard.setEnabled(true);
            mBtnUseCard.setText(getString(R.string.offer_gift_card_payment_btn_use_card));

            Snackbar.make(mMainLayout, getString(R.string.offer_gift_card_payment_error_token), Snackbar.LENGTH_SHORT).show();
        }
    }
}
