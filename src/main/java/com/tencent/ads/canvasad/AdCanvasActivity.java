/*
 * Shows a canvas ad in an activity filled by a WebView that loads the canvasUrl extra. The
 * isVertical extra, false when absent, locks the screen to portrait.
 */
package com.tencent.ads.canvasad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * A canvas ad's page: a web view of its canvasUrl, upright when the canvas is vertical.
 */
public class AdCanvasActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is set before the content view is created.
        if (getIntent().getBooleanExtra("isVertical", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("canvasUrl");
        // Without a canvasUrl the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy.
        webView.destroy();
        super.onDestroy();
    }
}
