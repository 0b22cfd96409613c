/*
 * Names, as resource IDs, the same three privacy dialog layouts that DataBinderMapperImpl
 * registers for data binding.
 */
package com.tencent.qqliveaudiobox.loginimpl;

public final class LoginImplLayouts {

    public static final int LAYOUT_PRIVACY_DIALOG = R.layout.loginimpl_module_login_dialog_check_privacy;

    public static final int LAYOUT_PRIVACY_DIALOG_EX = R.layout.loginimpl_module_login_dialog_check_privacy_ex;

    public static final int LAYOUT_PRIVACY_HOME_SCREEN = R.layout.loginimpl_module_login_dialog_check_privacy_rox_home_screen;
}
