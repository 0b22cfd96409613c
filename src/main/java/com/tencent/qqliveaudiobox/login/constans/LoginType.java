package com.tencent.qqliveaudiobox.login.constans;

/**
 * 当前登录用户登录类型
 */

public enum LoginType {
    //  未登录
    NO,
    //  QQ登录
    QQ,
    //  微信登录
    WX,
    //  手机号登录
    PH
}
