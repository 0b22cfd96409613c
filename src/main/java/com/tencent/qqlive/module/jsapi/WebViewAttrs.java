package com.tencent.qqlive.module.jsapi;

import com.tencent.qqlive.audiobox.R;

/** The styleable CustomWebView reads its kernel type (0 system, 1 X5) from. */
public final class WebViewAttrs {
    public static final int[] STYLEABLE = R.styleable.CustomWebView;
    public static final int CORE_TYPE = R.styleable.CustomWebView_core_type;
}
