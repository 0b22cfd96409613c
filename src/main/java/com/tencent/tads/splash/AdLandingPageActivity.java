package com.tencent.tads.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * An ad's landing page in its own activity: a web view of AD_LANDING_PAGE_URL. When it closes, the
 * ad that opened it hears so through the landing broadcast (type 1, with its request id).
 */
public class AdLandingPageActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("AD_LANDING_PAGE_URL");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        Intent closed = new Intent("landing_broadcast_action");
        closed.putExtra("landing_broadcast_notify_type", 1);
        closed.putExtra("landing_broadcast_notify_ad_requestid", getIntent().getStringExtra("request_id"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(closed);
        webView.destroy();
        super.onDestroy();
    }
}
