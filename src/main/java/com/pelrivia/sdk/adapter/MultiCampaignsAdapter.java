/*
 * Binds a list of Campaign objects to rows inflated from prxsc_animation_list_item, showing each
 * campaign's title, its POI name and an image. Rows are recycled through the view-holder kept in
 * each view's tag. Every image goes through Glide: a circular crop of the campaign's remote image
 * when it has one, otherwise a bundled drawable picked by template type.
 */
package com.pelrivia.sdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.pelrivia.sdk.R;
import com.pelrivia.sdk.json.model.transmitter.Campaign;
import com.pelrivia.sdk.util.PelriviaConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * @hide
 */
public class MultiCampaignsAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private List<Campaign> campaigns;
    private Context ctx;

    /**
     * A null list becomes an empty one, so getCount returns 0. A non-null list is stored as given,
     * not copied, so the caller's later edits change what the adapter reports.
     */
    public MultiCampaignsAdapter(Context context, List<Campaign> campaigns) {
        ctx = context;
        if(campaigns == null){
            this.campaigns = new ArrayList<>();
        }else {
            this.campaigns = campaigns;
        }
        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        AnimViewHolder holder;
        // Only a freshly inflated row builds a holder, because a recycled convertView already
        // carries one in its tag; this way the three findViewById lookups run once per inflated
        // view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.prxsc_animation_list_item, viewGroup, false);
            holder = new AnimViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AnimViewHolder) convertView.getTag();
        }
        Campaign anim = getItem(i);
        // Example: image "a.png" is fetched from STATIC_CONTENT_HOST + "a.png", with a thumbnail
        // at 0.1 of the size shown first. setResource is overridden so the bitmap is wrapped in a
        // circular drawable rather than set as is.
        if (anim.getImage() != null && !anim.getImage().isEmpty()) {
            RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(ctx).asBitmap().load(PelriviaConstants.STATIC_CONTENT_HOST + anim.getImage()).thumbnail(0.1f);
            bitmapRequestBuilder.into(new BitmapImageViewTarget(holder.image) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(ctx.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    holder.image.setImageDrawable(circularBitmapDrawable);
                }
            });
        } else {
            // A template type outside the four cases keeps the transparent colour, so the row
            // shows no image. The fallback also loads through Glide, which replaces any load still
            // pending on this recycled view from an earlier row.
            int resource = android.R.color.transparent;
            switch (anim.getTemplateType()) {
                case "simple-notification":
                    resource = R.drawable.prxsc_default_notif_simple;
                    break;
                case "audio-notification":
                    resource = R.drawable.prxsc_default_notif_audio;
                    break;
                case "rich-notification":
                    resource = R.drawable.prxsc_default_notif_rich;
                    break;
                case "webview-notification":
                    resource = R.drawable.prxsc_default_notif_webview;
                    break;
            }
            Glide.with(ctx).load(resource).into(holder.image);
        }
        holder.poiName.setText(anim.getPoi().getName());
        holder.content.setText(anim.getTitle());
        return convertView;
    }

    @Override
    public Campaign getItem(int i) {
        return campaigns.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getCount() {
        return campaigns.size();
    }

    private class AnimViewHolder {
        TextView poiName;
        ImageView image;
        TextView content;

        public AnimViewHolder(View view) {
            image = view.findViewById(R.id.image);
            poiName = view.findViewById(R.id.poi_name);
            content = view.findViewById(R.id.content);
        }
    }
}
