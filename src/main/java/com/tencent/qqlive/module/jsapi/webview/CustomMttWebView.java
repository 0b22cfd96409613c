/*
 * Wraps the X5 engine's web view so host code can observe touches and scrolling, and can paint a
 * debug label that names the active engine core. The constructor installs a client extension built
 * around this view and removes the JavaScript interface named searchBoxJavaBridge_. Each call*
 * method forwards its event to the matching inherited super_* method. The scroll and touch methods
 * also notify the listener or callback last stored through the three setters, and with none stored
 * they only forward.
 */
package com.tencent.qqlive.module.jsapi.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.module.jsapi.utils.JsApiUtils;
import com.tencent.qqlive.module.videoreport.inject.webview.dtwebview.DtX5WebView;
import com.tencent.smtt.sdk.WebView;

/**
 * 基于X5 WebView的自定义封装
 */
public class CustomMttWebView extends DtX5WebView {

    /**
     * Holds a single listener, so each addOnTouchListener call replaces the previous one instead
     * of adding to it; null switches notification off.
     */
    private View.OnTouchListener touchListener = null;
    private OnScrollChangedCallback scrollChangedCallback;// onScrollChanged回调
    private OverScrollCallback scrollByCallback;// overScrollBy回调

    public CustomMttWebView(Context context) {
        super(context);
        setWebViewClientExtension(new X5WebViewClientExtension(this));
        removeSearchBoxBridge();
    }

    private void removeSearchBoxBridge() {
        try {
            // A failed removal is printed and ignored, so construction goes on either way.
            removeJavascriptInterface("searchBoxJavaBridge_");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addOnTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // When the static debug flag is set, the children are drawn first so the label sits on top
        // of the page; save and restore keep the overlay from changing the canvas state seen by
        // later drawing.
        if (JsApiUtils.enabled) {
            boolean ret = super.drawChild(canvas, child, drawingTime);
            canvas.save();
            Paint paint = new Paint();
            // ARGB value with alpha 0x7f, so the label is half-transparent red.
            paint.setColor(0x7fff0000);
            paint.setTextSize(24.f);
            paint.setAntiAlias(true);
            String log;
            // A non-null X5 extension is taken as the X5 core being active, and then the label
            // shows the core and SDK versions; otherwise it reports the system core.
            if (getX5WebViewExtension() != null) {
                log = "MttInfo: X5 Core:" + WebView.getTbsCoreVersion(getContext()) + " SDK:"
                        + WebView.getTbsSDKVersion(getContext());
            } else {
                log = "MttInfo: Sys Core";
            }
            canvas.drawText(log, 10, 50, paint); // 注意后两个数是xy坐标
            canvas.restore();
            // Hands back the normal child-draw result, so the overlay does not change what callers
            // of drawChild see.
            return ret;
        } else {
            return super.drawChild(canvas, child, drawingTime);
        }
    }

    /*
     * 方法:callComputeScroll source：滚动的view
     */
    public void callComputeScroll(View source) {
        super_computeScroll();
    }

    /*
     * 方法:callDispatchTouchEvent source：滚动的view
     */
    public boolean callDispatchTouchEvent(MotionEvent ev, View source) {
        return super_dispatchTouchEvent(ev);
    }

    /*
     * 方法:callOnInterceptTouchEvent source：滚动的view
     */
    public boolean callOnInterceptTouchEvent(MotionEvent ev, View source) {
        return super_onInterceptTouchEvent(ev);
    }

    /*
     * 方法:callOnOverScrolled source：滚动的view
     */
    public void callOnOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View source) {
        super_onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    /*
     * 方法:callOnScrollChanged source：滚动的view
     */
    public void callOnScrollChanged(int l, int t, int oldl, int oldt, View source) {
        // The callback gets the movement since the last position, not the absolute offsets:
        // scrolling from t=100 to t=160 with l unchanged reports (0, 60), and a scroll back up
        // gives a negative value.
        super_onScrollChanged(l, t, oldl, oldt);
        // 回调滚动位移
        if (scrollChangedCallback != null) {
            scrollChangedCallback.onScrollChanged(l - oldl, t - oldt);
        }
    }

    /*
     * 方法:callOnTouchEvent source：滚动的view
     */
    public boolean callOnTouchEvent(MotionEvent ev, View source) {
        if (touchListener != null) {
            // The listener runs first and its return value is ignored, so it can observe the event
            // but never consume it.
            touchListener.onTouch(this, ev);
        }
        return super_onTouchEvent(ev);
    }

    /*
     * 方法:callOverScrollBy source：滚动的view
     */
    public boolean callOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View source) {
        if (scrollByCallback != null) {
            // The callback sees the raw arguments before the inherited over-scroll runs, and the
            // result comes only from super_overScrollBy.
            scrollByCallback.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                    maxOverScrollY, isTouchEvent);
        }
        return super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback scrollChangedCallback) {
        this.scrollChangedCallback = scrollChangedCallback;
    }

    public void setScrollByCallBack(OverScrollCallback scrollByCallback) {
        this.scrollByCallback = scrollByCallback;
    }
}
