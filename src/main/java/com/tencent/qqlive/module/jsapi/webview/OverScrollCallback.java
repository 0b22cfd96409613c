package com.tencent.qqlive.module.jsapi.webview;

/**
 * Told of each overScrollBy of the web view before its default handling, with the same arguments.
 * The web views ignore the return value.
 */
public interface OverScrollCallback {
    boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
}
