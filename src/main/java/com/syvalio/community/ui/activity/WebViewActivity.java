/*
 * Loads the URL from the intent into a WebView with JavaScript turned on.
 */
package com.syvalio.community.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvalio.community.R;
import com.syvalio.community.ui.base.AppBaseActivity;

/**
 * Shows the page at the "url" extra.
 */
public class WebViewActivity extends AppBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initViews() {
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
