/*
 * Fills a fixed layout from the last campaign of the intent, reusing
 * CampaignActivity.getLastCampaign, and refills it when onNewIntent delivers a new intent.
 * onCreate binds the four views before the first displayCampaign, which needs them. An intent
 * without a campaign finishes the screen.
 */
package com.pelrivia.sdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.pelrivia.sdk.R;
import com.pelrivia.sdk.Utils;
import com.pelrivia.sdk.json.model.transmitter.Campaign;
import com.pelrivia.sdk.util.PelriviaConstants;

/**
 * Small screen of a "simple-notification" campaign: the POI name, the title, the text and the
 * image of the last campaign of "list_campaigns", and a close button.
 */
public class SimpleNotificationActivity extends AppCompatActivity {

    private TextView mPoiName;
    private TextView mTitle;
    private TextView mContent;
    private ImageView mImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prxsc_activity_simple_notification);

        mPoiName = findViewById(R.id.poi_name);
        mTitle = findViewById(R.id.title);
        mContent = findViewById(R.id.content);
        mImage = findViewById(R.id.image);
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        displayCampaign(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        displayCampaign(intent);
    }

    /**
     * Each optional part is either shown or hidden for every campaign, so a refill through
     * onNewIntent never keeps a POI name or an image from the previous campaign.
     */
    private void displayCampaign(Intent intent) {
        Campaign campaign = CampaignActivity.getLastCampaign(intent);
        if (campaign == null) {
            finish();
            return;
        }

        if (campaign.getPoi() != null && campaign.getPoi().getName() != null) {
            mPoiName.setText(campaign.getPoi().getName());
            mPoiName.setVisibility(View.VISIBLE);
        } else {
            mPoiName.setVisibility(View.GONE);
        }
        // Utils.fromHtml strips the markup and gives "" for null, so a campaign without a title or
        // text clears what was shown before.
        mTitle.setText(Utils.fromHtml(campaign.getTitle()));
        mContent.setText(Utils.fromHtml(campaign.getContentText()));

        if (campaign.getImage() != null && !campaign.getImage().isEmpty()) {
            mImage.setVisibility(View.VISIBLE);
            // The image value is appended to STATIC_CONTENT_HOST to build the address Glide loads,
            // and Glide.with(this) ties that load to this screen's lifecycle.
            Glide.with(this).load(PelriviaConstants.STATIC_CONTENT_HOST + campaign.getImage()).into(mImage);
        } else {
            mImage.setVisibility(View.GONE);
        }
    }
}
