package com.tencent.qqlive.module.jsapi.webview;

/**
 * Implementations receive scroll deltas in pixels, not positions. Both web views pass the new
 * offset minus the old one.
 */
public interface OnScrollChangedCallback {

    /**
     * 页面滚动回调。
     * @param l 左右滚动位移 单位为像素
     * @param t 上下滚动位移 单位为像素
     */
    public void onScrollChanged(int l, int t);
}
