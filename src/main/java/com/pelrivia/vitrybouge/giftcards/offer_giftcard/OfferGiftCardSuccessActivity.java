package com.pelrivia.vitrybouge.giftcards.offer_giftcard;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrivia.vitrybouge.BaseActivity;
import com.pelrivia.vitrybouge.R;

/**
 * End of the gift card offer: shows the code of the card bought, its recipient and its amount
 * (extras "code_giftcard", "contact" and the int "amount"); the button closes it.
 */
public class OfferGiftCardSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_giftcard_success);

        String code = getIntent().getStringExtra("code_giftcard");
        String contact = getIntent().getStringExtra("contact");
        // A missing amount shows as 0. A missing code or contact is passed to the format as null.
        int amount = getIntent().getIntExtra("amount", 0);

        TextView textCode = findViewById(R.id.text_code_giftcard);
        TextView textContact = findViewById(R.id.text_contact_giftcard);
        TextView textAmount = findViewById(R.id.text_amount_giftcard);
        textCode.setText(String.format(getString(R.string.offer_gift_card_success_code), code));
        textContact.setText(String.format(getString(R.string.offer_gift_card_success_contact), contact));
        // The amount is passed as an int, so a floating-point conversion in the resource would
        // throw.
        textAmount.setText(String.format(getString(R.string.offer_gift_card_success_amount), amount));

        findViewById(R.id.btn_close_success).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
