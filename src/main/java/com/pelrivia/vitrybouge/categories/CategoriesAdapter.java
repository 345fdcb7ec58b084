/*
 * Fills the category grid: each cell shows a category's picture and name and reports a tap on that
 * picture to the listener given at construction. The adapter keeps its own list, which resetData
 * replaces as a whole, and binds cell n to entry n of that list.
 */
package com.pelrivia.vitrybouge.categories;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivia.vitrybouge.databinding.ItemCategoriesBinding;
import com.pelrivia.vitrybouge.json.categories.Categories;

import java.util.ArrayList;
import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private OnCategoriesClickListener mCallback;
    /**
     * Owned by the adapter and filled only by copying in resetData.
     */
    private List<Categories> mCategories;

    public CategoriesAdapter(OnCategoriesClickListener callback, Context context){
        this.mCallback = callback;
        this.mContext = context;
        mCategories = new ArrayList<>();
    }

    /**
     * Copies the given entries, so later changes to the caller's list do not show here. Clearing
     * first makes a second call replace the grid rather than add to it.
     */
    public void resetData(List<Categories> categoriesList){
        mCategories.clear();
        mCategories.addAll(categoriesList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemCategoriesBinding binding = ItemCategoriesBinding.inflate(LayoutInflater.from(parent.getContext()));
        return new CategoriesVH(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CategoriesVH) holder).bindTo(mCategories.get(position));
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    /**
     * An inner class rather than a static one, so binds can reach the adapter's context and
     * listener.
     */
    public class CategoriesVH extends RecyclerView.ViewHolder{

        public ItemCategoriesBinding mBinding;

        CategoriesVH(ItemCategoriesBinding binding){
            super(binding.getRoot());
            this.mBinding = binding;
        }

        /**
         * A resource id of 0 means none, and the view keeps whatever it showed before.
         */
        void bindTo(Categories category){
            Log.wtf("wtf", "category name: " + category.getNameId());
            Log.wtf("wtf", "category image: " + category.getImageId());
            if (category.getImageId() != 0){
                mBinding.ivCategories.setImageResource(category.getImageId());
            }
            if (category.getNameId() != 0){
                mBinding.tvCategories.setText(mContext.getResources().getString(category.getNameId()));
            }
            // Only the picture reacts to taps, and the listener gets the category bound here.
            mBinding.ivCategories.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onCategoriesClick(category);
                }
            });
        }
    }

    /**
     * Called once for each tap on a cell's picture, with that cell's category.
     */
    public interface OnCategoriesClickListener{
        void onCategoriesClick(Categories category);
    }
}
