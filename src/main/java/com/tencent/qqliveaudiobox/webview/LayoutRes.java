/*
 * Holds the fixed layout resource id that H5BaseView inflates.
 */
package com.tencent.qqliveaudiobox.webview;

/***
 * res对应：layout_h5_base
 */
public final class LayoutRes {

    public static final int layoutH5Base = 2131492924;
}
