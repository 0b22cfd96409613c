/*
 * Collects four dimension resource IDs of the login module as int constants; the values are
 * resource IDs, not pixel sizes.
 */
package com.tencent.qqliveaudiobox.loginimpl;

public final class LoginImplDimens {

    public static final int DIMEN_LOGIN_ICON = R.dimen.login_icon;

    public static final int DIMEN_LOGIN_MARGIN = R.dimen.login_margin;

    public static final int DIMEN_LOGIN_PADDING = R.dimen.login_padding;

    public static final int DIMEN_LOGIN_HEIGHT = R.dimen.login_height;
}
