package com.tencent.ktsdk.ktplayerkit.base.dependence;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerUserInfo;

/**
 * Host callback for login changes; both old and new account types are passed.
 */
public interface IAccount extends IBaseDependence{

    /**
     * 刷新登录态信息
     * @param oldAccountType 旧的账号类型
     * @param newAccountType 新的账号类型
     * @param user 用户信息
     */
    void refreshLoginState(int oldAccountType, int newAccountType, KTPlayerUserInfo user);

}
