/*
 * Callbacks that report success or failure when a campaign is added to favorites or removed from
 * them.
 */
package com.pelrivia.sdk.interfaces;

public interface FavoriteActionsInterface {
    void onDeleteCampaignFromFavorites();

    void onDeleteCampaignError();

    void onAddCampaignToFavorites();

    void onAddCampaignError();
}
