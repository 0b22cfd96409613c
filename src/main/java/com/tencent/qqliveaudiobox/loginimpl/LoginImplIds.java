/*
 * Gathers the R ids of the views the login dialogs find, as int constants that callers can read
 * here instead of in R.
 */
package com.tencent.qqliveaudiobox.loginimpl;

/**
 * View ids the login dialogs look up, read through the R class.
 */
public final class LoginImplIds {
    public static final int RETRY_VIEW = R.id.login_retry;
    public static final int AGREE_CHECKBOX = R.id.login_agree_checkbox;
    public static final int AGREE_TEXT = R.id.login_agree_text;
    /**
     * Holds the same id as ViewIds.layoutTop.
     */
    public static final int ROOT_LAYOUT = R.id.login_layout_top;
    public static final int CLOSE_LAYOUT = R.id.login_close_layout;
    public static final int LOADING_VIEW = R.id.login_loading_view;
    public static final int FOOTER_VIEW = R.id.login_footer;
    public static final int TIP_TEXT = R.id.login_tip_text;
    public static final int close_button = R.id.login_close_button;
    /**
     * Holds the same id as CLOSE_LAYOUT, so either name finds the same close layout.
     */
    public static final int close_layout = R.id.login_close_layout;
}
