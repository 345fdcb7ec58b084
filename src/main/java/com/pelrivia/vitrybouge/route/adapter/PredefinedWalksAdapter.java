/*
 * Feeds a RecyclerView with one header row at position 0 followed by one row per walk, so every
 * walk index is shifted by one. getItemViewType picks the row kind from the position,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills either the header
 * with the stored text or a walk row with its image, name, duration, distance and stop count.
 * Tapping a walk row passes that walk to the callback given to the constructor. The list is kept
 * by reference, so rows are counted and bound from whatever it holds at that moment.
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
 * Adapter showing a header followed by the available walks.
 *
 */
public class PredefinedWalksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called from each walk row's click listener with the walk bound to that row.
     */
    private OnWalkClickListener mCallback;
    /**
     * Text shown in the single header row.
     */
    private String mHeaderText;
    /**
     * Walks in display order; the walk at index i is shown at adapter position i + 1.
     */
    private List<Walk> mWalks;
    private Context mContext;

    public PredefinedWalksAdapter(Context context, String headerText, List<Walk> walksList, OnWalkClickListener callback) {
        this.mContext = context;
        this.mHeaderText = headerText;
        this.mWalks = walksList;
        this.mCallback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, which returns only TYPE_HEADER or TYPE_WALK,
        // so the exception is reached only for some other value.
        if(viewType == TYPE_WALK) {
            View walkView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_predefined_walks, parent, false);
            return new WalkVH(walkView);
        }
        else if(viewType == TYPE_HEADER) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_predefined_walks, parent, false);
            return new HeaderVH(headerView);
        }
        else {
            throw new RuntimeException("No type that matches the type " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Holders are told apart by class; for a walk row at position 3 the bound walk is
        // mWalks.get(2), the third in the list.
        if(holder instanceof WalkVH) {
            WalkVH walkHolder = (WalkVH) holder;
            // Position 0 is the header
            final Walk item = mWalks.get(position - 1);

            // A non-empty image path is appended to a fixed server prefix and loaded with the
            // placeholder shown while loading and on failure; a null or empty path loads the
            // placeholder directly, replacing any image a recycled row still shows.
            if(item.getImage() != null && !item.getImage().isEmpty()) {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.placeholder_image)
                        .error(R.drawable.placeholder_image);

                RequestBuilder<Drawable> requestBuilder = Glide.with(mContext)
                        .load("https://api.citywalks.example" + item.getImage())
                        .apply(requestOptions);
                requestBuilder.thumbnail(0.3f);
                requestBuilder.into(walkHolder.image);
            }
            else {
                Glide.with(mContext)
                        .load(R.drawable.placeholder_image)
                        .into(walkHolder.image);
            }
            // An empty string is set rather than skipping, so a recycled row does not keep the
            // previous walk's name.
            if(item.getName() != null && !item.getName().isEmpty()) {
                walkHolder.name.setText(item.getName());
            }
            else {
                walkHolder.name.setText("");
            }
            // Integer division by 60 drops the remainder: a duration of 150 gives 2 and 59 gives
            // 0.
            int duration = item.getDuration()/60;
            walkHolder.duration.setText(String.format(mContext.getString(R.string.predefined_walks_activity_duration), duration));
            // A locale-dependent formatter with exactly one fraction digit is built on each bind;
            // the distance is divided by 1000.0, so 2340 shows as 2.3 and 1000 as 1.0 where the
            // locale uses a dot.
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMinimumFractionDigits(1);
            numberFormat.setMaximumFractionDigits(1);
            walkHolder.distance.setText(String.format(mContext.getString(R.string.predefined_walks_activity_distance_item),
                    numberFormat.format(item.getDistance()/1000.0)));

            // The stop count is the size of the walk's steps list; a null list would throw here.
            walkHolder.checkin.setText(String.valueOf(item.getSteps().size()));

            // The listener captures this bind's item, and each rebind replaces it with the walk
            // now at that position.
            walkHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.onWalkClick(item);
                }
            });
        }

        else if(holder instanceof HeaderVH) {
            HeaderVH headerHolder = (HeaderVH) holder;
            headerHolder.header.setText(mHeaderText);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header; every other position is a walk row.
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_WALK;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty walk list still shows the header alone.
        return mWalks.size() + 1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Looks up the walk row's views once per inflated layout so binding can reuse them.
     */
    class WalkVH extends RecyclerView.ViewHolder {
        ConstraintLayout mainLayout;
        ImageView image;
        TextView name;
        TextView distance;
        TextView checkin;
        TextView duration;
        WalkVH(View walkView) {
            super(walkView);

            mainLayout = walkView.findViewById(R.id.main_layout);
            image = walkView.findViewById(R.id.image_walk);
            name = walkView.findViewById(R.id.text_name);
            distance = walkView.findViewById(R.id.text_distance);
            checkin = walkView.findViewById(R.id.text_checkins);
            duration = walkView.findViewById(R.id.text_duration);
        }
    }

    class HeaderVH extends RecyclerView.ViewHolder {
        TextView header;
        HeaderVH(View headerView) {
            super(headerView);

            header = headerView.findViewById(R.id.text_title_predefined_walks);
        }
    }

    /**
     * Row kind codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_WALK = 1;
}
