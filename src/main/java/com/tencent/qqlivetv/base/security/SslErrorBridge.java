/*
 * Hands WebView SSL errors to a static onReceivedSslError on security.module.c through reflection.
 * If the lookup or the call throws, it prints the stack trace and cancels the handler, so the page
 * does not continue loading over the failed connection.
 */
package com.tencent.qqlivetv.base.security;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class SslErrorBridge {
    public static void onSslError(WebView webView, SslErrorHandler handler, SslError error) {
        try {
            Class<?> clazz = Class.forName("com.tencent.qqlivetv.base.security.module." + "c");
            Method m = clazz.getDeclaredMethod("onReceivedSslError", WebView.class, SslErrorHandler.class, SslError.class);
            m.setAccessible(true);
            m.invoke(null, webView, handler, error);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (handler != null) {
                handler.cancel();
            }
        }
    }
}
