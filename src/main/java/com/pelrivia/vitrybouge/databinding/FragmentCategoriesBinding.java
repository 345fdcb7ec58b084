/*
 * View binding for the categories screen. bind checks each required view by id and throws a
 * NullPointerException naming the first one missing. It then hands the two included layouts,
 * header_category and layout_empty_pois, to their own binding classes, which run their own checks.
 * Only the root, the category list container, the two recycler views and the swipe container are
 * kept as fields.
 */
package com.pelrivia.vitrybouge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrivia.vitrybouge.R;

public final class FragmentCategoriesBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layoutCategoryList;

  @NonNull
  public final RecyclerView recyclerShopDeals;

  @NonNull
  public final RecyclerView rvCategories;

  @NonNull
  public final SwipeRefreshLayout swipeContainerShopDeals;

  /**
   * The header, empty-state bindings and progress bar are received but not stored, so callers
   * cannot reach them through this class.
   */
  private FragmentCategoriesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ItemHeaderCategoryBinding headerCategory,
      @NonNull ConstraintLayout layoutCategoryList,
      @NonNull LayoutEmptyPoisBinding layoutEmptyPois, @NonNull RecyclerView recyclerShopDeals,
      @NonNull RecyclerView rvCategories, @NonNull ProgressBar spinnerCategories,
      @NonNull SwipeRefreshLayout swipeContainerShopDeals) {
    this.rootView = rootView;
    this.layoutCategoryList = layoutCategoryList;
    this.recyclerShopDeals = recyclerShopDeals;
    this.rvCategories = rvCategories;
    this.swipeContainerShopDeals = swipeContainerShopDeals;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind sees the layout's own root; attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_categories, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCategoriesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A failed lookup breaks out with id naming the missing view, which becomes the exception
    // message after the block.
    missingId: {
      id = R.id.header_category;
      View headerCategory = rootView.findViewById(id);
      if (headerCategory == null) {
        break missingId;
      }
      // The included header's root must itself be a TextView; otherwise this throws
      // ClassCastException instead of the missing-id error.
      ItemHeaderCategoryBinding binding_headerCategory = ItemHeaderCategoryBinding.bind(headerCategory);

      id = R.id.layout_category_list;
      ConstraintLayout layoutCategoryList = rootView.findViewById(id);
      if (layoutCategoryList == null) {
        break missingId;
      }

      id = R.id.layout_empty_pois;
      View layoutEmptyPois = rootView.findViewById(id);
      if (layoutEmptyPois == null) {
        break missingId;
      }
      // Throws its own missing-view error if text_content or text_title is absent inside the
      // included layout.
      LayoutEmptyPoisBinding binding_layoutEmptyPois = LayoutEmptyPoisBinding.bind(layoutEmptyPois);

      id = R.id.recycler_shop_deals;
      RecyclerView recyclerShopDeals = rootView.findViewById(id);
      if (recyclerShopDeals == null) {
        break missingId;
      }

      id = R.id.rv_categories;
      RecyclerView rvCategories = rootView.findViewById(id);
      if (rvCategories == null) {
        break missingId;
      }

      // The progress bar is only checked for presence, then dropped.
      id = R.id.spinner_categories;
      ProgressBar spinnerCategories = rootView.findViewById(id);
      if (spinnerCategories == null) {
        break missingId;
      }

      id = R.id.swipe_container_shop_deals;
      SwipeRefreshLayout swipeContainerShopDeals = rootView.findViewById(id);
      if (swipeContainerShopDeals == null) {
        break missingId;
      }

      // Requires the layout root to be a ConstraintLayout.
      return new FragmentCategoriesBinding((ConstraintLayout) rootView, binding_headerCategory,
          layoutCategoryList, binding_layoutEmptyPois, recyclerShopDeals, rvCategories,
          spinnerCategories, swipeContainerShopDeals);
    }
    // getResourceName gives the full resource name of the missing id, making the message name the
    // exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
