/*
 * Callbacks for moving a list item between positions, and dismissing one.
 */
package com.pelrivia.vitrybouge.custom;

public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
