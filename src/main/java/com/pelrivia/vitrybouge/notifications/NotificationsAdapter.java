/*
 * Binds a list of notifications to rows of the item_notif layout and passes a tapped row's item to
 * the OnNotifClickListener given at construction. The adapter keeps its own list, which
 * displayNotifList replaces in full and clearNotif empties, each followed by a full redraw. For
 * each row, onBindViewHolder sets the click handler, the seen styling, the image, the title and
 * body, and an age text in French worked out from the created timestamp against the current clock.
 */
package com.pelrivia.vitrybouge.notifications;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.json.notifications.Notification;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The adapter owns this list: displayNotifList copies items into it rather than keeping the
     * caller's list, and getNotifList exposes this same live list.
     */
    private List<Notification> mNotifList;
    private Context mContext;
    /**
     * Parses created values of the form year-month-day hour:minute:second in the device's default
     * time zone.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private OnNotifClickListener mCallback;

    public NotificationsAdapter(Context context, OnNotifClickListener callback) {
        mContext = context;
        mCallback = callback;
        mNotifList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_notif, parent, false);
        // There is only one view type, so viewType is ignored.
        return new NotifVH(v);
    }

    /**
     * Returns the live list, so its indexes match adapter positions; the fragment reads the item
     * to delete from it when the user confirms.
     */
    public List<Notification> getNotifList() {
        return mNotifList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NotifVH) {
            Notification notif = mNotifList.get(position);
            final NotifVH notifVH = (NotifVH) holder;

            // The listener is set on every bind so that a recycled holder reports the item now
            // bound to it, not the one it showed before.
            notifVH.mainlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onNotifClick(notif);
                }
            });

            /*
            API value: 0 = not seen (accent title), 1 = seen
             */
            if (notif.getSeen() == 1) {
                // A seen row gets the light background; an unseen one has none, as the layout.
                notifVH.ligne.setBackgroundResource(R.color.background_light_alpha);
                notifVH.titre.setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                // Clearing is needed because holders are recycled: without it, a row reused from a
                // seen item would keep the light background.
                notifVH.ligne.setBackgroundResource(0);
                notifVH.titre.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
            }

            // A null or empty image value falls through to the app logo below.
            if(notif.getImage() != null && !notif.getImage().isEmpty()) {
                Log.wtf("wtf","IN THE BOUCLE" + notif.getImage());
                // The placeholder shows while loading and also replaces an image that fails to
                // load.
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.placeholder_image)
                        .error(R.drawable.placeholder_image);

                RequestBuilder<Drawable> thumbnailRequest = Glide
                        .with(mContext)
                        .load(notif.getImage())
                        .apply(requestOptions);
                        thumbnailRequest.thumbnail(0.3f);
                        thumbnailRequest.into(notifVH.image);
            }
            else {
                // sizeMultiplier 0.75 has Glide load the logo at three quarters of the view's
                // measured size.
                RequestBuilder<Drawable> thumbnailRequest = Glide
                        .with(mContext)
                        .load(R.drawable.ic_logo)
                        .sizeMultiplier(0.75f);
                thumbnailRequest.into(notifVH.image);
            }

            // A null title or body leaves the view's current text in place.
            if (notif.getTitle() != null) {
                notifVH.titre.setText(notif.getTitle());
            }

            if (notif.getBody() != null) {
                notifVH.description.setText(notif.getBody());
            }

            if (notif.getCreated() != null) {
                try {
                    // A value that doesn't match the pattern throws ParseException, which is
                    // caught below, and the age text is left unchanged.
                    Date date = mSimpleDateFormat.parse(notif.getCreated());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    // Elapsed time from creation to now in milliseconds; a creation time later
                    // than the device clock makes it negative.
                    long differenceInMiliseconds = Calendar.getInstance().getTimeInMillis() - cal.getTimeInMillis();

                    // The difference is split into whole days plus the remaining hours (0 to 23)
                    // and minutes (0 to 59). For 90,061,000 ms that gives 1501 minutes % 60 = 1,
                    // 25 hours % 24 = 1 and 1 day, shown as "Il y a 1 jour et une heure".
                    int minutes = (int) ((differenceInMiliseconds / (1000 * 60)) % 60);
                    int heures = (int) ((differenceInMiliseconds / (1000 * 60 * 60)) % 24);
                    int jours = (int) ((differenceInMiliseconds / (1000 * 60 * 60 * 24)));

                        // From one day on, minutes are dropped; from three days on, hours are
                        // dropped too.
                        if (jours == 1) {
                            if (heures == 0) {
                                notifVH.minuteur.setText("Il y a " + jours + " jour");
                            } else if (heures == 1){
                                notifVH.minuteur.setText("Il y a " + jours + " jour et une heure");
                            } else {
                                notifVH.minuteur.setText("Il y a " + jours + " jour et " + heures + " heures");
                            }
                        } else if (jours == 2) {
                            if (heures == 0){
                                notifVH.minuteur.setText("Il y a " + jours + " jours");
                            } else if (heures == 1){
                                notifVH.minuteur.setText("Il y a " + jours + " jours et " + heures + " heure");
                            } else {
                                notifVH.minuteur.setText("Il y a " + jours + " jours et " + heures + " heures");
                            }
                        } else if (jours > 2){
                                notifVH.minuteur.setText("Il y a " + jours + " jours");
                        } else {
                            // Under a day, more than six hours shows only the hours. From one to
                            // six hours, minutes show only when there are at least two, so 3 h 1
                            // min reads as three hours.
                            if (heures > 6) {
                                notifVH.minuteur.setText("Il y a "+ heures + " heures");
                            } else if (heures >= 2) {
                                if (minutes < 2) {
                                    notifVH.minuteur.setText("Il y a " + heures + " heures");
                                } else {
                                    notifVH.minuteur.setText("Il y a " + heures + " heures" + " et " + minutes + " minutes");
                                }
                            } else if (heures == 1) {
                                if (minutes < 2){
                                    notifVH.minuteur.setText("Il y a une heure");
                                } else {
                                    notifVH.minuteur.setText("Il y a une heure et " + minutes + " minutes");
                                }
                            } else if (heures == 0){
                                // Under one whole minute reads as "just now".
                                if (minutes == 0){
                                    notifVH.minuteur.setText("À l'instant");
                                } else if (minutes == 1){
                                    notifVH.minuteur.setText("Il y a une minute");
                                } else {
                                    notifVH.minuteur.setText("Il y a " + minutes + " minutes");
                                }
                            }
                        }
                    } catch (ParseException e){
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Empties the list and redraws, so the rows vanish at once while a reload runs.
         */
        public void clearNotif(){
        mNotifList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mNotifList.size();
    }

    /**
     * Replaces the content with a copy of the given items and redraws every row; an empty input
     * leaves no rows.
     */
    public void displayNotifList(List<Notification> notifList) {
        if (!mNotifList.isEmpty()) {
            mNotifList.clear();
        }
        mNotifList.addAll(notifList);
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views, looked up once per inflated layout so that binds don't search the
     * view tree again.
     */
    protected class NotifVH extends RecyclerView.ViewHolder {
        /**
         * The background row is restyled by seen state, while mainlayout takes the click.
         */
        private RelativeLayout ligne;
        private ConstraintLayout mainlayout;
        private ImageView image;
        private TextView titre;
        private TextView description;
        private TextView minuteur;


        NotifVH(View v) {
            super(v);
            ligne = v.findViewById(R.id.ligne_notif);
            mainlayout = v.findViewById(R.id.main_layout);
            image = v.findViewById(R.id.image_notif);
            titre = v.findViewById(R.id.title_notif);
            description = v.findViewById(R.id.tv_desc_notif);
            minuteur = v.findViewById(R.id.tv_temps_notif);

        }
    }

}
