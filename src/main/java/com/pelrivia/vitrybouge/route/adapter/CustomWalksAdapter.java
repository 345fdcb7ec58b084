/*
 * Lists saved custom walks between a header row and a footer row that holds a create-walk button.
 * Position 0 is the header, positions 1 to n are walks at list index position minus one, and
 * position n plus one is the footer, so the count is n plus two. With three walks, position 4 is
 * the footer; with none, the header and footer sit at 0 and 1. Walk row taps and the footer button
 * both report to the same OnCustomWalkClickListener.
 */
package com.pelrivia.vitrybouge.route.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.json.walk.Walk;
import com.pelrivia.vitrybouge.route.interfaces.OnCustomWalkClickListener;

import java.text.NumberFormat;
import java.util.List;

/**
 * Custom adapter for Walk List
 */
public class CustomWalksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private String mHeaderText;
    private List<Walk> mWalks;
    private OnCustomWalkClickListener mCallback;

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_WALK = 1;
    private static final int TYPE_FOOTER = 2;


    class HeaderVH extends RecyclerView.ViewHolder{

        TextView header;

        HeaderVH(@NonNull View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.text_title_predefined_walks);
        }
    }

    class FooterVH extends RecyclerView.ViewHolder{

        Button btnCreateWalk;

        FooterVH(@NonNull View itemView) {
            super(itemView);
            btnCreateWalk = itemView.findViewById(R.id.btn_create_new_walk);
        }
    }

    class WalkVH extends RecyclerView.ViewHolder{

        ConstraintLayout mainLayout;
        TextView name, distance, checkin;

        WalkVH(View itemView){
            super(itemView);
            mainLayout = itemView.findViewById(R.id.main_layout);
            name = itemView.findViewById(R.id.text_name);
            distance = itemView.findViewById(R.id.text_distance);
            checkin = itemView.findViewById(R.id.text_checkins);

        }
    }

    public CustomWalksAdapter(Context context, String headerText, List<Walk> walks, OnCustomWalkClickListener callback) {
        this.mContext  = context;
        this.mHeaderText = headerText;
        this.mWalks = walks;
        this.mCallback = callback;
    }

    @Override
    public int getItemViewType(int position) {
        // The header test comes first, so position 0 is never taken as the footer, even when the
        // list is empty.
        if(isPositionHeader(position)){
            return TYPE_HEADER;
        } else {
            // The footer follows the last walk; with two walks, position 3 is the footer.
            if (position == mWalks.size() + 1){
                return TYPE_FOOTER;
            }else{
                return TYPE_WALK;
            }
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_WALK){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_custom_walks, parent, false);
            return new WalkVH(view);
        }else if (viewType == TYPE_HEADER){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_header_predefined_walks, parent, false);
            return new HeaderVH(view);
        }else if(viewType == TYPE_FOOTER){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_footer_custom_walks, parent, false);
            return new FooterVH(view);
        }
        // Reached only for a type id other than the three constants.
        throw new RuntimeException("No type that matches the type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding picks the branch from the holder class, which matches the view type chosen for
        // the position.
        if (holder instanceof WalkVH){
            WalkVH mHolder = (WalkVH) holder;

            // Position minus one skips the header row.
            final Walk item = mWalks.get(position - 1);

            if (item.getName() != null && !item.getName().isEmpty()) {
                mHolder.name.setText(item.getName());
            }else{
                mHolder.name.setText("");
            }

            // Exactly one decimal is shown, using the device locale's separator.
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMinimumFractionDigits(1);
            numberFormat.setMaximumFractionDigits(1);
            // The stored distance is divided by 1000 before formatting, e.g. 1234 becomes 1.234
            // and shows as 1.2 in a locale with a dot.
            mHolder.distance.setText(String.format(mContext.getString(R.string.predefined_walks_activity_distance_item),
                    numberFormat.format(item.getDistance()/1000.0)));

            // The number of steps in the walk is shown as its check-in figure.
            mHolder.checkin.setText(String.valueOf(item.getSteps().size()));

            mHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.onWalkClick(item);
                }
            });

        } else if (holder instanceof HeaderVH) {
            ((HeaderVH) holder).header.setText(mHeaderText);
        } else if (holder instanceof FooterVH) {
            ((FooterVH) holder).btnCreateWalk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The footer button carries no walk data; the callback only signals the create
                    // action.
                    mCallback.onButtonCreateWalkClick();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mWalks.size() + 2;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }
}
