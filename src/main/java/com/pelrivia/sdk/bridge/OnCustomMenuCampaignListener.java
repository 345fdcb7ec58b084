/*
 * Callback that is handed a Menu to customise.
 */
package com.pelrivia.sdk.bridge;

import android.view.Menu;

public interface OnCustomMenuCampaignListener {
    void customizeMenu (Menu menu);
}
