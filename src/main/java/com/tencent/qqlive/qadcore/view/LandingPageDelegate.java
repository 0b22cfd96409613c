package com.tencent.qqlive.qadcore.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * An ad's landing page inside its host activity: a web view of the intent's AD_LANDING_PAGE_URL
 * (the key the ad SDK's own landing page reads), following the host's lifecycle.
 */
public class LandingPageDelegate {
    private final Activity activity;
    private WebView webView;

    public LandingPageDelegate(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        webView = new WebView(activity);
        activity.setContentView(webView);
        String url = activity.getIntent().getStringExtra("AD_LANDING_PAGE_URL");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The page opens no activities of its own; the host starts them. */
    public boolean handleStartActivity(Intent intent) {
        return false;
    }

    public void onFinish() {
    }

    public void onDestroy() {
        webView.destroy();
    }
}
