package com.pelrivia.sdk.bridge;

import android.app.Activity;

import com.pelrivia.sdk.json.model.transmitter.Campaign;

/**
 * @hide
 */
public interface OnOpenCampaignListener {

    /**
     * Get open campaign event.
     *
     * @param activity              {@link Activity} abstract class, only used for showing templates. If you don't want
     *                              use our templates you can ignore it
     * @param campaign              {@link Campaign} to show.
     * @param isFromSilentException when this variable is set as false will show the campaign in order to interaction
     */
    void onOpenCampaign(Activity activity, Campaign campaign, boolean isFromSilentException);
}
