/*
 * Keeps its own copy of the comment types and binds one cell per entry. displayCommentTypes
 * replaces the copy and redraws. onBindViewHolder resolves the type's image and string resources
 * and sets a click listener that passes that type to the presenter given at construction.
 */
package com.pelrivia.vitrybouge.comments.create_comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.json.comments.CommentType;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the comment types: each cell shows the type's image and label, and a tap hands the type
 * to the presenter.
 */
public class CommentTypeAdapter extends RecyclerView.Adapter<CommentTypeAdapter.CommentTypeVH> {

    /**
     * Used only to turn each type's name resource into text.
     */
    private Context mContext;
    private CreateCommentContract.Presenter mPresenter;
    private List<CommentType> mTypes;

    public CommentTypeAdapter(Context context, CreateCommentContract.Presenter presenter) {
        mContext = context;
        mPresenter = presenter;
        mTypes = new ArrayList<>();
    }

    /**
     * Replaces the whole list and redraws every cell.
     */
    public void displayCommentTypes(List<CommentType> types) {
        // Copying into the adapter's own list means later changes to the caller's list do not
        // reach the adapter until the next call. A null list makes addAll throw a
        // NullPointerException.
        mTypes.clear();
        mTypes.addAll(types);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CommentTypeVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_type, parent, false);
        return new CommentTypeVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentTypeVH holder, int position) {
        // The listener is set again on every bind, so a recycled cell always reports the type at
        // its current position, not the one it showed before.
        final CommentType type = mTypes.get(position);
        holder.image.setImageResource(type.getResImage());
        holder.name.setText(mContext.getString(type.getResName()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.selectCommentType(type);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTypes.size();
    }

    static class CommentTypeVH extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        CommentTypeVH(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_comment_type);
            name = itemView.findViewById(R.id.text_name_comment_type);
        }
    }
}
