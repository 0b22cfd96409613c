/* Stand-in for the data-trace report SDK (videoreport): the app hands it its UI events for automatic
 * reporting; there is no report server here, so it reports nothing. */
package com.tencent.qqlive.module.videoreport.inject.webview.jsinject;

import android.view.View;

public class JsInjector {
    private static final JsInjector instance = new JsInjector();

    public static JsInjector getInstance() {
        return instance;
    }

    public void onPageStarted(View webView) {
    }

    public void onProgressChanged(View webView, int progress) {
    }
}
