package com.tencent.qqliveaudiobox.loginimpl;

/**
 * Colour resource ids of the login layouts: On for the dark (landscape) look, Off for the light one.
 */
public final class LoginImplColors {
    public static final int titleOn = R.color.login_title_on;
    public static final int titleOff = R.color.login_title_off;
    public static final int textOn = R.color.login_text_on;
    public static final int textOff = R.color.login_text_off;
    public static final int descriptionOn = R.color.login_description_on;
    public static final int descriptionOff = R.color.login_description_off;
}
