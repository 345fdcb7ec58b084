/*
 * Feeds a RecyclerView with one title row followed by one row per comment, so adapter positions
 * run one ahead of list indices. The host hands over a list through displayCommentsList, which
 * copies it into the adapter's own list and triggers a full rebind. getItemViewType marks position
 * 0 as type 0, onCreateViewHolder inflates the header or comment layout for that type, and
 * onBindViewHolder fills the matching holder. The tag given at construction picks the header
 * title, and the stored context serves both for string lookups and as the scope of the Glide image
 * requests.
 */
package com.pelrivia.vitrybouge.comments.mycomments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.json.comments.Comment;
import com.pelrivia.vitrybouge.json.comments.CommentDocument;
import com.pelrivia.vitrybouge.json.comments.CommentType;
import com.pelrivia.vitrybouge.json.comments.CommentTypeUtils;

import java.util.ArrayList;
import java.util.List;

import static com.bumptech.glide.request.RequestOptions.centerCropTransform;

public class MyCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Created empty in the constructor and afterwards only changed in place by
     * displayCommentsList, so it is never null and the null check in getItemCount does not fire.
     */
    private List<Comment> mCommentsList;
    /**
     * Compared against "comments_nearby" and "my_comments" when the header is bound; any other
     * value leaves the title as the header layout defines it.
     */
    private String mTag;

    public MyCommentsAdapter(Context context, String tag){
        mContext = context;
        mCommentsList = new ArrayList<>();
        mTag = tag;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; with 3 comments getItemCount returns 4, and positions 1
        // to 3 are type 1 and map to list indices 0 to 2.
        if (isPositionHeader(position)) return 0;
        return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_my_comments, parent, false);

            return new MyCommentsVH(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_header_comments, parent, false);
            return new HeaderVH(view);
        } else {
            // getItemViewType only returns 0 or 1, so this branch is reached only if a new view
            // type is added without a matching layout here.
            throw new RuntimeException("No type that matches the type " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyCommentsVH) {
            MyCommentsVH myCommentsHolder = (MyCommentsVH) holder;
            // position 0 is the header, so comments are shifted by one
            Comment comment = mCommentsList.get(position - 1);
            // The comment's type key is mapped to a CommentType whose string resource becomes the
            // type label set further down.
            CommentType type = CommentTypeUtils.retrieveCommentTypeByKey(comment.getType());

            CommentDocument image;
            // Only the first attached document is shown; a null or empty document list loads the
            // small placeholder instead, so a recycled row does not keep the photo of the comment
            // it showed before.
            if (comment.getDocuments() != null && comment.getDocuments().size() > 0) {
                image = comment.getDocuments().get(0);
                // The document path is appended to a fixed host; the placeholder shows while the
                // image loads, and the same drawable replaces it if the load fails.
                RequestBuilder<Drawable> requestBuilder = Glide.with(mContext)
                        .load("https://api.comments-host.example" + image.getPath())
                        .apply(centerCropTransform()
                                .placeholder(R.drawable.placeholder_image)
                                .error(R.drawable.placeholder_image));
                requestBuilder.thumbnail(0.3f);
                requestBuilder.into(myCommentsHolder.photo);
            } else {
                Glide.with(mContext).load(R.drawable.placeholder_small).apply(centerCropTransform()).into(myCommentsHolder.photo);
            }

            myCommentsHolder.name.setText(comment.getName());

            // A null or empty description is replaced by a fixed text, so the field never stays
            // blank.
            if (comment.getDescription() != null && !comment.getDescription().isEmpty())
                myCommentsHolder.description.setText(comment.getDescription());
            else
            myCommentsHolder.description.setText(
                    mContext.getString(R.string.create_comment_details_no_description)
            );

            // Visibility is set in both branches because holders are recycled: a row hidden for a
            // comment without an address must be made visible again when it is reused for one that
            // has an address.
            if (comment.getAddress() != null && !comment.getAddress().isEmpty()) {
                myCommentsHolder.address.setVisibility(View.VISIBLE);
                myCommentsHolder.address.setText(comment.getAddress());
            } else {
                myCommentsHolder.address.setVisibility(View.GONE);
            }

            myCommentsHolder.type.setText(mContext.getString(type.getResName()));

            String status = comment.getStatus();
            // Each known status gets its own label; the background marks open as light blue,
            // resolved as green and rejected as dark red, while in-progress, planned, transferred
            // and other share one content colour.
            switch (status) {
                case "open":
                    myCommentsHolder.status.setText(mContext.getString(R.string.my_comments_status_open));
                    myCommentsHolder.status.setBackgroundResource(R.color.giftcard_light_blue);
                    break;
                case "in-progress":
                    myCommentsHolder.status.setText(mContext.getString(R.string.my_comments_status_in_progress));
                    myCommentsHolder.status.setBackgroundResource(R.color.colorContentOnWhite);
                    break;
                case "planned":
                    myCommentsHolder.status.setText(mContext.getString(R.string.my_comments_status_planned));
                    myCommentsHolder.status.setBackgroundResource(R.color.colorContentOnWhite);
                    break;
                case "transferred":
                    myCommentsHolder.status.setText(mContext.getString(R.string.my_comments_status_transferred));
                    myCommentsHolder.status.setBackgroundResource(R.color.colorContentOnWhite);
                    break;
                case "resolved":
                    myCommentsHolder.status.setText(mContext.getString(R.string.my_comments_status_resolved));
                    myCommentsHolder.status.setBackgroundResource(android.R.color.holo_green_light);
                    break;
                case "rejected":
                    myCommentsHolder.status.setText(mContext.getString(R.string.my_comments_status_rejected));
                    myCommentsHolder.status.setBackgroundResource(android.R.color.holo_red_dark);
                    break;
                case "other":
                    myCommentsHolder.status.setText(mContext.getString(R.string.my_comments_status_other));
                    myCommentsHolder.status.setBackgroundResource(R.color.colorContentOnWhite);
                    break;
            }
        } else{
            // Any holder that is not a comment row is a header, since onCreateViewHolder only
            // creates these two kinds.
            HeaderVH headerVH = (HeaderVH) holder;
            if(mTag.equals("comments_nearby")){
                headerVH.tvTitle.setText(mContext.getString(R.string.comments_nearby_title));
            } else if (mTag.equals("my_comments")){
                headerVH.tvTitle.setText(mContext.getString(R.string.my_comments_title));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the header row, so an empty list still yields one item and the title is
        // shown on its own.
        return (mCommentsList == null)? 0 : mCommentsList.size() + 1;
    }


    /**
     * Replaces rather than appends: the old rows are cleared, the new elements are copied in so
     * the caller's list itself is not kept, and notifyDataSetChanged rebinds every row including
     * the header.
     */
    public void displayCommentsList(List<Comment> commentList){
        if(!mCommentsList.isEmpty()){
            mCommentsList.clear();
        }
        mCommentsList.addAll(commentList);
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one comment row, looked up once when the layout is inflated so binding
     * does not search the view tree again.
     */
    protected class MyCommentsVH extends RecyclerView.ViewHolder {

        ImageView photo;
        TextView type;
        TextView name;
        TextView description;
        TextView address;
        TextView status;


        MyCommentsVH(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo_comment);
            name = itemView.findViewById(R.id.text_name_comment);
            description = itemView.findViewById(R.id.text_description_comment);
            type = itemView.findViewById(R.id.text_type_comment);
            address = itemView.findViewById(R.id.text_address_comment);
            status = itemView.findViewById(R.id.text_status);
        }
    }

    protected class HeaderVH extends RecyclerView.ViewHolder{
        TextView tvTitle;
        public HeaderVH(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.text_title_comments);
        }
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }
}
