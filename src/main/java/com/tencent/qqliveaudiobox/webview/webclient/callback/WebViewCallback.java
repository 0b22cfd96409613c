package com.tencent.qqliveaudiobox.webview.webclient.callback;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;

/**
 * Returning false from either method makes MessageWebViewClient fall back to the default
 * WebViewClient behaviour for that event.
 */
public interface WebViewCallback {
    /**
     * handle url intercept
     *
     * @param url
     * @returns true handled; false not handled
     */
    boolean shouldInterceptUrl(String url);

    /**
     * Handle SSL error base on the run time context
     *
     * @param h5webview instance of WebView
     * @param handler   the error handler
     * @param error     ssl error object
     * @returns true handled; false not handled
     */
    boolean handleSslError(WebView h5webview, SslErrorHandler handler, SslError error);
}
