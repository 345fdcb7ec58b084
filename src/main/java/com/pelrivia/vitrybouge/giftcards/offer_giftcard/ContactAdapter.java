/*
 * Binds the phone contacts of the gift card contact step to rows. displayContacts swaps in a whole
 * new list and redraws every row. onBindViewHolder fills a row from the ContactItem at its
 * position and loads the photo with Glide, cropped to a circle. A row tap hands that contact to
 * the presenter's selectPhoneContact. The list starts empty, so no rows appear until the first
 * displayContacts call.
 */
package com.pelrivia.vitrybouge.giftcards.offer_giftcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.json.contact.ContactItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone contacts of the contact step: photo, name and number; a tap selects the contact through
 * the presenter.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactVH> {

    private Context mContext;
    private OfferGiftCardContract.Presenter mPresenter;
    /**
     * This field holds the caller's list as given rather than a copy. getItemCount reads its size,
     * so it must not be set to null.
     */
    private List<ContactItem> mContacts;

    public ContactAdapter(Context context, OfferGiftCardContract.Presenter presenter) {
        mContext = context;
        mPresenter = presenter;
        mContacts = new ArrayList<>();
    }

    public void displayContacts(List<ContactItem> contacts) {
        mContacts = contacts;
        // The whole list is replaced at once, so every row is redrawn rather than only the rows
        // that changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ContactVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        return new ContactVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactVH holder, int position) {
        // The contact is declared final so that the click listener captures the contact bound at
        // this position.
        final ContactItem contact = mContacts.get(position);
        holder.name.setText(contact.getName());
        holder.phone.setText(contact.getPhoneNumber());
        // The placeholder is shown while the photo loads, and the loaded image is cropped to a
        // circle.
        Glide.with(mContext)
                .load(contact.getImgUri())
                .placeholder(R.drawable.ic_contact_placeholder)
                .circleCrop()
                .into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.selectPhoneContact(contact);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mContacts.size();
    }

    /**
     * Finds the three row views once per inflated row, so that binding does not search the view
     * tree again.
     */
    static class ContactVH extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView phone;

        ContactVH(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_contact);
            name = itemView.findViewById(R.id.text_contact_name);
            phone = itemView.findViewById(R.id.text_contact_phone);
        }
    }
}
