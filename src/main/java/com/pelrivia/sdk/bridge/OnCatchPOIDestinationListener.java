package com.pelrivia.sdk.bridge;

/**
 * @hide
 */
public interface OnCatchPOIDestinationListener {

    /**
     * Get action type event.
     *
     * @param type action type. {@link com.pelrivia.sdk.data.action.CustomAction} get a number greater than 0
     */
    void onCatchDestination(int type);
}
