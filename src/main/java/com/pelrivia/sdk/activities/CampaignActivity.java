package com.pelrivia.sdk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pelrivia.sdk.R;
import com.pelrivia.sdk.bridge.OnUrlRequestListener;
import com.pelrivia.sdk.fragment.templates.AudioFragment;
import com.pelrivia.sdk.fragment.templates.RichFragment;
import com.pelrivia.sdk.fragment.templates.WebviewFragment;
import com.pelrivia.sdk.json.model.transmitter.Campaign;

import java.util.ArrayList;

/**
 * Campaign screen started by PSManager: shows the last campaign of the "list_campaigns" extra in
 * its template fragment (rich, audio or web page), opens the links of the templates in
 * WebViewActivity, and shows a campaign sent again through onNewIntent.
 */
public class CampaignActivity extends AppCompatActivity implements OnUrlRequestListener {

    private TextView mTitleToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prxsc_activity_campaign);

        mTitleToolbar = findViewById(R.id.title_toolbar);
        findViewById(R.id.btn_close_campaign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A recreated screen keeps the fragment the manager restores.
        if (savedInstanceState == null) {
            displayCampaign(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This is kept so that a later getIntent returns the campaign shown now, not the first
        // one.
        setIntent(intent);
        displayCampaign(intent);
    }

    /**
     * Shows the last campaign of the intent: on the manual path the asked one is put last.
     */
    private void displayCampaign(Intent intent) {
        Campaign campaign = getLastCampaign(intent);
        if (campaign == null) {
            // With nothing to show, the screen closes instead of staying empty.
            finish();
            return;
        }

        // A campaign without a POI clears the toolbar title.
        mTitleToolbar.setText(campaign.getPoi() != null ? campaign.getPoi().getName() : null);

        Bundle arguments = new Bundle();
        arguments.putParcelable("campaign", campaign);
        Fragment fragment = createTemplateFragment(campaign);
        // Arguments are set before the transaction so the fragment gets them back when it is
        // recreated.
        fragment.setArguments(arguments);
        // replace, with no back stack, swaps the previous template, so back closes the screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_campaign, fragment)
                .commit();
    }

    /**
     * Template fragment of the campaign: audio and web page by their type, rich otherwise.
     */
    protected Fragment createTemplateFragment(Campaign campaign) {
        // A null type is mapped to "" because switching on a null String throws.
        String templateType = campaign.getTemplateType() == null ? "" : campaign.getTemplateType();
        switch (templateType) {
            case "audio-notification":
                return new AudioFragment();
            case "webview-notification":
                return new WebviewFragment();
            default:
                return new RichFragment();
        }
    }

    /**
     * Last campaign of the "list_campaigns" extra, or null when there is none.
     */
    static Campaign getLastCampaign(Intent intent) {
        ArrayList<Campaign> campaigns = intent.getParcelableArrayListExtra("list_campaigns");
        if (campaigns == null || campaigns.isEmpty()) {
            return null;
        }
        // For example, three campaigns give index 2.
        return campaigns.get(campaigns.size() - 1);
    }

    @Override
    public void displayUrlView(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, url);
        startActivity(intent);
    }
}
