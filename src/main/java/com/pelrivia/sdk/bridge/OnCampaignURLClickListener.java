/*
 * Callback receiving a URL clicked in a campaign and returning a boolean.
 */
package com.pelrivia.sdk.bridge;

public interface OnCampaignURLClickListener {
     boolean onCampaignURLClick(String url);
}
