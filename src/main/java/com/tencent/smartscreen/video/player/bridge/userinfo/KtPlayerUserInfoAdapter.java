/*
 * Turns an AccountInfo into the player kit's KTPlayerUserInfo, including a cookie string built by
 * LoginParamsBuilder. getUserInfo rebuilds from the held account on every call, so the result
 * reflects that account's fields at call time. A null or expired account yields a fresh, empty
 * KTPlayerUserInfo. Otherwise the vuser pair is set, and the login type chosen by
 * KtLoginType.fromCode decides the login fields and cookie.
 */
package com.tencent.smartscreen.video.player.bridge.userinfo;

import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerUserInfo;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.smartscreen.video.account.AccountConfig;
import com.tencent.smartscreen.video.account.AccountInfo;

public class KtPlayerUserInfoAdapter {
    private final AccountInfo account;

    public KtPlayerUserInfoAdapter(AccountInfo account) {
        this.account = account;
    }

    private static KTPlayerUserInfo buildUserInfo(AccountInfo accountInfo) {
        KTPlayerUserInfo userInfo = new KTPlayerUserInfo();
        if (accountInfo == null) {
            return userInfo;
        }

        if (accountInfo.expired) {
            KTLog.e("KtPlayerUserInfoAdapter", "get Player Account expired; accountInfo = [" + accountInfo + "]. return empty");
            return userInfo;
        }

        // The vuser ID and session go into both the user info and the builder before the switch,
        // so every cookie built below begins with vuserid and vusession when they are non-empty.
        userInfo.setVuser(accountInfo.vUserId, accountInfo.vuSession);

        LoginParamsBuilder loginParamsBuilder = new LoginParamsBuilder();
        loginParamsBuilder.setVuserId(accountInfo.vUserId);
        loginParamsBuilder.setVuSession(accountInfo.vuSession);

        // For None the switch hits default, so only the vuser pair is set, with no login type and
        // no cookie.
        KtLoginType loginType = KtLoginType.fromCode(accountInfo.loginType);
        switch (loginType) {
            case QQ:
                userInfo.setLoginType(KTPlayerUserInfo.LOGINTYPE.LOGIN_QQ);
                // Only QQ also fills the open API credentials, reusing the QQ app ID from
                // AccountConfig with the fixed "qzone" value.
                userInfo.setOpenApi(accountInfo.openId, accountInfo.accessToken, AccountConfig.getQqAppId(), "qzone");

                loginParamsBuilder.loginByQq(AccountConfig.getQqAppId(), accountInfo.openId, accountInfo.accessToken);
                userInfo.setLoginCookie(loginParamsBuilder.build());
                break;
            case WX:
                userInfo.setLoginType(KTPlayerUserInfo.LOGINTYPE.LOGIN_WX);
                loginParamsBuilder.loginByWx("YOUR_WX_APP_ID", AccountConfig.getWxOpenId(), accountInfo.accessToken);
                userInfo.setLoginCookie(loginParamsBuilder.build());
                break;
            case PH:
            // PH and VU share one path: login type OTHERS and a cookie whose main_login is vu,
            // carrying only the vuser fields.
            case VU:
                userInfo.setLoginType(KTPlayerUserInfo.LOGINTYPE.OTHERS);
                loginParamsBuilder.loginByVu();
                userInfo.setLoginCookie(loginParamsBuilder.build());
                break;
            default:
                break;
        }

        return userInfo;
    }

    public KTPlayerUserInfo getUserInfo() {
        return buildUserInfo(account);
    }
}
