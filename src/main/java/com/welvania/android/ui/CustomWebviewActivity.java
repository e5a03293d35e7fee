/*
 * Builds its single WebView in code instead of a layout and loads the intent's link once, when the
 * activity is created.
 */
package com.welvania.android.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of an in-app ad: KEY_LINK is the address, KEY_LINK_TITLE the title.
 */
public class CustomWebviewActivity extends AppCompatActivity {

    public static final String KEY_LINK = "KEY_LINK";
    public static final String KEY_LINK_TITLE = "KEY_LINK_TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings stay at WebView defaults, so the page runs without JavaScript.
        WebView webView = new WebView(this);
        // Links followed on the page open here as well, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle(getIntent().getStringExtra(KEY_LINK_TITLE));
        webView.loadUrl(getIntent().getStringExtra(KEY_LINK));
    }
}
