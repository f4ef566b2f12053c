/*
 * A page viewer that opens without login. onCreate sets the title and loads the intent's URL into
 * a WebView. Back walks the page history before leaving, and onDestroy destroys the WebView.
 */
package com.lormevio.accounting.jz;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lormevio.accounting.R;

/**
 * Shows the page at EXTRA_URL with EXTRA_TITLE as toolbar title.
 */
public class WebActivity extends BaseActivity {
    public static final String EXTRA_URL = "WEBPAGE_URL";
    public static final String EXTRA_TITLE = "WEBPAGE_TITLE";

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Set as window title (not toolbar.setTitle) so later setTitle calls still apply.
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // A missing title becomes an empty string, so the toolbar shows no title rather than the
        // activity's default.
        setTitle(TextUtils.isEmpty(title) ? "" : title);

        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no URL, the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected boolean requiresLogin() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Destroyed before super.onDestroy, so the WebView releases its resources along with
            // the screen.
            webView.destroy();
        }
        super.onDestroy();
    }
}
