/*
 * Exposes the login title and message string resource IDs as constants, to be resolved through
 * Resources.
 */
package com.tencent.qqliveaudiobox.loginimpl;

public final class LoginImplStrings {


    public static final int STRING_LOGIN_TITLE = R.string.loginimpl_login_title;

    public static final int STRING_LOGIN_MESSAGE = R.string.loginimpl_login_message;
}
