/*
 * Shows the chosen amount with a pay button and starts the purchase through the presenter. Once
 * the view exists, onViewCreated asks the presenter to push the stored contact and amount back
 * through initGiftCardInfos. Paying locks the button and shows a spinner. Success opens the
 * success screen with code, contact and amount and finishes this activity, while an error restores
 * the button.
 */
package com.pelrivia.vitrybouge.giftcards.offer_giftcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.Snackbar;
import com.pelrivia.vitrybouge.BaseFragment;
import com.pelrivia.vitrybouge.R;

public class OfferGiftCardPreviewFragment extends BaseFragment implements OfferGiftCardContract.PreviewView {

    private OfferGiftCardContract.Presenter mPresenter;
    private ConstraintLayout mMainLayout;
    private TextView mAmountCardTv;
    private Button mBtnPay;
    private ProgressBar mSpinnerPayment;

    public static OfferGiftCardPreviewFragment newInstance() {
        return new OfferGiftCardPreviewFragment();
    }

    @Override
    public void setPresenter(OfferGiftCardContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // init main layout
        View view = inflater.inflate(R.layout.fragment_offer_giftcard_preview, container, false);
        mMainLayout = view.findViewById(R.id.main_layout_preview);

        // init amount card tv preview
        mAmountCardTv = view.findViewById(R.id.text_amount_giftcard);

        // init btn pay
        mBtnPay = view.findViewById(R.id.btn_pay);

        // The listener reads mSpinnerPayment, which is assigned just below. That works because a
        // click can only arrive after onCreateView has returned.
        mBtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mSpinnerPayment.setVisibility(View.VISIBLE);
                mBtnPay.setEnabled(false);
                mBtnPay.setText(getString(R.string.offer_gift_card_preview_btn_pay_process));


                // The button stays disabled until showErrorBuyingGiftCard re-enables it or success
                // closes the screen.
                mPresenter.buyGiftCard();
            }
        });

        // init spinner payment
        mSpinnerPayment = view.findViewById(R.id.spinner_payment);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the text view and button exist when the presenter calls
        // initGiftCardInfos back. mPresenter must already be attached by then.
        mPresenter.startPreviewView();
    }

    /**
     * The amount label gets the amount as a String, while the pay button label gets it as an int.
     * Each string resource must use a placeholder that matches its argument type.
     */
    @Override
    public void initGiftCardInfos(String customContact, int amount) {

        // init giftcard amount
        mAmountCardTv.setText(String.format(getString(R.string.offer_gift_card_payment_amount), String.valueOf(amount)));

        // init giftcard pay btn
        mBtnPay.setText(String.format(getString(R.string.offer_gift_card_preview_btn_pay), amount));
    }

    @Override
    public void showBuyGiftCardSuccess(String code, String customContact, int amount) {
        if (isAdded()) {
            // open the success activity
            Intent intent = new Intent(getActivity(), OfferGiftCardSuccessActivity.class);
            intent.putExtra("code_giftcard", code);
            intent.putExtra("contact", customContact);
            intent.putExtra("amount", amount);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Finishing the host activity after starting the success screen means back navigation
            // cannot return into the finished purchase flow.
            getActivity().finish();
        }
    }

    @Override
    public void showErrorBuyingGiftCard(int amount) {
        if (isAdded()) {

            // update ui and show error
            Snackbar.make(mMainLayout, getString(R.string.all_error_server), Snackbar.LENGTH_SHORT).show();
            // The pay label is rebuilt from the amount passed in, because the click replaced the
            // button text with the progress label.
            mBtnPay.setText(String.format(getString(R.string.offer_gift_card_preview_btn_pay), amount));
            mBtnPay.setEnabled(true);
            mSpinnerPayment.setVisibility(View.GONE);
        }
    }
}
