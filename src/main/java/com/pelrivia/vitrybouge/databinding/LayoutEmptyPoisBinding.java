package com.pelrivia.vitrybouge.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelrivia.vitrybouge.R;

/**
 * Keeps no references; binding only verifies that both text views exist.
 */
public final class LayoutEmptyPoisBinding {
  private LayoutEmptyPoisBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textContent, @NonNull TextView textTitle) {
  }

  @NonNull
  public static LayoutEmptyPoisBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // If both are missing, text_content is the one reported.
    missingId: {
      id = R.id.text_content;
      TextView textContent = rootView.findViewById(id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new LayoutEmptyPoisBinding((ConstraintLayout) rootView, textContent, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
