/*
 * Tracks H5BaseView instances in a static WeakListenerList: each view adds itself at the end of
 * init and removes itself in destroyWebView.
 */
package com.tencent.qqliveaudiobox.webview.webclient;

import com.tencent.qqlive.utils.WeakListenerList;

public class WebViewRegistry {

    private static WeakListenerList<H5BaseView> viewRegistry = new WeakListenerList<H5BaseView>();

    public static void register(H5BaseView view) {
        viewRegistry.addListener(view);
    }

    public static void unregister(H5BaseView view) {
        viewRegistry.removeListener(view);
    }
}
