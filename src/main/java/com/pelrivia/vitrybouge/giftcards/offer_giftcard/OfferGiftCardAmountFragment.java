/*
 * Amount step of the gift card offer. onCreateView registers this fragment as the number
 * keyboard's listener. The keyboard reports each change of its amount text through
 * onUpdateButtonText, and each press of its button through onButtonClick. onButtonClick sends the
 * keyboard's int amount to the presenter. showAmountIsNullMessage shows a snackbar on the main
 * layout when it is called.
 */
package com.pelrivia.vitrybouge.giftcards.offer_giftcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.Snackbar;
import com.pelrivia.vitrybouge.BaseFragment;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.custom.NumberKeyboardView;

/**
 * Amount step of the gift card flow: the amount in euros is typed on the number keyboard and
 * handed to the presenter on validate.
 */
public class OfferGiftCardAmountFragment extends BaseFragment implements OfferGiftCardContract.AmountView,
        NumberKeyboardView.OnNumberViewListener {

    private OfferGiftCardContract.Presenter mPresenter;
    private View mMainLayout;
    /**
     * The keyboard holds the typed amount; this fragment only reads it and relabels its button.
     */
    private NumberKeyboardView mKeyboard;

    public static OfferGiftCardAmountFragment newInstance() {
        return new OfferGiftCardAmountFragment();
    }

    @Override
    public void setPresenter(OfferGiftCardContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offer_giftcard_amount, container, false);
        mMainLayout = view.findViewById(R.id.main_layout_amount);
        mKeyboard = view.findViewById(R.id.number_keyboard);
        mKeyboard.setOnNumberViewListener(this);
        return view;
    }

    @Override
    public void onButtonClick() {
        // The amount is read at press time, so it is whatever the keyboard shows at that moment.
        mPresenter.selectAmountToOffer(mKeyboard.getAmount());
    }

    @Override
    public void onUpdateButtonText(String amount) {
        // The button label is the offer_gift_card_amount_btn_offer format filled with the amount
        // text the keyboard passes in.
        mKeyboard.setButtonText(String.format(getString(R.string.offer_gift_card_amount_btn_offer), amount));
    }

    @Override
    public void showAmountIsNullMessage() {
        Snackbar.make(mMainLayout, getString(R.string.offer_gift_card_amount_error_null), Snackbar.LENGTH_SHORT).show();
    }
}
