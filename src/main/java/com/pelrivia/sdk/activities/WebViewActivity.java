/*
 * Loads one URL in a WebView with JavaScript on and shows that URL as the toolbar title. The
 * spinner is hidden when a page finishes, or at once when no URL was given. Back first walks the
 * WebView history and closes the screen only when there is none left.
 */
package com.pelrivia.sdk.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrivia.sdk.R;

/**
 * In-app browser for the links of the campaign templates: shows the URL of the "url" extra and
 * keeps the navigation inside its WebView.
 */
public class WebViewActivity extends AppCompatActivity {

    /**
     * Key under which CampaignActivity.displayUrlView passes the link.
     */
    public static final String EXTRA_URL = "url";

    private WebView mWebView;
    private ProgressBar mSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prxsc_activity_webview);

        String url = getIntent().getStringExtra(EXTRA_URL);
        TextView titleToolbar = findViewById(R.id.title_toolbar);
        titleToolbar.setText(url);
        findViewById(R.id.btn_close_campaign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSpinner = findViewById(R.id.spinner);
        mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView. onPageFinished hides
        // the spinner after the first page and again after each later one.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                mSpinner.setVisibility(View.GONE);
            }
        });

        if (url != null) {
            mWebView.loadUrl(url);
        } else {
            // Without a URL nothing loads and onPageFinished never runs, so the spinner is hidden
            // here.
            mSpinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
