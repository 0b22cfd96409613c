package com.tencent.qqliveaudiobox.login.constans;

/**
 * 登录状态
 */

public enum LoginState {
    //  未登录
    EMPTY,
    //  已过期
    EXPIRED,
    //  已登录并且未过期
    VALID
}
