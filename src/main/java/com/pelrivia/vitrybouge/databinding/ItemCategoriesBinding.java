/*
 * View binding for one category list item, made of an image and a label inside a ConstraintLayout
 * root. inflate builds the item layout and passes its root to bind, which finds both children by
 * id. A missing child raises a NullPointerException that names its id, so a returned binding
 * always has non-null ivCategories and tvCategories.
 */
package com.pelrivia.vitrybouge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelrivia.vitrybouge.R;

public final class ItemCategoriesBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCategories;

  @NonNull
  public final TextView tvCategories;

  private ItemCategoriesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCategories, @NonNull TextView tvCategories) {
    this.rootView = rootView;
    this.ivCategories = ivCategories;
    this.tvCategories = tvCategories;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    // Root item view, typically handed to a list view holder.
    return rootView;
  }

  @NonNull
  public static ItemCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent's layout params can apply while bind still gets the item's
    // own root.
    View root = inflater.inflate(R.layout.item_categories, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws here; list adapters normally pass false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoriesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The first missing child breaks out with id set to it.
    missingId: {
      id = R.id.iv_categories;
      ImageView ivCategories = rootView.findViewById(id);
      if (ivCategories == null) {
        break missingId;
      }

      id = R.id.tv_categories;
      TextView tvCategories = rootView.findViewById(id);
      if (tvCategories == null) {
        break missingId;
      }

      // Requires the item's root to be a ConstraintLayout.
      return new ItemCategoriesBinding((ConstraintLayout) rootView, ivCategories, tvCategories);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
