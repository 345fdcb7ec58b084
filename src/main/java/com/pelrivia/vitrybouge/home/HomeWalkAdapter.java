/*
 * Shows up to three walks as RecyclerView cards, followed by one trailing "create walk" card.
 * displayHomeWalkList fills the adapter's own list and redraws everything. getItemCount adds one
 * row for the footer. getItemViewType marks the row at index list-size as type 1 and all others as
 * type 2, and onCreateViewHolder inflates a layout for each of those two types. onBindViewHolder
 * then binds by holder class, and both kinds of card report their clicks through the
 * OnHomeWalkClickListener passed to the constructor.
 */
package com.pelrivia.vitrybouge.home;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.json.walk.Walk;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Class Adapter to convert the dataset list of walks to views i.e., Home walk RecyclerView
 */
public class HomeWalkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //var
    private Context mContext;
    /**
     * Receives both kinds of click: a walk card passes its Walk, and the footer card reports a
     * create request.
     */
    private OnHomeWalkClickListener mCallback;
    /**
     * Owned by the adapter and filled only by copying, so it holds at most three walks; indexes 0
     * to size-1 are walk cards and index size is the footer.
     */
    private List<Walk> mWalkList;

    //-------------------------------------------------------------
    //ViewHolder Class
    protected class HomeWalkVH extends RecyclerView.ViewHolder {

        ConstraintLayout mainLayout;
        ImageView image;
        TextView name, distance, duration;

        /**
         * Looks up the child views once, when the holder is created, so each rebind reuses them
         * instead of searching the view tree.
         */
        HomeWalkVH(View view) {
            super(view);
            this.mainLayout = view.findViewById(R.id.main_layout);
            this.image = view.findViewById(R.id.image_walk);
            this.name = view.findViewById(R.id.text_name_walk);
            this.distance = view.findViewById(R.id.text_distance);
            this.duration = view.findViewById(R.id.text_duration);

        }
    }

    //-------------------------------------------------------------
    //Footer viewHolder class
    protected class HomeWalkFooterVH extends RecyclerView.ViewHolder {

        ConstraintLayout layoutCreateWalk;
        View alpha;

        /**
         * The alpha view is the overlay that onBindViewHolder tints for two seconds after a click
         * on the footer card.
         */
        HomeWalkFooterVH(View view) {
            super(view);
            this.layoutCreateWalk = view.findViewById(R.id.layout_create_walk);
            this.alpha = view.findViewById(R.id.view_alpha);
        }
    }

    //-------------------------------------------------------------
    //Public methods

    /**
     * Public constructor
     * walk list is initialized here
     */
    public HomeWalkAdapter(Context context, OnHomeWalkClickListener callback){
        mContext = context;
        mCallback = callback;
        // Starts empty, so before any data arrives getItemCount is 1 and only the footer card
        // shows.
        mWalkList = new ArrayList<>();
    }

    /**
     * Replaces the displayed walks (at most the first three) and notifies the change
     */
    public void displayHomeWalkList(List<Walk> walkList) {
        // Clearing first makes each call replace the shown walks rather than append to them.
        if (!mWalkList.isEmpty()) mWalkList.clear();
        Log.wtf("wtf","size home walk list: "+walkList.size());
        // With 5 walks only indexes 0 to 2 are copied; with 3, 2 or 0 walks the whole list is
        // copied, and 0 walks leaves only the footer.
        if (walkList.size()>3) {
            mWalkList.add(walkList.get(0));
            mWalkList.add(walkList.get(1));
            mWalkList.add(walkList.get(2));
        } else {
            mWalkList.addAll(walkList);
        }
        // A full refresh is used because both the walk rows and the footer's position may have
        // changed.
        notifyDataSetChanged();
    }

    //-------------------------------------------------------------
    //Adapter methods

    /**
     * onCreateViewHolder
     * Different viewHolder depending on view type (footer or normal view)
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 is what getItemViewType returns for every index below the list size.
        if (viewType == 2) {    //normal view type
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_home_walk, parent, false);
            return new HomeWalkVH(view);
        }
        else if (viewType == 1) {   //footer view type (+1 walk view type)
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_home_walk_create, parent, false);
            return new HomeWalkFooterVH(view);
        }
        return null;
    }

    /**
     * onBindViewHolder
     * Different bindViewHolder depending on type of viewHolder given in parameter
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //--- Different sections depending on viewHolder type
        if (holder instanceof HomeWalkVH) { //main view
            // Safe to index because a HomeWalkVH is only created for type 2, which only covers
            // indexes below mWalkList.size().
            final Walk item = mWalkList.get(position);
            HomeWalkVH viewHolder = (HomeWalkVH) holder;

            // Main Layout onClick
            viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is captured when the card is bound, and each rebind replaces the
                    // listener, so a click reports the walk the card currently shows.
                    mCallback.onWalkClick(item);
                }
            });

            //Set image in view
            if (item.getImage()!=null) {
                // The walk's image path is appended to a fixed server address; the placeholder
                // shows while loading and on error, and thumbnail(0.5f) first loads a half-size
                // preview.
                Glide.with(mContext).load("https://api.backend.example" +item.getImage()).apply(new RequestOptions().placeholder(R.drawable.placeholder_image).error(R.drawable.placeholder_image)).thumbnail(0.5f).into(viewHolder.image);
            } else {
                // Loading the placeholder through Glide also replaces any earlier request still
                // aimed at this recycled ImageView.
                Glide.with(mContext).load(R.drawable.placeholder_image).into(viewHolder.image);
            }

            //name
            viewHolder.name.setText(item.getName());

            //duration
            viewHolder.duration.setText(String.format(mContext.getString(R.string.predefined_walks_activity_duration), (item.getDuration()/60)));

            //distance
            final NumberFormat formatter = NumberFormat.getNumberInstance();
            // The distance always shows exactly one decimal: 2345 is divided by 1000 to 2.345 and
            // shown as "2.3", using the device locale's separator.
            formatter.setMinimumFractionDigits(1);
            formatter.setMaximumFractionDigits(1);
            viewHolder.distance.setText(String.format(mContext.getString(R.string.predefined_walks_activity_distance_item), formatter.format(item.getDistance()/(double)1000)));

        } else if (holder instanceof HomeWalkFooterVH) {    //footer +1 walk
            // Declared final so the click listener and the delayed Runnable can both reach this
            // holder's views.
            final HomeWalkFooterVH footerHolder = (HomeWalkFooterVH) holder;
            // Main Layout onClick
            footerHolder.layoutCreateWalk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tints the overlay at once as press feedback.
                    footerHolder.alpha.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimaryAlpha));
                    // The Handler is built on the click's thread, so the Runnable restores the
                    // overlay colour on that same thread 2000 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            footerHolder.alpha.setBackgroundColor(ContextCompat.getColor(mContext, R.color.alpha_black));
                        }
                    }, 2000); // 2 Second

                    // The callback runs straight away and does not wait for the overlay to be
                    // restored.
                    mCallback.onCreateWalkCardClick();
                }
            });

        }
    }

    /**
     * Returns item count, + 1 for the create walk item
     */
    @Override
    public int getItemCount() { return (mWalkList.size()+1); }

    /**
     * getItemViewType
     * Different viewHolder depending on position
     */
    @Override
    public int getItemViewType(int position) {
        // The footer takes the slot just past the walks: with 3 walks getItemCount is 4, index 3
        // gives type 1, and indexes 0 to 2 give type 2.
        if (position == mWalkList.size()) return 1;
        else return 2;
    }
}
