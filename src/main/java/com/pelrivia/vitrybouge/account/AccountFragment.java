/*
 * Switches the account tab between two layouts based on the user data stored in MyPreferences.
 * onCreateView inflates the layout, keeps the views that displayUser needs and wires the three
 * buttons. onResume then calls displayUser, so returning from the log-in screen shows the newly
 * stored user. Logging out clears the stored user and redraws at once, without waiting for the
 * next resume.
 */
package com.pelrivia.vitrybouge.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrivia.vitrybouge.BaseFragment;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.giftcards.offer_giftcard.OfferGiftCardActivity;
import com.pelrivia.vitrybouge.login.LoginActivity_;
import com.pelrivia.vitrybouge.utils.MyPreferences;

/**
 * Account tab: without a stored user it offers the log-in screen; with one it shows the stored
 * name and e-mail, the gift card offer and a log-out.
 */
public class AccountFragment extends BaseFragment {

    /**
     * Set in onCreateView and read by displayUser, which therefore must not run before the view
     * exists; onResume and the log-out click both come after it.
     */
    private View mLayoutDisconnected;
    private View mLayoutConnected;
    private TextView mTextName;
    private TextView mTextEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        mLayoutDisconnected = view.findViewById(R.id.layout_account_disconnected);
        mLayoutConnected = view.findViewById(R.id.layout_account_connected);
        mTextName = view.findViewById(R.id.text_account_name);
        mTextEmail = view.findViewById(R.id.text_account_email);

        view.findViewById(R.id.btn_account_log_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity_.class));
            }
        });

        view.findViewById(R.id.btn_account_offer_giftcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), OfferGiftCardActivity.class));
            }
        });

        view.findViewById(R.id.btn_account_log_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing comes first because displayUser reads isUserConnected straight after,
                // and only then finds nobody and shows the disconnected layout.
                MyPreferences.clearUser(getContext());
                displayUser();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        displayUser();
    }

    /**
     * Shows the stored user, or the log-in offer when nobody is connected.
     */
    private void displayUser() {
        // Each branch sets both layouts, so only one of them is visible, whatever state the screen
        // was in before.
        if (MyPreferences.isUserConnected(getContext())) {
            mLayoutDisconnected.setVisibility(View.GONE);
            mLayoutConnected.setVisibility(View.VISIBLE);
            // The format fills in the stored first and last names, and trim strips any whitespace
            // left at either end of the result.
            mTextName.setText(String.format(getString(R.string.account_fragment_name),
                    MyPreferences.readFirstName(getContext()), MyPreferences.readLastName(getContext())).trim());
            mTextEmail.setText(MyPreferences.readEmailUser(getContext()));
        } else {
            mLayoutConnected.setVisibility(View.GONE);
            mLayoutDisconnected.setVisibility(View.VISIBLE);
        }
    }
}
