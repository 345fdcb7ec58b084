/*
 * Scroll view that, within one gesture, sums how far the finger has moved on each axis since touch
 * down. While the horizontal total is larger, it declines to intercept, so the touch stays with
 * the child.
 */
package com.pelrivia.vitrybouge.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

/**
 * Nested scroll view that does not intercept gestures moving more horizontally than vertically,
 * so horizontally scrolling children can handle them.
 */

public class MyNestedScrollView extends NestedScrollView {
    /**
     * Last touch position
     */
    private float lastX, lastY;
    /**
     * Distance user has moved his finger.
     */
    private float xDistance, yDistance;

    private void init(Context context) {
        final ViewConfiguration vc = ViewConfiguration.get(context);
        vc.getScaledEdgeSlop();
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        float curX, curY;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Totals restart at each touch down, so earlier gestures never affect the choice.
                yDistance = xDistance = 0f;
                lastX = ev.getX();
                lastY = ev.getY();
                computeScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                curX = ev.getX();
                curY = ev.getY();
                // Absolute steps are summed rather than net displacement, so back-and-forth motion
                // counts fully. Example: moves of (5,1) then (4,2) give x 9 and y 3, so the move
                // is left to the child.
                xDistance += Math.abs(curX - lastX);
                yDistance += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;

                // A tie or a larger vertical total falls through to normal NestedScrollView
                // interception.
                if (xDistance > yDistance)
                    return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
