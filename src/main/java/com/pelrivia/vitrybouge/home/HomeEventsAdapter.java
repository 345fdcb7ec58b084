package com.pelrivia.vitrybouge.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.pelrivia.vitrybouge.json.events.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shows events on the home screen, each with image, name and either one date or a start-to-end
 * range.
 */
public class HomeEventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Event> mEventList;
    private OnHomeEventClickListener mCallback;

    private SimpleDateFormat mInputFormat;


    /**
     * Constructor of the class
     *
     * @param context  the context of the activity
     * @param callback the callback where the click is executed
     */
    public HomeEventsAdapter(Context context, OnHomeEventClickListener callback) {
        mContext = context;
        mCallback = callback;
        mEventList = new ArrayList<>();

        // Event start and end strings must match this pattern, e.g. "2021-06-05 18:30:00"; other
        // shapes make parse throw and the date text is left as bound before.
        mInputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * We add the newList to the list of events
     *
     * @param eventList the new list of events
     */
    public void displayHomeEventList(List<Event> eventList) {
        // Replaces rather than appends, so each call shows exactly the given list.
        if (!mEventList.isEmpty())
            mEventList.clear();
        mEventList.addAll(eventList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_event,
                parent, false);
        return new HomeEventVH(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HomeEventVH) {

            final Event event = mEventList.get(position);
            HomeEventVH holderEvent = (HomeEventVH) holder;

            // Behaviour after click of the EventViewHolder
            holderEvent.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.onEventClick(event);
                }
            });


            // The image field is a path appended to the fixed host; a null path loads the
            // placeholder so a recycled view does not keep an older picture.
            if (event.getImage() != null) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.placeholder_image)
                        .error(R.drawable.placeholder_image);
                RequestBuilder<Drawable> requestBuilder = Glide.with(mContext)
                        .load("https://api.backend.example" + event.getImage())
                        .apply(options);
                // A half-size thumbnail is shown first while the full image loads.
                requestBuilder.thumbnail(0.5f).into(holderEvent.image);
            } else {
                Glide.with(mContext)
                        .load(R.drawable.placeholder_image).into(holderEvent.image);
            }

            holderEvent.name.setText(event.getName());

            try {
                Date startDate = mInputFormat.parse(event.getStartDate());
                Date endDate = mInputFormat.parse(event.getEndDate());

                Calendar startCal = Calendar.getInstance(), endCal = Calendar.getInstance();
                startCal.setTime(startDate);
                endCal.setTime(endDate);

                // Both day of year and year must match; e.g. 5 June 2021 and 5 June 2022 share the
                // day of year but still get a range.
                if (startCal.get(Calendar.DAY_OF_YEAR) == endCal.get(Calendar.DAY_OF_YEAR) && startCal.get(Calendar.YEAR) == endCal.get(Calendar.YEAR)) {
                    SimpleDateFormat monthFormat = new SimpleDateFormat("dd MMM");
                    holderEvent.date.setText(monthFormat.format(startDate));
                } else {
                    SimpleDateFormat startFormat = new SimpleDateFormat("dd MMM");
                    SimpleDateFormat endFormat = new SimpleDateFormat("dd MMM");
                    String start = startFormat.format(startDate);
                    String end = endFormat.format(endDate);
                    holderEvent.date.setText(String.format(mContext.getString(R.string.events_fragment_date_event), start, end));
                }
            } catch (ParseException ex) {
                ex.printStackTrace();
                // No date rather than the one a recycled row showed for another event.
                holderEvent.date.setText("");
            }

        }
    }


    @Override
    public int getItemCount() {
        return mEventList.size();
    }

    /**
     * Event View Holder for events. Each well-formed event is to be treated in one structure.
     * Holds onto :
     * - the main layout of the events list
     * - the view holder image
     * - the text of the title
     * - the text displaying the date
     */

    protected class HomeEventVH extends RecyclerView.ViewHolder {
        ConstraintLayout mainLayout;
        ImageView image;
        TextView name;
        TextView date;


        /**
         * Constructor of the class
         *
         * @param itemView the view in which the event is
         */
        HomeEventVH(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.main_layout);
            image = itemView.findViewById(R.id.image_event);
            name = itemView.findViewById(R.id.text_name_event);
            date = itemView.findViewById(R.id.text_date);


        }
    }
}
