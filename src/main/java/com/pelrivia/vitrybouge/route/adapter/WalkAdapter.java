/*
 * Feeds a RecyclerView with a header row at position 0 and one card per stop after it, so the stop
 * at index i sits at adapter position i + 1. getItemViewType picks the row kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills each stop card with
 * a round-cropped image, an HTML-parsed name and description, and a distance. Tapping a card
 * passes its stop to the listener given to the constructor, when that listener is not null.
 */
package com.pelrivia.vitrybouge.route.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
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
import com.pelrivia.vitrybouge.json.pois.Poi;
import com.pelrivia.vitrybouge.route.interfaces.OnPoiClickListener;

import java.text.NumberFormat;
import java.util.List;

/**
 * Adapter showing a header followed by the stops of a walk.
 *
 */
public class WalkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stops in display order, kept by reference; index i appears at adapter position i + 1.
     */
    private List<Poi> mCheckins;
    private Context mContext;
    /**
     * May be null, in which case card taps do nothing.
     */
    private OnPoiClickListener mListener;

    public WalkAdapter(Context context, List<Poi> checkins, OnPoiClickListener listener) {
        mContext = context;
        mCheckins = checkins;
        mListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns only TYPE_HEADER or TYPE_POI, so the exception below is reached
        // only for any other value.
        if(viewType == TYPE_POI) {
            View poiView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poi_in_walk, parent, false);
            return new PoiVH(poiView);
        }
        else if(viewType == TYPE_HEADER) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_stops_in_walk, parent, false);
            return new HeaderVH(headerView);
        }
        throw new RuntimeException("No type that matches the type " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // At position 1 the bound stop is mCheckins.get(0), the first stop.
        if(holder instanceof PoiVH) {
            PoiVH poiHolder = (PoiVH) holder;
            // Position 0 is the header
            final Poi item = mCheckins.get(position - 1);

            // Both branches below apply this option set, so the placeholder is circle-cropped like
            // a loaded image and is also shown while loading and on error.
            RequestOptions requestOptions = new RequestOptions()
                    .circleCrop()
                    .error(R.drawable.placeholder_small)
                    .placeholder(R.drawable.placeholder_small);

            // A non-empty image path is appended to a fixed server prefix; otherwise the
            // placeholder is loaded, replacing whatever image a recycled card still shows.
            if(item.getImage() != null && !item.getImage().isEmpty()) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(mContext)
                        .load("https://api.citywalks.example" + item.getImage())
                        .apply(requestOptions);
                requestBuilder.thumbnail(0.5f);
                requestBuilder.into(poiHolder.image);
            }
            else {
                Glide
                        .with(mContext)
                        .load(R.drawable.placeholder_small)
                        .apply(requestOptions)
                        .into(poiHolder.image);
            }

            // Name and description are parsed as HTML, so tags render as styling and entities are
            // decoded; null or empty values set empty text to clear a recycled card.
            if(item.getName() != null && !item.getName().isEmpty()) {
                poiHolder.name.setText(Html.fromHtml(item.getName()));
            }
            else {
                poiHolder.name.setText("");
            }

            if(item.getDescription() != null && !item.getDescription().isEmpty()) {
                poiHolder.description.setText(Html.fromHtml(item.getDescription()));
            }
            else {
                poiHolder.description.setText("");
            }

            // When the distance is zero, the text view is cleared.
            if(item.getDistance() != 0f) {
                // Unlike the walk list, the distance is not divided by 1000, only rounded to one
                // fraction digit with the default locale, so 1.23 shows as 1.2.
                NumberFormat numberFormat = NumberFormat.getNumberInstance();
                numberFormat.setMinimumFractionDigits(1);
                numberFormat.setMaximumFractionDigits(1);
                poiHolder.distance.setText(String.format(mContext.getString(R.string.predefined_walks_activity_distance_item),
                        numberFormat.format(item.getDistance())));
            }
            else {
                // Only an exact zero clears the text; any other value, even a tiny one, is
                // formatted.
                poiHolder.distance.setText("");
            }

            poiHolder.cardWalk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check lets the adapter be built without a listener.
                    if(mListener != null) {
                        mListener.onPoiClick(item);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty stop list shows only the header.
        return mCheckins.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header; every other position is a stop card.
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_POI;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Row kind codes shared by getItemViewType and onCreateViewHolder.
     */
    static final int TYPE_HEADER = 0;
    static final int TYPE_POI = 1;

    class HeaderVH extends RecyclerView.ViewHolder {
        TextView label;
        HeaderVH(View headerView) {
            super(headerView);

            label = headerView.findViewById(R.id.label_header);
        }
    }

    /**
     * Looks up the stop card's views once per inflated layout so each bind reuses them.
     */
    class PoiVH extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView description;
        TextView distance;
        CardView cardWalk;
        PoiVH(View poiView) {
            super(poiView);
            cardWalk = poiView.findViewById(R.id.card_poi);
            image = poiView.findViewById(R.id.image_poi);
            name = poiView.findViewById(R.id.text_name_poi);
            description = poiView.findViewById(R.id.text_description_poi);
            distance = poiView.findViewById(R.id.text_distance);
        }
    }
}
