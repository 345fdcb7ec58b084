/*
 * Shows a list of Poi objects in a RecyclerView with one fixed header row at position 0 and one
 * row per item after it, so adapter position p shows list element p-1. Item rows show the name, an
 * image loaded with Glide (or a placeholder), a campaign summary and a follow button. Taps on a
 * row or on its follow button go to the OnShopClickListener given to the constructor. The list is
 * kept by reference, so the owner changes it in place and then calls the notify methods.
 */
package com.pelrivia.vitrybouge.shops;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.json.pois.Poi;
import com.pelrivia.vitrybouge.utils.Utils;

import java.util.List;

/**
 * Adapter used to display the associations below a header
 * using RecyclerView
 */
public class AssoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for Glide requests and string lookups while binding rows.
     */
    private Context context;
    /**
     * Shared with the owner and read on every bind and count; a null list yields zero rows, not
     * even the header.
     */
    private List<Poi> mItemList;
    private OnShopClickListener mCallback;

    public AssoAdapter(final Context context, final List<Poi> itemList, final OnShopClickListener callback) {
        this.context = context;
        this.mItemList = itemList;
        this.mCallback = callback;
    }


    /**
     * Type 0 for the header at position 0 and type 1 for every other position; onCreateViewHolder
     * picks the layout from these two numbers.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return 0;
        return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than 0 or 1 throws, which cannot happen while getItemViewType returns
        // only those two values.
        if (viewType == 1) {
            // Inflate the custom layout
            View shopView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shops_and_deals, parent, false);
            return new AssoVH(shopView);
        } else if (viewType == 0) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_asso_header, parent, false);
            return new HeaderVH(headerView);
        }
        throw new RuntimeException("No type that matches the type " + viewType);
    }

    /**
     * Header holders are skipped because they carry no data.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AssoVH) {
            // Position 0 is the header
            final Poi item = mItemList.get(position-1);
            AssoVH assoVH = (AssoVH) holder;

            // Set the onClick listener to the view
            assoVH.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.OnShopClick(item);
                }
            });

            // Set the shop name
            assoVH.tvPoiName.setText(item.getName());

            // If the current shop has an image
            if (item.getImage() != null && !item.getImage().isEmpty()) {
                // Centre crop, with the placeholder shown while loading and if loading fails.
                RequestOptions requestOptions = RequestOptions
                        .centerCropTransform()
                        .placeholder(R.drawable.placeholder_image)
                        .error(R.drawable.placeholder_image);

                // Load the url image in the imageview
                RequestBuilder<Drawable> thumbnailRequest = Glide.with(context)
                        .load("https://api.demo-images.example" + item.getImage())
                        .apply(requestOptions);

                // The image path is appended to a fixed base URL; thumbnail(0.3f) first shows a
                // copy at 30% size until the full image arrives.
                thumbnailRequest.thumbnail(0.3f)
                        .into(assoVH.ivPoi);
            }
            // The default image will be displayed
            else {
                // Loading the placeholder through Glide also replaces any request still pending
                // for this recycled ImageView.
                Glide.with(context)
                        .load(R.drawable.placeholder_image)
                        .into(assoVH.ivPoi);
            }

            // Show the right text depending on the number of campaigns
            if (item.getCampaigns() != null && item.getCampaigns().size() > 0) {
                // Only one campaign
                if (item.getCampaigns().size() == 1)
                    assoVH.tvCampaignName.setText(item.getCampaigns().get(0).getTitle());
                // Multiple campaigns
                else
                    assoVH.tvCampaignName.setText(context.getString(R.string.shop_deals_fragment_multiple_campaigns));
            }
            // No campaigns
            else {
                // Exactly one campaign shows its title, two or more show a generic text, and a
                // null or empty list shows the no-campaign text.
                assoVH.tvCampaignName.setText(context.getString(R.string.shop_deals_fragment_no_campaign));
            }

            // Display the follow button depending on the current follow status of the place
            if (item.getFollowed() == 0) {
                // A followed value of 0 gets the follow style; any other value gets the followed
                // style.
                Utils.displayFollowButton(context, assoVH.btnFollow);
            } else {
                Utils.displayPlaceFollowedButton(context, assoVH.btnFollow);
            }

            // Set the onClick listener to the follow button
            assoVH.btnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is passed back unchanged; the listener decides whether this means
                    // follow or unfollow.
                    mCallback.onFollowShopClick(item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra position for the header: 15 items give 16 rows, and an empty list gives only
        // the header.
        return (mItemList == null) ? 0 : mItemList.size()+1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Header rows bind nothing, so the holder keeps only the inflated view.
     */
    protected class HeaderVH extends RecyclerView.ViewHolder {

        public HeaderVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder of a shop item
     */
    protected class AssoVH extends RecyclerView.ViewHolder {
        /**
         * Child views are looked up once per holder and reused on every bind.
         */
        ConstraintLayout mainLayout;
        ImageView ivPoi;
        ImageView btnFollow;
        TextView tvPoiName;
        TextView tvCampaignName;

        public AssoVH(@NonNull View itemView) {
            super(itemView);

            mainLayout = itemView.findViewById(R.id.main_layout);
            ivPoi = itemView.findViewById(R.id.image_poi);
            btnFollow = itemView.findViewById(R.id.button_follow);
            tvPoiName = itemView.findViewById(R.id.text_name_poi);
            tvCampaignName = itemView.findViewById(R.id.text_campaign);
        }
    }
}
