package com.pelrivia.vitrybouge.giftcards.offer_giftcard;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelrivia.vitrybouge.BaseActivity;
import com.pelrivia.vitrybouge.R;

/**
 * Hosts the gift card offer: it creates the presenter and swaps the four steps (contact, amount,
 * payment, preview), attaching each fragment to the presenter before it shows. Back returns to the
 * previous step.
 */
public class OfferGiftCardActivity extends BaseActivity implements OfferGiftCardContract.ActivityView {

    private OfferGiftCardContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_giftcard);

        Toolbar toolbar = findViewById(R.id.toolbar_offer_giftcard);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // the presenter hands itself back through setPresenter
        new OfferGiftCardPresenter(this, this);
        // This must come after the constructor, because mPresenter is assigned only through
        // setPresenter.
        mPresenter.start();
    }

    @Override
    public void setPresenter(OfferGiftCardContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showContactView() {
        OfferGiftCardContactFragment fragment = OfferGiftCardContactFragment.newInstance();
        // Attaching before the transaction means the fragment already has its presenter when
        // onCreateView runs. The contact step builds its adapter with it.
        mPresenter.attachContactView(fragment);
        // The first step is not put on the back stack, so back from it leaves the activity.
        showStep(fragment, false);
    }

    @Override
    public void showAmountView() {
        OfferGiftCardAmountFragment fragment = OfferGiftCardAmountFragment.newInstance();
        mPresenter.attachAmountView(fragment);
        showStep(fragment, true);
    }

    @Override
    public void showPaymentView() {
        OfferGiftCardPaymentFragment fragment = OfferGiftCardPaymentFragment.newInstance();
        mPresenter.attachPaymentView(fragment);
        showStep(fragment, true);
    }

    @Override
    public void showPreviewView() {
        OfferGiftCardPreviewFragment fragment = OfferGiftCardPreviewFragment.newInstance();
        mPresenter.attachPreviewView(fragment);
        showStep(fragment, true);
    }

    /**
     * Replaces the current step; every step after the first one is kept in the back stack.
     */
    private void showStep(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_offer_giftcard_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // A step change that arrives after onSaveInstanceState goes through instead of throwing,
        // but it may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
