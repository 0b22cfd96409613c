/*
 * Helpers that run script strings in either a platform WebView or an smtt SDK WebView, build
 * bridge messages for the page, and load text assets. The send methods wrap a payload in a call on
 * the page's TenvideoJSBridge object. They then pass it to the matching run method, which picks
 * evaluateJavascript or loadUrl by API level.
 */
package com.tencent.qqlive.module.jsapi.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tencent.qqlive.module.jsapi.JsApiLog;

import java.io.IOException;
import java.io.InputStream;

public class JsApiUtils {
    public static boolean enabled;

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Returns the asset's bytes decoded as UTF-8, or an empty string if opening or reading throws.
     * The stream is closed in finally either way, and a failure to close is only printed.
     */
    public static String readAssetFile(Context context, String fileName) {
        String content = "";
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            content = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return content;
    }

    /**
     * 执行js
     */
    public static void runJavascript(final WebView webView, final String jsStr) {
        // Null views and empty scripts are dropped. On KitKat and later the evaluation is posted
        // to the view's message queue, so it runs on the thread that owns the view. Older versions
        // use loadUrl, which runs script only when the string carries the javascript: scheme, as
        // the send methods add.
        if (webView == null || TextUtils.isEmpty(jsStr)) {
            return;
        }
        if (isKitKatOrLater()) {
            webView.post(new Runnable() {

                @Override
                public void run() {
                    if (isKitKatOrLater()) {
                        webView.evaluateJavascript(jsStr, null);
                    }
                }
            });
        } else {
            webView.loadUrl(jsStr);
        }
    }

    /**
     * 执行js
     */
    public static void runSmttJavascript(final com.tencent.smtt.sdk.WebView webView, final String jsStr) {
        // Same flow as runJavascript, applied to the smtt SDK WebView type.
        if (webView == null || TextUtils.isEmpty(jsStr)) {
            return;
        }
        if (isKitKatOrLater()) {
            webView.post(new Runnable() {

                @Override
                public void run() {
                    if (isKitKatOrLater()) {
                        webView.evaluateJavascript(jsStr, null);
                    }
                }
            });
        } else {
            webView.loadUrl(jsStr);
        }
    }

    public static void sendMessageToJs(WebView webview, String js) {
        if (webview != null) {
            // js is pasted in verbatim as the call's argument, so it must already be a JavaScript
            // expression; for example {"id":1} becomes
            // javascript:TenvideoJSBridge._handleMessageFromQQLive({"id":1}).
            String script = "javascript:TenvideoJSBridge._handleMessageFromQQLive(" + js + ")";
            JsApiLog.info(JsApiUtils.TAG, script);
            // Exceptions from running the script are logged, not passed up to the caller.
            try {
                JsApiUtils.runJavascript(webview, script);
            } catch (Exception ex) {
                JsApiLog.error(JsApiUtils.TAG, ex);
            }
        }
    }

    public static void sendSmttMessageToJs(com.tencent.smtt.sdk.WebView webview, String js) {
        if (webview != null) {
            String script = "javascript:TenvideoJSBridge._handleMessageFromQQLive(" + js + ")";
            JsApiLog.info(JsApiUtils.TAG, script);
            try {
                JsApiUtils.runSmttJavascript(webview, script);
            } catch (Exception ex) {
                JsApiLog.error(JsApiUtils.TAG, ex);
            }
        }
    }

    private static final String TAG = "JsApiUtils";
}
