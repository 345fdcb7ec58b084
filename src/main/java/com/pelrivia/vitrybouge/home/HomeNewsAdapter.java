/*
 * A RecyclerView adapter that keeps its own list of News and replaces it wholesale on each
 * displayHomeNewsList call. Each row forwards clicks to the callback with its own item. Images
 * load through Glide from a fixed base address joined to the item's image path, with a placeholder
 * when the path is null or the load fails.
 */
package com.pelrivia.vitrybouge.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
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
import com.pelrivia.vitrybouge.json.news.News;

import java.util.ArrayList;
import java.util.List;

public class HomeNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<News> mNewsList;
    private OnHomeNewsClickListener mCallback;

    public HomeNewsAdapter(Context context, OnHomeNewsClickListener callback) {
        mContext = context;
        mCallback = callback;
        mNewsList = new ArrayList<>();
    }

    public void displayHomeNewsList(List<News> newList) {

        // Clear-then-addAll copies the items into the adapter's own list, so later changes to the
        // caller's list do not affect what is shown; an empty list clears the row.
        if (!mNewsList.isEmpty()) {
            Log.wtf("wtf","NewsList is empty");
            mNewsList.clear();
        }
        mNewsList.addAll(newList);
        Log.wtf("wtf","New news added");
        Log.wtf("wtf","New news size: " + mNewsList.size());
        // This rebinds every row, because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_news,
                parent, false);

        return new HomeNewsVH(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HomeNewsVH) {

            // The listener is reset on every bind, so a recycled view always forwards the item now
            // bound at this position.
            final News news = mNewsList.get(position);
            HomeNewsVH holderNews = (HomeNewsVH) holder;

            // Behaviour after click of the NewsViewHolder
            holderNews.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCallback.onNewsClick(news);
                }
            });


            if (news.getImage() != null) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.placeholder_image)
                        .error(R.drawable.placeholder_image);
                RequestBuilder<Drawable> requestBuilder = Glide.with(mContext)
                        .load("https://api.backend.example" + news.getImage())
                        .apply(options);
                // thumbnail(0.5f) first shows the same image at half size while the full one
                // loads.
                requestBuilder.thumbnail(0.5f).into(holderNews.image);
            } else {
                Glide.with(mContext)
                        .load(R.drawable.placeholder_image).into(holderNews.image);
            }

            holderNews.name.setText(news.getName());

            if (news.getCreated() != null) {
                holderNews.date.setText("");
            }

        }
    }


    @Override
    public int getItemCount() {
        return mNewsList.size();
    }

    /**
     * Looks up the four item views once per inflated row, so binding does not repeat the lookups.
     */
    protected class HomeNewsVH extends RecyclerView.ViewHolder {
        ConstraintLayout mainLayout;
        ImageView image;
        TextView name;
        TextView date;

        HomeNewsVH(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.main_layout);
            image = itemView.findViewById(R.id.image_news);
            name = itemView.findViewById(R.id.text_name_news);
            date = itemView.findViewById(R.id.text_date_new);
        }
    }
}
