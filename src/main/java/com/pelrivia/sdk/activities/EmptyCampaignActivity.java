package com.pelrivia.sdk.activities;

import android.app.Activity;
import android.os.Bundle;

/**
 * Blank campaign screen: PSManager only counts it among the campaign screens. It shows nothing
 * and finishes.
 */
public class EmptyCampaignActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen finishes in onCreate with no layout set.
        finish();
    }
}
