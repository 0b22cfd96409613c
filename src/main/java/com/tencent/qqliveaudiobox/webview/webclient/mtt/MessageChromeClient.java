/*
 * Extends the file-chooser client so page events reach the hosting screen through an Android
 * Handler. Progress goes out as message 5 with the percentage in arg1, and received titles as
 * message 11 with the title in obj. JavaScript alerts are first offered to an optional
 * JsAlertCallback; if it claims one, the alert result is cancelled and the base client is skipped.
 * Requests to show or hide a custom view are accepted and do nothing. The handler passed to the
 * constructor must be non-null before progress or title events arrive, since both dereference it.
 */
package com.tencent.qqliveaudiobox.webview.webclient.mtt;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.qqlive.module.jsapi.api.JsApiInterface;
import com.tencent.qqlive.module.jsapi.webview.CustomMttWebView;
import com.tencent.qqlive.module.videoreport.inject.webview.jsinject.JsInjector;
import com.tencent.qqliveaudiobox.webview.webclient.FileChooser;
import com.tencent.qqliveaudiobox.webview.webclient.callback.JsAlertCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

public class MessageChromeClient extends FileChooserChromeClient {

    private JsAlertCallback jsAlertCallback;

    /**
     * Weak so this client does not keep the Activity reachable on its own.
     */
    private WeakReference<Activity> activityRef;

    private Handler handler = null;

    private CustomMttWebView customWebView;

    private boolean initialized = false;

    public MessageChromeClient(Activity context, String routerScheme, JsApiInterface jsApiInterface, Handler handler,
                               FileChooser chooserHandler) {
        super(context, routerScheme, jsApiInterface, chooserHandler);
        this.handler = handler;
        activityRef = new WeakReference<>(context);
    }

    public void setJsAlertCallback(JsAlertCallback callback) {
        jsAlertCallback = callback;
    }

    /**
     * Any other View type is ignored and the previously stored view stays.
     */
    public void setWebView(View webView) {
        if (webView instanceof CustomMttWebView) {
            customWebView = (CustomMttWebView) webView;
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        JsAlertCallback jsAlertCallback = this.jsAlertCallback;
        if (jsAlertCallback != null) {
            if (jsAlertCallback.handleJsAlert(view, url, message, result)) {
                // Cancelling the result closes the page's pending alert, so the callback's
                // handling stands in for the default dialog.
                result.cancel();
                return true;
            }
        }

        // Reached when no callback is set or the callback returned false.
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        JsInjector.getInstance().onProgressChanged(webView, newProgress);
        super.onProgressChanged(webView, newProgress);
        // The 5 tells the handler this is a progress update; arg1 carries the 0 to 100 value after
        // JsInjector and the base client have seen it.
        Message msg = handler.obtainMessage(5);
        msg.arg1 = newProgress;
        msg.sendToTarget();
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        // The 11 marks a title update; the title string rides in obj.
        Message msg = handler.obtainMessage(11);
        msg.obj = title;
        msg.sendToTarget();
    }

    /**
     * Left empty, so a page's request for a custom view is not shown.
     */
    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
    }

    @Override
    public void onHideCustomView() {
    }
}
