package com.tencent.smartscreen.video.api;

/**
 * 账号状态变更监听
 */
public interface AccountCallback {
    /**
     * 登录状态变更
     * @param login true 成功；false 失败
     */
    void onLoginStateChanged(boolean login, KTAccountInfo userInfo);

    /**
     * 更新用户信息回调
     */
    void onUserInfo(KTAccountInfo userInfo);
}
