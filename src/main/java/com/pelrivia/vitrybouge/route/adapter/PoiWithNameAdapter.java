/*
 * Shows points of interest under a header that states how many there are, optionally with a button
 * on each to add it to a walk being created. Position 0 is the header and positions 1 to n show
 * the Poi at index position minus one, so the count is the list size plus one. The isACreationBool
 * flag given at construction decides whether the add button is visible. Taps on a card or on that
 * button go to OnSelectPoiWithNameListener, and addPois swaps the list contents in place.
 */
package com.pelrivia.vitrybouge.route.adapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.json.pois.Poi;
import com.pelrivia.vitrybouge.route.interfaces.OnSelectPoiWithNameListener;

import java.text.NumberFormat;
import java.util.List;

/**
 * Custom adapter for Poi List
 */
public class PoiWithNameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list, held by reference; addPois changes it in place.
     */
    private List<Poi> mCheckins;
    /**
     * Unboxed in onBindViewHolder, so it must be non-null by the time a row is bound.
     */
    private Boolean isACreationBool ;
    private OnSelectPoiWithNameListener mListener;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_DATA = 1;

    class PoiVH extends RecyclerView.ViewHolder{

        CardView cardWalk;
        ImageView image;
        TextView name, description, distance;
        Button btnAddToWalk;

        PoiVH(View itemView){
            super(itemView);
            cardWalk = itemView.findViewById(R.id.card_poi);
            image = itemView.findViewById(R.id.image_poi);
            name = itemView.findViewById(R.id.text_name_poi);
            description = itemView.findViewById(R.id.text_description_poi);
            distance = itemView.findViewById(R.id.text_distance);
            btnAddToWalk = itemView.findViewById(R.id.btn_add_to_walk);
        }
    }

    class HeaderVH extends RecyclerView.ViewHolder{

        TextView headerText;

        HeaderVH(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.label_header);
        }
    }

    /**
     * The list must be non-null, since its size is read here.
     */
    public PoiWithNameAdapter(Context context, List<Poi> checkins, OnSelectPoiWithNameListener listener, Boolean isACreationBool) {
        this.mContext = context;
        this.mCheckins = checkins;
        Log.wtf("wtf", " size pois dans adapter : "+checkins.size());
        this.isACreationBool = isACreationBool;
        this.mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if(isPositionHeader(position)){
            return TYPE_HEADER;
        } else {
            return TYPE_DATA;
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.wtf("wtf", " passe dans on create");
        if(viewType == TYPE_DATA){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_create_walk_with_name, parent, false);
            return new PoiVH(view);
        }else if (viewType == TYPE_HEADER){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_header_stops_in_walk, parent, false);
            return new HeaderVH(view);
        }
        // Reached only for an id other than TYPE_HEADER and TYPE_DATA.
        throw new RuntimeException("No type that matches the type " + viewType);
    }

    /**
     * Clears and refills the held list instead of replacing the reference, so whoever passed the
     * list in sees the new contents too.
     */
    public void addPois(List<Poi> pois){
        this.mCheckins.clear();
        this.mCheckins.addAll(pois);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PoiVH){
            PoiVH mHolder = (PoiVH) holder;

            // Minus one skips the header row.
            final Poi item = mCheckins.get(position-1);

            // The small placeholder shows while loading and on failure, and every image,
            // placeholder included, is cropped to a circle.
            RequestOptions options = new RequestOptions()
                    .circleCrop()
                    .error(R.drawable.placeholder_small)
                    .placeholder(R.drawable.placeholder_small);

            // A null or empty path loads the placeholder instead of a remote image.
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

            if (item.getName() != null && !item.getName().isEmpty()) {
                mHolder.name.setText(item.getName());
            }else{
                mHolder.name.setText("");
            }

            if (item.getDescription() != null && !item.getDescription().isEmpty()) {
                // The description is parsed as HTML, so markup in it is rendered as styled text
                // rather than shown literally.
                mHolder.description.setText(Html.fromHtml(item.getDescription()));
            }else{
                mHolder.description.setText("");
            }

            // A zero distance, or a missing fine location permission, leaves the distance text
            // empty, so a recycled holder keeps no stale value.
            mHolder.distance.setText("");
            if(item.getDistance()!= 0f){

                // The permission is checked on every bind, so granting or revoking it takes effect
                // the next time a row is rebound.
                if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                    NumberFormat numberFormat = NumberFormat.getNumberInstance();
                    numberFormat.setMinimumFractionDigits(1);
                    numberFormat.setMaximumFractionDigits(1);
                    // The distance is formatted as stored, without the division by 1000 the walk
                    // lists apply, to exactly one decimal, e.g. 0.75 shows as 0.8.
                    mHolder.distance.setText(String.format(mContext.getString(R.string.predefined_walks_activity_distance_item),
                            numberFormat.format(item.getDistance())));
                }
            }



            // The item is the one captured at this bind; a null listener makes taps do nothing.
            mHolder.cardWalk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mListener != null){
                        mListener.onPoiClick(item);
                    }
                }
            });

            // visibility button add to walk
            if(isACreationBool){
                mHolder.btnAddToWalk.setVisibility(View.VISIBLE);
            }else{
                mHolder.btnAddToWalk.setVisibility(View.GONE);
            }


            // The click handler is attached even when the button is hidden, where it cannot be
            // tapped.
            mHolder.btnAddToWalk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mListener !=null){
                        mListener.onAddPoiToWalk(item);
                    }
                }
            });

            // The label is reset from the string resource on every bind.
            mHolder.btnAddToWalk.setText(mContext.getString(R.string.create_walk_activity_add_to_walk));
        }else if (holder instanceof HeaderVH){
            ((HeaderVH) holder).headerText.setText(String.format(mContext.getString(R.string.create_walk_activity_header),
                    getItemCount()-1));
        }
    }

    @Override
    public int getItemCount() {
        // Plus one for the header; with four stops the count is 5, and the header shows 4 because
        // it formats getItemCount() minus one.
        return mCheckins.size() + 1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }
}
