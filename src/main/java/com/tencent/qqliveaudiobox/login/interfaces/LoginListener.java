/*
 * Base class for login event callbacks: every hook has an empty body, so a subclass overrides only
 * the events it cares about and ignores the rest.
 */
package com.tencent.qqliveaudiobox.login.interfaces;

import com.tencent.smartscreen.video.api.KTAccountInfo;

public abstract class LoginListener {

    /**
     * 开始登录。
     */
    public void onLoginStart() {
    }

    /**
     * 登录结束。
     */
    public void onLoginFinish(boolean isSuccess, KTAccountInfo account) {
    }

    /**
     * 取消登录。
     */
    public void onLoginCancel() {

    }

    /**
     * 点击登出。
     */
    public void onLogout() {
    }

    public void onLoginError() {
    }

}
