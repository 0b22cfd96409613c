/*
 * Reports page lifecycle to an Android Handler and decides which navigations the WebView loads.
 * Page start sends message 2 and page finish message 1, each with the url in obj; load errors send
 * message 3 with the error code in arg1 and the failing url in obj. An optional WebViewCallback
 * gets the first say over SSL errors and over url loading; when it declines, the base client's
 * behavior applies. When requested at construction, a finished page also gets a script element
 * appended that loads Embed.js. The handler must be non-null, since every lifecycle callback
 * dereferences it.
 */
package com.tencent.qqliveaudiobox.webview.webclient.mtt;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqlive.module.videoreport.inject.webview.jsinject.JsInjector;
import com.tencent.qqlive.utils.AppUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.webview.webclient.H5Utils;
import com.tencent.qqliveaudiobox.webview.webclient.callback.WebViewCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class MessageWebViewClient extends WebViewClient {

    private Handler handler = null;
    /**
     * Consulted for SSL errors and url loading; when null, SSL errors go to the base client but
     * urls still pass through the checks in shouldOverrideUrlLoading.
     */
    private WebViewCallback sslCallback;
    private boolean enabled = true;
    private boolean injectEmbedScript = false;

    /**
     * @param handler               Handler from Webview
     * @param boolInjectEmbedScript whether Embed.js is injected when a page finishes loading
     * @param enableEnable          stored flag
     */
    public MessageWebViewClient(Handler handler, boolean boolInjectEmbedScript, boolean enableEnable) {
        super();
        injectEmbedScript = boolInjectEmbedScript;
        this.handler = handler;
        enabled = enableEnable;
    }

    @Override
    public void onPageFinished(WebView webview, String url) {
        super.onPageFinished(webview, url);
        if (injectEmbedScript) {
            // Runs as a javascript: url and appends to document.body, which the finished page is
            // expected to have.
            String js = new StringBuilder().append("javascript:")
                              .append("var newscript = document.createElement(\"script\"); ")
                              .append("newscript.src = \"https://cdn.portal.example/wap/js/video/Embed.js\"; ")
                              .append("document.body.appendChild(newscript);").toString();
            H5Utils.evaluateJsOnWebView(webview, js);
            TvLog.info("QQliveWebViewClient", "This is out web, injected javascript file Embed.js");
        }

        // Sent after any injection, so the handler hears of the finish once the script tag is
        // already requested.
        Message msg = handler.obtainMessage(1);
        msg.obj = url;
        msg.sendToTarget();
        TvLog.info("QQliveWebViewClient", "onPageFinished:" + url);
    }

    @Override
    public void onPageStarted(WebView webview, String url, Bitmap favicon) {
        // JsInjector is told before the base client and before the handler message.
        JsInjector.getInstance().onPageStarted(webview);
        super.onPageStarted(webview, url, favicon);
        Message msg = handler.obtainMessage(2);
        msg.obj = url;
        msg.sendToTarget();
        TvLog.info("QQliveWebViewClient", "onPageStarted:" + url);
    }

    @Override
    public void onReceivedError(WebView webview, int errCode, String description, String failingUrl) {
        super.onReceivedError(webview, errCode, description, failingUrl);
        // The 3 marks a load error; errCode goes in arg1 and failingUrl in obj, while description
        // is only logged.
        Message msg = handler.obtainMessage(3);
        msg.arg1 = errCode;
        msg.obj = failingUrl;
        msg.sendToTarget();
        TvLog.info("QQliveWebViewClient",
                "onReceivedError-" + "errCode:" + errCode + "  " + "description:" + description + "  " + "failingUrl:" +
                        failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError sslError) {
        WebViewCallback sslCallback = this.sslCallback;
        // A true return leaves the SslErrorHandler with the callback; no callback, or false, falls
        // back to the base client.
        if (null == sslCallback || !sslCallback.handleSslError(webview, handler, sslError)) {
            super.onReceivedSslError(webview, handler, sslError);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, WebResourceRequest request) {
        // Only delegates, so the url rules in the String overload below are not applied on this
        // path.
        return super.shouldOverrideUrlLoading(webview, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        TvLog.info("QQliveWebViewClient", "shouldOverrideUrlLoading:" + url);
        WebViewCallback sslCallback = this.sslCallback;
        // Only a callback that exists and declines sends the url straight to default loading; with
        // no callback, or one returning true, the url goes through the checks below.
        if (null != sslCallback && !sslCallback.shouldInterceptUrl(url)) {
            return super.shouldOverrideUrlLoading(webview, url);
        }

        // Obtained with what 0 and only sent in the invalid-url branch, after what is set to 10.
        Message msg = handler.obtainMessage();
        msg.obj = url;
        // What counts as valid is decided by AppUtils.isValidUrl; valid urls are either dropped
        // (the three exact matches) or loaded normally.
        if (AppUtils.isValidUrl(url)) {
            // these pages are swallowed without being loaded
            if ("http://www.portal.example/contract.shtml".equals(url) ||
                    "http://signup.portal.example/phone/agreement_chs.html".equals(url) ||
                    "https://support.portal.example/".equals(url)) {
                return true;
            }

            // Any other valid url, for example one not among the three listed, is left to the base
            // client.
            return super.shouldOverrideUrlLoading(webview, url);
        } else {
            // hand the url over to the handler instead of loading it
            msg.what = 10;
            // The handler receives message 10 with the url in obj.
            msg.sendToTarget();
            return true;
        }
    }
}
