/*
 * Every callback the X5 kernel makes through WebViewClientExtension goes to the matching method of
 * the one CustomMttWebView given at construction. All arguments pass through unchanged, including
 * the kernel's View. Callbacks that return a boolean hand that method's answer back to the kernel,
 * so the web view decides whether an event counts as handled.
 */
package com.tencent.qqlive.module.jsapi.webview;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.smtt.sdk.WebViewClientExtension;

/** Hands the kernel's scroll and touch reports on to CustomMttWebView's call* methods. */
public class X5WebViewClientExtension implements WebViewClientExtension {
    /**
     * Fixed for the extension's whole life, so one extension serves exactly one web view.
     */
    private final CustomMttWebView webView;

    public X5WebViewClientExtension(CustomMttWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
        webView.callOnScrollChanged(l, t, oldl, oldt, view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, View view) {
        return webView.callOnTouchEvent(event, view);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
        // The result goes back to the kernel as is. This differs from OverScrollCallback's result,
        // which the web views ignore.
        return webView.callOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent, view);
    }

    @Override
    public void computeScroll(View view) {
        webView.callComputeScroll(view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event, View view) {
        return webView.callDispatchTouchEvent(event, view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event, View view) {
        return webView.callOnInterceptTouchEvent(event, view);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
        webView.callOnOverScrolled(scrollX, scrollY, clampedX, clampedY, view);
    }
}
