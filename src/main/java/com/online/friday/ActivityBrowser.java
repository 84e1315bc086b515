/*
 * Shows one web page with JavaScript on and an optional title, and closes with the same slide-out
 * animation from the on-screen back button or the system back key.
 */
package com.online.friday;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows the page at the "url" extra, titled by the "productName" extra when one is given.
 */
public class ActivityBrowser extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        String productName = getIntent().getStringExtra("productName");
        if (productName != null) {
            ((TextView) findViewById(R.id.title)).setText(productName);
        }

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of passing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super has finished the activity, so the animations apply to that exit.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
    }
}
