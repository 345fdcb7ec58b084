/*
 * Lists walks below a header row, each with an image, name, duration, distance and step count, for
 * walks supplied by the caller. Position 0 is the header and positions 1 to n show the walks at
 * list index position minus one, so the count is one more than the list size. Tapping a walk row
 * reports that walk to OnWalkClickListener.
 */
package com.pelrivia.vitrybouge.route.adapter;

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
import com.pelrivia.vitrybouge.json.walk.Walk;
import com.pelrivia.vitrybouge.route.interfaces.OnWalkClickListener;

import java.text.NumberFormat;
import java.util.List;

/**
 * Custom adapter for Walks List
 */
public class HikeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private String mHeaderText;
    private List<Walk> mWalks;
    private OnWalkClickListener mCallback;

    /**
     * Type ids shared by getItemViewType and onCreateViewHolder; every position except 0 is a
     * walk.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_WALK = 1;


    class HeaderVH extends RecyclerView.ViewHolder{

        TextView header;

        HeaderVH(@NonNull View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.text_title_predefined_walks);
        }
    }

    class WalkVH extends RecyclerView.ViewHolder{

        ConstraintLayout mainLayout;
        ImageView image;
        TextView name, distance, checkin, duration;

        WalkVH(View itemView){
            super(itemView);
            mainLayout = itemView.findViewById(R.id.main_layout);
            image = itemView.findViewById(R.id.image_walk);
            name = itemView.findViewById(R.id.text_name);
            distance = itemView.findViewById(R.id.text_distance);
            checkin = itemView.findViewById(R.id.text_checkins);
            duration = itemView.findViewById(R.id.text_duration);

        }
    }

    /**
     * The list is kept by reference, so later changes to it appear in counts and binds.
     */
    public HikeAdapter(Context context, String headerText, List<Walk> walks, OnWalkClickListener callback) {
        this.mContext  = context;
        this.mHeaderText = headerText;
        this.mWalks = walks;
        this.mCallback = callback;
    }

    @Override
    public int getItemViewType(int position) {
        if(isPositionHeader(position)){
            return TYPE_HEADER;
        } else {
            return TYPE_WALK;
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_WALK){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_predefined_walks, parent, false);
            return new WalkVH(view);
        }else if (viewType == TYPE_HEADER){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_header_predefined_walks, parent, false);
            return new HeaderVH(view);
        }
        // Reached only for an id other than the two constants.
        throw new RuntimeException("No type that matches the type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WalkVH){
            WalkVH mHolder = (WalkVH) holder;

            // Minus one skips the header, so position 1 shows the first walk.
            final Walk item = mWalks.get(position-1);

            // A null or empty image path skips the remote load and shows the placeholder drawable
            // instead.
            if (item.getImage() != null && !item.getImage().isEmpty()) {
                // Unlike the placeholder branch below, remote loads get the placeholder while
                // pending and again on failure.
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.placeholder_image)
                        .error(R.drawable.placeholder_image);

                RequestBuilder<Drawable> requestBuilder = Glide.with(mContext)
                        .load("https://api.poiservice.example" + item.getImage()).apply(requestOptions);
                requestBuilder.thumbnail(0.3f);
                requestBuilder
                        .into(mHolder.image);
            } else {

                // The placeholder is also loaded through Glide, which replaces any image a
                // recycled holder still showed.
                Glide.with(mContext)
                        .load(R.drawable.placeholder_image)
                        .into(mHolder.image);
            }

            // Clearing an empty name keeps a recycled row from showing another walk's name.
            if (item.getName() != null && !item.getName().isEmpty()) {
                mHolder.name.setText(item.getName());
            }else{
                mHolder.name.setText("");
            }

            // The stored duration is divided by 60 before formatting, e.g. 5400 is passed as 90.
            mHolder.duration.setText(String.format(mContext.getString(R.string.predefined_walks_activity_duration),
                    item.getDuration()/60));

            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMinimumFractionDigits(1);
            numberFormat.setMaximumFractionDigits(1);
            // Distance is divided by 1000 and shown with exactly one decimal, e.g. 2500 gives 2.5
            // in a locale with a dot.
            mHolder.distance.setText(String.format(mContext.getString(R.string.predefined_walks_activity_distance_item),
                    numberFormat.format(item.getDistance()/1000.0)));

            // The walk's step count fills the check-in field.
            mHolder.checkin.setText(String.valueOf(item.getSteps().size()));

            // Each bind replaces the listener with one that captures this position's walk.
            mHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.onWalkClick(item);
                }

            });

        } else if (holder instanceof HeaderVH) {
            HeaderVH mHolder = (HeaderVH) holder;
            // With no walks the header is hidden, but it still occupies position 0, so the count
            // is 1. It is shown again once walks are added to the list.
            if (mWalks.size() == 0){
                mHolder.header.setVisibility(View.GONE);
            }else {
                mHolder.header.setVisibility(View.VISIBLE);
                mHolder.header.setText(mHeaderText);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mWalks.size() + 1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }
}
