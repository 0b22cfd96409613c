/* Stand-in for the data-trace report SDK (videoreport): the app hands it its UI events for automatic
 * reporting; there is no report server here, so it reports nothing. */
package com.tencent.qqlive.module.videoreport.inject.webview.dtwebview;

import android.content.Context;
import android.webkit.WebView;

public class DtWebView extends WebView {
    public DtWebView(Context context) {
        super(context);
    }
}
