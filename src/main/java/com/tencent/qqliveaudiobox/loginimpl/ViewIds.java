/*
 * Gathers, as int constants, the view ids that the login layouts' bindings find.
 */
package com.tencent.qqliveaudiobox.loginimpl;

/**
 * View ids the login layouts' bindings look up, read through the R class.
 */
public final class ViewIds {
    /**
     * Holds the same id as LoginImplIds.ROOT_LAYOUT.
     */
    public static final int layoutTop = R.id.login_layout_top;
    public static final int layoutBottom = R.id.login_layout_bottom;
    public static final int layoutExtra = R.id.login_layout_extra;
    public static final int textFirst = R.id.login_text_first;
    /**
     * Holds the same id as LoginImplIds.LOADING_VIEW.
     */
    public static final int loadingView = R.id.login_loading_view;
    public static final int textSecond = R.id.login_text_second;
    public static final int layoutAction = R.id.login_layout_action;
    public static final int dividerView = R.id.login_divider;
    public static final int imageLogo = R.id.login_image_logo;
}
