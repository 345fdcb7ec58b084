package com.pelrivia.vitrybouge.route.interfaces;

/**
 * Callback for removing or moving a selected poi.
 *
 */
public interface OnPoiActionListener {
    /**
     * Both arguments are positions in the list of selected pois.
     */
    void onPoiSwitched(int initialPosition, int finalPosition);
    /**
     * Receives the position of the removed poi.
     */
    void onPoiRemoved(int initialPosition);
}
