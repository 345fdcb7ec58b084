package com.pelrivia.vitrybouge.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Grid item kept square: the width spec is used for the height too.
 */

public class GridViewSquareItem extends LinearLayout {
    public GridViewSquareItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is measured under the width's constraint, so a cell offered 120 px of width is
        // offered 120 px of height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
