/* Stand-in for the data-trace report SDK (videoreport): the app hands it its UI events for automatic
 * reporting; there is no report server here, so it reports nothing. */
package com.tencent.qqlive.module.videoreport.inject.webview.dtwebview;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

public class DtX5WebView extends WebView {
    public DtX5WebView(Context context) {
        super(context);
    }
}
