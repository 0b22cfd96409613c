/*
 * Reacts to the player's login state reports by clearing the cached account info. It clears it
 * when no user is given, or when the reported user matches the cached one. The loginState and
 * changeCode values are not used.
 */
package com.tencent.smartscreen.video.player.bridge.impl;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerUserInfo;
import com.tencent.ktsdk.ktplayerkit.base.dependence.IAccount;
import com.tencent.smartscreen.video.account.AccountConfig;
import com.tencent.smartscreen.video.account.AccountInfo;

public class AccountLoginListener implements IAccount {
    /**
     * Having no cached account counts as the same user, so the clear is still called.
     */
    private boolean isSameUser(KTPlayerUserInfo userInfo, AccountInfo accountInfo) {
        if (accountInfo == null) {
            return true;
        }

        return userInfo.getVuserId().equals(accountInfo.vUserId);
    }

    @Override
    public void refreshLoginState(int loginState, int changeCode, KTPlayerUserInfo userInfo) {
        // A report with no user info clears the cache whatever the login state is.
        if (userInfo == null) {
            AccountConfig.clearAccountInfo();
            return;
        }

        AccountInfo accountInfo = AccountConfig.getAccountInfo();
        if (isSameUser(userInfo, accountInfo)) {
            AccountConfig.clearAccountInfo();
        }
    }
}
