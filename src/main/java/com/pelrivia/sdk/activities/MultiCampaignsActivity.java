/*
 * Lists the campaigns of the intent's "list_campaigns" extra through MultiCampaignsAdapter and
 * turns a tapped row into a new screen holding a one-item list. onCreate wires the close button
 * and the row listener before displayCampaigns sets the adapter. onNewIntent replaces the intent
 * and the adapter, so the list follows the latest intent.
 */
package com.pelrivia.sdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrivia.sdk.R;
import com.pelrivia.sdk.adapter.MultiCampaignsAdapter;
import com.pelrivia.sdk.json.model.transmitter.Campaign;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for several campaigns at once: lists the "list_campaigns" extra, and a row opens that
 * campaign alone in the screen of its template type, chosen as PSManager chooses it.
 */
public class MultiCampaignsActivity extends AppCompatActivity {

    private ListView mListCampaigns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prxsc_activity_multi_campaigns);

        findViewById(R.id.btn_close_campaign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListCampaigns = findViewById(R.id.list_campaigns);
        mListCampaigns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast needs the adapter's item at this position to be a Campaign.
                openCampaign((Campaign) parent.getItemAtPosition(position));
            }
        });

        // Unlike CampaignActivity there is no savedInstanceState check, so a recreated screen
        // rebuilds its list from the intent.
        displayCampaigns(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        displayCampaigns(intent);
    }

    private void displayCampaigns(Intent intent) {
        // A missing extra gives null, which is passed to the adapter as it is.
        List<Campaign> campaigns = intent.getParcelableArrayListExtra("list_campaigns");
        mListCampaigns.setAdapter(new MultiCampaignsAdapter(this, campaigns));
    }

    /**
     * Opens the campaign alone in its own screen. PelriviaConfig.openCampaign is not used: it
     * would hand on the whole displayed list.
     */
    private void openCampaign(Campaign campaign) {
        Class<?> campaignScreen;
        // A null template type becomes "" so the string switch does not throw and falls to the
        // default screen. For example "loyalty-notification" opens LoyaltyCampaignActivity, while
        // "audio-notification" goes to CampaignActivity, which picks the audio fragment itself.
        String templateType = campaign.getTemplateType() == null ? "" : campaign.getTemplateType();
        switch (templateType) {
            case "simple-notification":
                campaignScreen = SimpleNotificationActivity.class;
                break;
            case "loyalty-notification":
                campaignScreen = LoyaltyCampaignActivity.class;
                break;
            default:
                campaignScreen = CampaignActivity.class;
                break;
        }
        // Those screens show the last entry of "list_campaigns", so a one-item list makes the
        // tapped campaign that last entry.
        ArrayList<Parcelable> campaigns = new ArrayList<>();
        campaigns.add(campaign);
        Intent intent = new Intent(this, campaignScreen);
        intent.putParcelableArrayListExtra("list_campaigns", campaigns);
        startActivity(intent);
    }
}
