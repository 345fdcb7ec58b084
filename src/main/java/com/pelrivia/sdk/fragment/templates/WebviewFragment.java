/*
 * Shows a campaign's web page in a WebView, with an optional title and a progress spinner.
 * onCreate reads the Campaign from the fragment arguments under "campaign", onCreateView inflates
 * the layout and binds the three views, and onViewCreated fills them, so both the campaign and the
 * views exist before initWebViewDisplay runs. The spinner is hidden when the page finishes
 * loading, or at once when there is no URL. The resume, pause and destroy-view callbacks pass the
 * fragment's lifecycle on to the WebView.
 */
package com.pelrivia.sdk.fragment.templates;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelrivia.sdk.R;
import com.pelrivia.sdk.json.model.transmitter.Campaign;

@SuppressLint("SetJavaScriptEnabled")
public class WebviewFragment extends Fragment {

    private Campaign campaign;
    private TextView title;
    private WebView webview;
    private ProgressBar spinner;

    public WebviewFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created with a Bundle
        // that holds a Parcelable Campaign under the key "campaign".
        campaign = getArguments().getParcelable("campaign");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prxsc_template_webview_fragment, container, false);

        title = view.findViewById(R.id.title);
        webview = view.findViewById(R.id.webview);
        spinner = view.findViewById(R.id.spinner);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initWebViewDisplay();
    }

    private void initWebViewDisplay() {
        // A null or empty topbar title hides the title view with GONE, so it takes no space in the
        // layout.
        if (campaign.getTopbarTitle() != null && !campaign.getTopbarTitle().isEmpty()) {
            title.setText(campaign.getTopbarTitle());
            // Color.parseColor throws IllegalArgumentException if the content font color is not a
            // parseable color string; without one the layout's color stays.
            if (campaign.getContentFontColor() != null && !campaign.getContentFontColor().isEmpty())
                title.setTextColor(Color.parseColor(campaign.getContentFontColor()));
        } else
            title.setVisibility(View.GONE);

        // JavaScript and the client are set before loadUrl, so the first page already runs scripts
        // and reports onPageFinished to hide the spinner.
        if (campaign.getWebviewUrl() != null) {
            webview.getSettings().setJavaScriptEnabled(true);
            webview.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    spinner.setVisibility(View.GONE);
                }

            });

            webview.loadUrl(campaign.getWebviewUrl());
        } else
            spinner.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // These null checks skip the WebView calls when no campaign was read or no view has been
        // inflated.
        if (campaign != null && webview != null)
            webview.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (campaign != null && webview != null)
            webview.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // destroy() frees the WebView's resources when the view hierarchy goes away. The field
        // keeps pointing at the destroyed instance until onCreateView binds a new one.
        if (campaign != null && webview != null)
            webview.destroy();
    }
}
