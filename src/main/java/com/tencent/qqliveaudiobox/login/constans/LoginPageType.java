package com.tencent.qqliveaudiobox.login.constans;

/**
 * 登录页样式
 */
public enum LoginPageType {
    //  打开当前页登录页
    CURRENT_PAGE,
    //  打开登录页Activity
    ACTIVITY,
    //  打开登录页Dialog
    DIALOG
}
