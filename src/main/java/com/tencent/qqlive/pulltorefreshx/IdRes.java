package com.tencent.qqlive.pulltorefreshx;

/** View ids of the loading header and footer layouts (LayoutRes) and of the loading layouts themselves. */
public final class IdRes {
    public static final int HEADER_LABEL = R.id.pulltorefreshx_header_label;
    public static final int HEADER_ARROW = R.id.pulltorefreshx_header_arrow;
    public static final int HEADER_LOADING = R.id.pulltorefreshx_header_loading;
    public static final int FOOTER_ICON = R.id.pulltorefreshx_footer_icon;
    public static final int FOOTER_LABEL = R.id.pulltorefreshx_footer_label;
    public static final int FOOTER_LOADING = R.id.pulltorefreshx_footer_loading;
    public static final int headerLoadingLayout = R.id.pulltorefreshx_header_loading_layout;
    public static final int footerLoadingLayout = R.id.pulltorefreshx_footer_loading_layout;
}
