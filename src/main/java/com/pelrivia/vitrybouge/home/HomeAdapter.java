/*
 * Shows points of interest as cards, each with an image, a name and a campaign summary, in a
 * RecyclerView. The adapter keeps its own list, which displayHomeList fills and changeFollowStatus
 * updates in place, and each change triggers a full refresh. A tap on a card is forwarded to the
 * OnPoiClickListener given to the constructor, together with the point bound at that moment.
 */
package com.pelrivia.vitrybouge.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.route.interfaces.OnPoiClickListener;
import com.pelrivia.vitrybouge.json.pois.Poi;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private OnPoiClickListener mCallback;
    /**
     * Holds its own copy of the element references, so later changes to the caller's list do not
     * show until displayHomeList is called again.
     */
    private List<Poi> mPoiList;


    public HomeAdapter(Context context, OnPoiClickListener callback) {
        mContext = context;
        mCallback = callback;
        mPoiList = new ArrayList<>();
    }

    public void displayHomeList(List<Poi> poiList) {
        if (!mPoiList.isEmpty())
            mPoiList.clear();
        // A null poiList makes addAll throw NullPointerException after the old items have already
        // been cleared.
        mPoiList.addAll(poiList);
        notifyDataSetChanged();
    }

    public void changeFollowStatus(Poi poi) {

        for (int i = 0; i < mPoiList.size(); i++) {
            // Copies the followed flag from the given poi into the first entry whose id matches,
            // then stops. If no entry matches, nothing changes and no refresh happens.
            if (mPoiList.get(i).getId() == poi.getId()) {
                mPoiList.get(i).setFollowed(poi.getFollowed());
                notifyDataSetChanged();
                return;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_home, parent, false);
        return new HomeVH(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Poi item = mPoiList.get(position);


        // The cast holds because onCreateViewHolder only ever creates HomeVH; viewType is not
        // used.
        final HomeVH homeVH = (HomeVH) holder;

        // The listener is set again on every bind, so a recycled card reports the point it
        // currently shows, not the one it showed before.
        homeVH.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onPoiClick(item);
            }
        });

        if (item.getImage() != null) {
            // The image path is appended to the server base URL. The same drawable is shown while
            // loading and when loading fails.
            RequestBuilder<Drawable> request = Glide.with(mContext)
                    .load("https://api.poi-backend.example" + item.getImage())
                    .apply(new RequestOptions().placeholder(R.drawable.placeholder_image)
                            .error(R.drawable.placeholder_image));
            request.thumbnail(0.5f);
            request.into(homeVH.ivPoi);
        } else {
            // A point without an image gets the small placeholder, center-cropped into a circle.
            Glide.with(mContext)
                    .load(R.drawable.placeholder_small)
                    .apply(RequestOptions.centerCropTransform().circleCrop())
                    .into(homeVH.ivPoi);
        }

        homeVH.tvPoiName.setText(item.getName());

        // Trace: zero or null campaigns show the no-campaign text, one campaign shows its title,
        // and three show the multiple-campaigns text.
        if (item.getCampaigns() != null && item.getCampaigns().size() > 0) {
            if (item.getCampaigns().size() == 1) {
                homeVH.tvCampaignPoi.setText(item.getCampaigns().get(0).getTitle());
            } else {
                homeVH.tvCampaignPoi.setText(mContext.getString(R.string.shop_deals_fragment_multiple_campaigns));
            }
        } else {
            homeVH.tvCampaignPoi.setText(mContext.getString(R.string.shop_deals_fragment_no_campaign));
        }
    }


    @Override
    public int getItemCount() {
        return mPoiList.size();
    }

    /**
     * Looks up the card's views once, so binding does not call findViewById each time.
     */
    protected class HomeVH extends RecyclerView.ViewHolder {

        CardView card;
        ImageView ivPoi;
        TextView tvPoiName;
        TextView tvCampaignPoi;



        public HomeVH(View view) {
            super(view);
            card = view.findViewById(R.id.card_poi);
            ivPoi = view.findViewById(R.id.image_poi);
            tvPoiName = view.findViewById(R.id.text_name_poi);
            tvCampaignPoi = view.findViewById(R.id.text_campaign_poi);
        }
    }

}
