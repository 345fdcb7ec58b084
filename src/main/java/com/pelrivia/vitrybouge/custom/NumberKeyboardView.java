/*
 * Numeric keypad view that builds a whole-number amount as a string of at most five digits, with
 * no leading zero. Each digit or clear tap changes the amount, rewrites the amount text through
 * the offer_gift_card_amount format, and passes the new string to the listener. The validate
 * button forwards its tap to the same listener. A listener must be set before any key is tapped,
 * since clicks call it without a null check.
 */
package com.pelrivia.vitrybouge.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelrivia.vitrybouge.R;

public class NumberKeyboardView extends FrameLayout implements View.OnClickListener {
    private TextView mAmountTv;
    private Button mBtnValidate;
    /**
     * Digits as typed; always at least one character, and "0" stands for an empty entry.
     */
    private String mAmount;
    private OnNumberViewListener mListener;

    public NumberKeyboardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.keyboard, this);
        initViews();
    }

    private void initViews() {
        mAmount = "0";
        // The generic $ helper infers the view type from the field being assigned.
        mAmountTv = $(R.id.text_amount);
        mBtnValidate = $(R.id.btn_validate);
        //set listener for buy card button
        mBtnValidate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                mListener.onButtonClick();
            }
        });


        //set up amount value
        mAmountTv.setText(String.format(getContext().getString(R.string.offer_gift_card_amount), mAmount));

        //set up listener for number keys
        $(R.id.btn_one).setOnClickListener(this);
        $(R.id.btn_two).setOnClickListener(this);
        $(R.id.btn_three).setOnClickListener(this);
        $(R.id.btn_four).setOnClickListener(this);
        $(R.id.btn_five).setOnClickListener(this);
        $(R.id.btn_six).setOnClickListener(this);
        $(R.id.btn_seven).setOnClickListener(this);
        $(R.id.btn_eight).setOnClickListener(this);
        $(R.id.btn_nine).setOnClickListener(this);
        $(R.id.btn_zero).setOnClickListener(this);
        $(R.id.btn_clear).setOnClickListener(this);

    }

    @Override
    public void onClick(final View v) {
        // Clear removes the last digit; "123" becomes "12", and a single digit such as "7" resets
        // to "0" rather than to an empty string.
        if (v.getId() == R.id.btn_clear) {
            if (mAmount.length() == 1) {
                mAmount = "0";
            } else {
                mAmount = mAmount.substring(0, mAmount.length() - 1);
            }
        } else {
            //max is 5 digits
            if (mAmount.length() <= 4) {
                // The placeholder zero is dropped before appending, so "0" plus "7" gives "7", not
                // "07".
                if (mAmount.equals("0")) {
                    mAmount = "";
                }
                // The digit comes from the tapped button's label, so getAmount depends on every
                // number key's text being a single digit.
                mAmount = mAmount.concat(((TextView) v).getText().toString());
            }
        }

        //set up amount value
        mAmountTv.setText(String.format(getContext().getString(R.string.offer_gift_card_amount), mAmount));
        mListener.onUpdateButtonText(mAmount);
    }

    public void setOnNumberViewListener(final OnNumberViewListener listener) {
        mListener = listener;
    }

    public interface OnNumberViewListener {
        void onButtonClick();

        void onUpdateButtonText(String amount);
    }

    /**
     * Five digits at most, so the largest value, 99999, fits in an int.
     */
    public int getAmount() {
        return Integer.parseInt(mAmount);
    }

    public String getInputText() {
        return mAmountTv.getText().toString();
    }

    public void setButtonText(String text) {
        mBtnValidate.setText(text);
    }

    /**
     * Unchecked cast to whatever type the caller expects; a wrong type fails with
     * ClassCastException where the result is used.
     */
    protected <T extends View> T $(final int id) {
        return (T) super.findViewById(id);
    }

}
