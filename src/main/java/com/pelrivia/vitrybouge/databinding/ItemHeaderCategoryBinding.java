/*
 * Binding for a layout whose root is itself the header TextView: bind casts the view it is given
 * and stores nothing. A null view throws NullPointerException, and a non-TextView throws
 * ClassCastException.
 */
package com.pelrivia.vitrybouge.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class ItemHeaderCategoryBinding {
  private ItemHeaderCategoryBinding(@NonNull TextView rootView, @NonNull TextView headerCategory) {
  }

  @NonNull
  public static ItemHeaderCategoryBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView headerCategory = (TextView) rootView;
    return new ItemHeaderCategoryBinding(headerCategory, headerCategory);
  }
}
