/*
 * Routes page file-picker requests to a swappable FileChooser, and passes load progress to the
 * JsInjector before the base chrome client sees it. Both picker entry points read the
 * chooserHandler field once into a local, so a setChooserHandler call made between the null check
 * and the call cannot swap the handler mid-request. Whichever way a request goes, its callback is
 * either handed to the chooser or completed right away.
 */
package com.tencent.qqliveaudiobox.webview.webclient.mtt;

import android.content.Context;
import android.net.Uri;

import com.tencent.qqlive.module.jsapi.api.JsApiInterface;
import com.tencent.qqlive.module.jsapi.webclient.mtt.MttWebChromeClient;
import com.tencent.qqlive.module.videoreport.inject.webview.jsinject.JsInjector;
import com.tencent.qqliveaudiobox.webview.webclient.FileChooser;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Sends file-picker requests from pages to a FileChooser that can be replaced. With no chooser
 * set, requests are answered with null.
 */
public class FileChooserChromeClient extends MttWebChromeClient {

    /**
     * Set at construction and replaceable through setChooserHandler; protected so subclasses such
     * as MessageChromeClient inherit it.
     */
    protected FileChooser chooserHandler;

    public FileChooserChromeClient(Context context, String routerScheme, JsApiInterface jsApiInterface, FileChooser chooserHandler) {
        super(context, routerScheme, jsApiInterface);
        this.chooserHandler = chooserHandler;
    }

    public void setChooserHandler(FileChooser handler) {
        chooserHandler = handler;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        FileChooser chooserHandler = this.chooserHandler;
        if (null != chooserHandler) {
            // The multi flag is true only when the page asked for MODE_OPEN_MULTIPLE; every other
            // mode passes false with the same Uri[] callback.
            chooserHandler.openMultiChooser(filePathCallback, fileChooserParams.getAcceptTypes(),
                    fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);
        } else {
            // Completing the callback with null ends the request with no file chosen instead of
            // leaving it pending.
            filePathCallback.onReceiveValue(null);
        }

        // Always true, even with no handler. In that case filePathCallback is answered with null.
        return true;
    }

    /**
     * Single-file entry point: only acceptType reaches the chooser, and capture is not passed on.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        FileChooser chooserHandler = this.chooserHandler;
        if (chooserHandler != null) {
            chooserHandler.openSingleChooser(valueCallback, acceptType);
        } else {
            valueCallback.onReceiveValue(null);
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // JsInjector sees the progress value before the base client handles it.
        JsInjector.getInstance().onProgressChanged(webView, newProgress);
        super.onProgressChanged(webView, newProgress);
    }
}
