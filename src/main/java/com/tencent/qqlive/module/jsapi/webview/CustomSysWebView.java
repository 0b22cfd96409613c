/*
 * Subclasses the system web view so host code can observe touches and scrolling, overriding the
 * standard View hooks directly. The constructor removes the JavaScript interface named
 * searchBoxJavaBridge_. Each hook notifies the listener or callback last stored through its
 * setter, then returns the normal result; the scroll callback runs after the default handling.
 */
package com.tencent.qqlive.module.jsapi.webview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.module.videoreport.inject.webview.dtwebview.DtWebView;

/**
 * 基于系统WebView的自定义封装
 */
public class CustomSysWebView extends DtWebView {

    private View.OnTouchListener touchListener = null;
    private OnScrollChangedCallback scrollChangedCallback;// onScrollChanged回调
    private OverScrollCallback overScrollByCallback;// overScrollBy回调

    public CustomSysWebView(Context context) {
        super(context);
        removeSearchBoxBridge();
    }

    private void removeSearchBoxBridge() {
        try {
            // A failed removal is printed and ignored, so the view is still created.
            removeJavascriptInterface("searchBoxJavaBridge_");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addOnTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 回调滚动位移
        if (scrollChangedCallback != null) {
            // Reports movement since the last position: a scroll from t=300 to t=250 passes (0,
            // -50) to the callback.
            scrollChangedCallback.onScrollChanged(l - oldl, t - oldt);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            // The listener's return value is ignored, so it cannot stop the web view from handling
            // the touch.
            touchListener.onTouch(this, event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (overScrollByCallback != null) {
            // Runs before the default over-scroll with the unchanged arguments; its result does
            // not affect the value returned.
            overScrollByCallback.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                    maxOverScrollY, isTouchEvent);
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback scrollChangedCallback) {
        this.scrollChangedCallback = scrollChangedCallback;
    }

    public void setScrollByCallBack(OverScrollCallback scrollByCallback) {
        overScrollByCallback = scrollByCallback;
    }
}
