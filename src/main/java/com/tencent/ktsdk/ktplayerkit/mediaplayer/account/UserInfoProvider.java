/*
 * A single-method source through which a caller supplies the current user info.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.account;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerUserInfo;

public interface UserInfoProvider {
    /**
     * 获取用户信息
     * @return 返回用户信息
     */
    KTPlayerUserInfo getUserInfo();
}
