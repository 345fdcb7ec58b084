/*
 * Contact step of the gift card offer. onCreateView builds the contact list, whose adapter
 * receives the presenter, and wires the validate button to send the trimmed typed text to
 * selectCustomContact. Once the view exists, the phone contacts are read at once if READ_CONTACTS
 * is granted; otherwise the permission is requested. The answer to that request decides between
 * reading the contacts and showing an empty list. Reading queries phone rows, lets the presenter
 * turn the cursor into ContactItems, and closes the cursor.
 */
package com.pelrivia.vitrybouge.giftcards.offer_giftcard;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.pelrivia.vitrybouge.BaseFragment;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.json.contact.ContactItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact step of the gift card flow: a phone contact picked from the list (READ_CONTACTS), or a
 * phone number or e-mail typed by hand; the presenter is set through setPresenter before the view
 * is created.
 */
public class OfferGiftCardContactFragment extends BaseFragment implements OfferGiftCardContract.ContactView {

    /**
     * This request code ties the answer in onRequestPermissionsResult to this particular
     * permission request.
     */
    private static final int REQUEST_READ_CONTACTS = 30;

    private OfferGiftCardContract.Presenter mPresenter;
    private View mMainLayout;
    private AppCompatEditText mEditContact;
    private TextView mTextNoContacts;
    private ContactAdapter mAdapter;

    public static OfferGiftCardContactFragment newInstance() {
        return new OfferGiftCardContactFragment();
    }

    @Override
    public void setPresenter(OfferGiftCardContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_offer_giftcard_contact, container, false);
        mMainLayout = view.findViewById(R.id.main_layout_contact);
        mEditContact = view.findViewById(R.id.edit_contact);
        mTextNoContacts = view.findViewById(R.id.text_no_contacts);

        // phone contacts list
        RecyclerView recyclerContacts = view.findViewById(R.id.recycler_contacts);
        recyclerContacts.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter keeps the presenter it receives here, so setPresenter must run before
        // onCreateView; a presenter set later would never reach the rows.
        mAdapter = new ContactAdapter(getContext(), mPresenter);
        recyclerContacts.setAdapter(mAdapter);

        // typed phone number or e-mail
        Button btnValidate = view.findViewById(R.id.btn_validate_contact);
        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are removed before the presenter sees the typed
                // text, so input made only of spaces arrives as an empty string.
                mPresenter.selectCustomContact(mEditContact.getText().toString().trim());
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The check runs in onViewCreated so that mAdapter and mTextNoContacts exist before
        // loadContacts fills them.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            // The fragment's own requestPermissions routes the answer to this fragment's
            // onRequestPermissionsResult, not to the activity's.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The isAdded check skips answers that arrive after the fragment has left its activity,
        // where requireContext in loadContacts would throw.
        if (requestCode == REQUEST_READ_CONTACTS && isAdded()) {
            // An empty results array means the request was interrupted, and it is handled the same
            // way as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                // without the permission only a typed contact remains
                displayContacts(new ArrayList<ContactItem>());
            }
        }
    }

    /**
     * Reads the phone numbers of the contacts and hands the cursor to the presenter.
     */
    private void loadContacts() {
        List<ContactItem> contacts = new ArrayList<>();
        // Phone.CONTENT_URI returns one row per phone number, so a contact with two numbers yields
        // two rows. Passing null for the selection and the sort order returns every row in
        // provider order.
        Cursor cursor = requireContext().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.Contacts.PHOTO_URI,
                        ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        // query can return null; the list then stays empty and the "no contacts" text is shown.
        if (cursor != null) {
            try {
                contacts = mPresenter.parseContacts(cursor);
            } finally {
                cursor.close();
            }
        }
        displayContacts(contacts);
    }

    private void displayContacts(List<ContactItem> contacts) {
        mAdapter.displayContacts(contacts);
        // The empty-list text is kept in step with the adapter, whether the list comes from a
        // refusal or from a query.
        mTextNoContacts.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showInvalidContactQuery() {
        Snackbar.make(mMainLayout, getString(R.string.offer_gift_card_contact_error_invalid), Snackbar.LENGTH_SHORT).show();
    }
}
