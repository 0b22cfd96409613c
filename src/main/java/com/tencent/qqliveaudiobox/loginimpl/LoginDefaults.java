/*
 * Holds one shared integer flag constant for the login module, set to 1.
 */
package com.tencent.qqliveaudiobox.loginimpl;

/**
 * 登录模块的常量。
 */
public class LoginDefaults {

    public static final int DEFAULT_FLAG = 1;
}
