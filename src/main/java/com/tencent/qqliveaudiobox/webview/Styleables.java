package com.tencent.qqliveaudiobox.webview;

import com.tencent.qqlive.audiobox.R;

/**
 * The web page view's XML attributes, read through the R class.
 */
public final class Styleables {
    public static final int[] h5BaseView = R.styleable.H5BaseView;
    public static final int h5BaseViewUseWebView = R.styleable.H5BaseView_useWebView;
    public static final int h5BaseViewUseCache = R.styleable.H5BaseView_useCache;
}
