/*
 * Hook for a page's JavaScript alert; returning true claims it, false leaves it to default
 * handling.
 */
package com.tencent.qqliveaudiobox.webview.webclient.callback;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;

public interface JsAlertCallback {
    boolean handleJsAlert(WebView h5Webview, String url, String message, JsResult result);
}
