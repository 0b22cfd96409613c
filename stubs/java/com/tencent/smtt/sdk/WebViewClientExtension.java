// Stand-in for the X5/TBS browser SDK (com.tencent.smtt), which loads a native browser kernel that cannot run here.
// What the kernel reports of a view's scrolling and touches to a client extension; the stand-in's
// system WebView reports them the same way when an extension is set.
package com.tencent.smtt.sdk;

import android.view.MotionEvent;
import android.view.View;

public interface WebViewClientExtension {
    void onScrollChanged(int l, int t, int oldl, int oldt, View view);

    boolean onTouchEvent(MotionEvent event, View view);

    boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view);

    void computeScroll(View view);

    boolean dispatchTouchEvent(MotionEvent event, View view);

    boolean onInterceptTouchEvent(MotionEvent event, View view);

    void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view);
}
