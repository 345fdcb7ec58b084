/*
 * Shows the stops of a walk being built as cards, one Poi per adapter position with no header.
 * Each card has a round image, a name, a description and a distance. Card taps go to
 * OnPoiClickListener, while drag and swipe events arriving through ItemTouchHelperAdapter are
 * passed by position to OnPoiActionListener. The adapter never reorders or removes entries itself;
 * it reads the list it was given on every count and bind.
 */
package com.pelrivia.vitrybouge.route.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.custom.ItemTouchHelperAdapter;
import com.pelrivia.vitrybouge.json.pois.Poi;
import com.pelrivia.vitrybouge.route.interfaces.OnPoiActionListener;
import com.pelrivia.vitrybouge.route.interfaces.OnPoiClickListener;

import java.text.NumberFormat;
import java.util.List;

/**
 * Custom adapter that show basic Poi information suitable for walk creation
 */
public class CreateWalkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied; positions index it directly.
     */
    private List<Poi> mCheckins;
    private OnPoiClickListener mListener;
    private OnPoiActionListener mActionListener;

    class PoiVH extends RecyclerView.ViewHolder{

        CardView cardWalk;
        ImageView image;
        TextView name, description, distance;

        PoiVH(View itemView){
            super(itemView);
            cardWalk = itemView.findViewById(R.id.card_poi);
            image = itemView.findViewById(R.id.image_poi);
            name = itemView.findViewById(R.id.text_name_poi);
            description = itemView.findViewById(R.id.text_description_poi);
            distance = itemView.findViewById(R.id.text_distance);
        }
    }

    public CreateWalkAdapter(Context context, List<Poi> checkins, OnPoiClickListener listener,
                             OnPoiActionListener actionListener) {
        this.mContext = context;
        this.mCheckins = checkins;
        this.mListener = listener;
        this.mActionListener = actionListener;
    }

    /**
     * Only one view type exists, so every holder is a PoiVH, which the cast in onBindViewHolder
     * relies on.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_poi_in_walk, parent, false);
        return new PoiVH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PoiVH mHolder = (PoiVH) holder;

        final Poi item = mCheckins.get(position);

        // The small placeholder serves both while loading and when a load fails; it and the loaded
        // image are both cropped to a circle.
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .error(R.drawable.placeholder_small)
                .placeholder(R.drawable.placeholder_small);

        // A null or empty image path falls back to the placeholder; otherwise the path is appended
        // to the fixed base address.
        if (item.getImage() != null && !item.getImage().isEmpty()) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(mContext)
                    .load("https://api.poiservice.example" + item.getImage()).apply(options);
            requestBuilder.thumbnail(0.5f);
            requestBuilder
                    .into(mHolder.image);
        } else {
            Glide.with(mContext)
                    .load(R.drawable.placeholder_small).apply(options).into(mHolder.image);
        }

        // Empty or null text is cleared explicitly so a recycled holder does not keep another
        // stop's name or description.
        if (item.getName() != null && !item.getName().isEmpty()) {
            mHolder.name.setText(item.getName());
        }else{
            mHolder.name.setText("");
        }

        if (item.getDescription() != null && !item.getDescription().isEmpty()) {
            mHolder.description.setText(item.getDescription());
        }else{
            mHolder.description.setText("");
        }

        // A distance of exactly zero clears the text, so a recycled holder shows no older
        // distance. Non-zero values show one decimal, e.g. 1.25 becomes "1.3" in locales using a
        // dot.
        if(item.getDistance()!= 0f){
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMinimumFractionDigits(1);
            numberFormat.setMaximumFractionDigits(1);
            mHolder.distance.setText(String.format(mContext.getString(R.string.predefined_walks_activity_distance_item),
                    numberFormat.format(item.getDistance())));
        }else{
            mHolder.distance.setText("");
        }


        // The item is captured at bind time, and each rebind replaces the previous listener; a
        // null listener makes taps do nothing.
        mHolder.cardWalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.onPoiClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCheckins.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The new order is left to the action listener; the adapter's list is unchanged here.
        if(mActionListener != null){
            mActionListener.onPoiSwitched(fromPosition, toPosition);
        }
        // Always accepting the move lets the drag continue whether or not a listener is set.
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Removal, like reordering, is left to the listener, which receives the swiped position.
        if(mActionListener != null){
            mActionListener.onPoiRemoved(position);
        }
    }
}
