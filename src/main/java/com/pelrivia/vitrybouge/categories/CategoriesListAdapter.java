/*
 * Shows a category title row followed by one row per place, each with a picture, a name, a
 * campaign summary and a follow button. Position 0 is always the header and place i sits at
 * position i + 1, so counts and lookups are shifted by one throughout. The list of places belongs
 * to the caller and is read directly, so the caller changes it and then notifies. Taps on a row or
 * on its follow button go back through OnCategoryPoiClickListener.
 */
package com.pelrivia.vitrybouge.categories;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.json.pois.Poi;
import com.pelrivia.vitrybouge.utils.Utils;

import java.util.List;

public class CategoriesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Poi> mItemList;
    private OnCategoryPoiClickListener mCallback;
    /**
     * String resource id for the header title; 0 means none.
     */
    private int mHeaderId;

    public CategoriesListAdapter(Context context, List<Poi> itemList, OnCategoryPoiClickListener callback, int headerId) {
        this.context = context;
        this.mItemList = itemList;
        this.mCallback = callback;
        this.mHeaderId = headerId;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is the header and 1 is a place row, and onCreateViewHolder relies on these
        // two values.
        if(isPositionHeader(position))
            return 0;
        return 1;
    }

    /**
     * Does not notify; the new title shows the next time the header is bound.
     */
    public void setHeaderId(int headerId){
        this.mHeaderId = headerId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view;
        if (i == 1) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_shops_and_deals, viewGroup, false);
            return new CategoriesListVH(view);
        } else if (i == 0) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_header_category, viewGroup, false);
            return new HeaderVH(view);
        }
        // getItemViewType gives only 0 or 1, so any other type cannot come from it.
        throw new RuntimeException("No type that matches the type " + i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CategoriesListVH) {
            // Shifted by one for the header: position 1 shows the first place.
            final Poi item = mItemList.get(position - 1);
            final CategoriesListVH categoriesListVH = (CategoriesListVH) holder;

            categoriesListVH.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.OnPoiClick(item);
                }
            });

            // Names may hold HTML markup, which is rendered as styled text.
            categoriesListVH.tvPoiName.setText(Html.fromHtml(item.getName()));


            if (item.getImage() != null && !item.getImage().isEmpty()) {
                // The image field is a path, joined here to the fixed host.
                String imageUrl = "https://api.shops.example" + item.getImage();
                // The placeholder shows while loading and on error, and the image is
                // center-cropped.
                RequestBuilder<Drawable> builder = Glide.with(context)
                        .load(imageUrl)
                        .apply(RequestOptions.centerCropTransform().placeholder(R.drawable.placeholder_image).error(R.drawable.placeholder_image));
                builder.thumbnail(0.3f);
                builder.into(categoriesListVH.ivPoi);
            } else {
                // Loading the placeholder through Glide also replaces any earlier image request
                // for this recycled view.
                Glide.with(context)
                        .load(R.drawable.placeholder_image)
                        .into(categoriesListVH.ivPoi);
            }

            // One campaign shows its title, two or more show the multiple-campaigns string, and
            // none or a null list shows the no-campaign string.
            if (item.getCampaigns() != null && item.getCampaigns().size() > 0) {
                if (item.getCampaigns().size() == 1) {
                    String campaignTitle = item.getCampaigns().get(0).getTitle();
                    categoriesListVH.tvCampaignName.setText(campaignTitle);
                }
                else {
                    categoriesListVH.tvCampaignName.setText(context.getString(R.string.shop_deals_fragment_multiple_campaigns));
                }
            }
            else {
                categoriesListVH.tvCampaignName.setText(context.getString(R.string.shop_deals_fragment_no_campaign));
            }

            // 0 means not followed; any other value shows the followed look.
            if(item.getFollowed() == 0) {
                Utils.displayFollowButton(context, categoriesListVH.btnFollow);
            } else {
                Utils.displayPlaceFollowedButton(context, categoriesListVH.btnFollow);
            }

            // The tapped place is passed as it is, and the listener chooses follow or unfollow
            // from its current flag.
            categoriesListVH.btnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.onFollowPoiClick(item);
                }
            });
        }
        else if (holder instanceof HeaderVH){
            HeaderVH headerVH = (HeaderVH) holder;
            Log.wtf("wtf", "HeaderID: " + mHeaderId);
            // A header id of 0 leaves the title text as it is.
            if (mHeaderId != 0){
                headerVH.tvHeader.setText(context.getResources().getString(mHeaderId));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the header, so an empty list still shows the title row; a null list shows
        // nothing.
        return mItemList == null ? 0 : mItemList.size() + 1;
    }

    private boolean isPositionHeader(int pos) {
        return pos == 0;
    }

    /**
     * Looks up the row's views once, when the holder is created, so binds do not search the view
     * tree again.
     */
    protected class CategoriesListVH extends RecyclerView.ViewHolder {

        ConstraintLayout mainLayout;
        ImageView ivPoi;
        ImageView btnFollow;
        TextView tvPoiName;
        TextView tvCampaignName;

        public CategoriesListVH(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.main_layout);
            ivPoi = itemView.findViewById(R.id.image_poi);
            btnFollow = itemView.findViewById(R.id.button_follow);
            tvPoiName = itemView.findViewById(R.id.text_name_poi);
            tvCampaignName = itemView.findViewById(R.id.text_campaign);
        }
    }

    protected class HeaderVH extends RecyclerView.ViewHolder{

        TextView tvHeader;

        public HeaderVH(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.text_title_category);
        }
    }

    public interface OnCategoryPoiClickListener{
        void OnPoiClick(Poi poi);
        void onFollowPoiClick(Poi poi);
    }
}
