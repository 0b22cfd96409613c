/*
 * Exposes the login dialog's style resource ID as a single constant.
 */
package com.tencent.qqliveaudiobox.loginimpl;

public final class LoginImplStyles {

    public static final int STYLE_LOGIN_DIALOG = R.style.loginimpl_LoginDialog;

}
