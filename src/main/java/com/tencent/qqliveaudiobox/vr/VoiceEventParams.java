/*
 * Extends the shared event parameters with the identity getters that the DT reporting component
 * asks for. Account-derived values come from AccountManager only after the video SDK is
 * initialized and an account exists; otherwise they are an empty string. Proxy-derived values come
 * from ProxyInfo through ProxyLocator. Several getters return a fixed null or 0. DTReportImpl also
 * creates one of these to fill login fields into queued events.
 */
package com.tencent.qqliveaudiobox.vr;

import com.tencent.qqlive.module.videoreport.dtreport.api.IDTParamProvider;
import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.ktvideosdk.KTVideoSDKHelper;
import com.tencent.qqliveaudiobox.login.LoginModule;
import com.tencent.qqliveaudiobox.login.constans.LoginType;
import com.tencent.qqliveaudiobox.loginimpl.LoginTypeUtils;
import com.tencent.qqliveaudiobox.proxy.ProxyInfo;
import com.tencent.qqliveaudiobox.proxy.ProxyLocator;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActionActivity;
import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.smartscreen.video.api.KTAccountInfo;

class VoiceEventParams extends BaseEventParams implements IDTParamProvider {
    /**
     * Returns the account's raw loginType string, which getMainLogin reports; it is empty before
     * SDK initialization or when there is no account.
     */
    public static String getLoginType() {
        if (KTVideoSDKHelper.isSdkInitialized()) {
            KTAccountInfo account = AccountManager.getInstance().getAccountInfo();
            final String loginType;
            if (account != null) {
                loginType = account.loginType;
                return loginType;
            }
        }
        return "";
    }

    @Override
    public String getCallFrom() {
        // Reports the last URI that ActionActivity recorded as the call source.
        return ActionActivity.getLastUri();
    }

    @Override
    public String getAdCode() {
        return null;
    }

    @Override
    public String getSIMType() {
        return null;
    }

    @Override
    public String getActiveInfo() {
        return null;
    }

    @Override
    public String getCallScheme() {
        return null;
    }

    @Override
    public String getGuid() {
        return AppConfig.getTvGuid();
    }

    @Override
    public boolean isColdStart() {
        return LoginModule.isFront();
    }

    @Override
    public int getStartType() {
        return 0;
    }

    @Override
    public String getOaid() {
        return null;
    }

    /**
     * Returns the account's vUserId, the same value that BaseEventParams writes as vuserid.
     */
    @Override
    public String getAccountID() {
        if (KTVideoSDKHelper.isSdkInitialized()) {
            KTAccountInfo account = AccountManager.getInstance().getAccountInfo();
            if (account != null) {
                return account.vUserId;
            }
        }
        return "";
    }

    @Override
    public String getTid() {
        return null;
    }

    @Override
    public String getFactoryChannelId() {
        return null;
    }

    @Override
    public String getOmgbzid() {
        // Reads the business id from the located ProxyInfo on every call.
        return ProxyLocator.getInstance(ProxyInfo.class).getOmgBizId();
    }

    @Override
    public String getMainLogin() {
        return getLoginType();
    }

    @Override
    public String getModifyChannelId() {
        return ProxyLocator.getInstance(ProxyInfo.class).getAppId();
    }

    @Override
    public String getQQ() {
        // The QQ number goes through String.valueOf, so a numeric value of 12345 becomes "12345".
        return String.valueOf(ProxyLocator.getInstance(ProxyInfo.class).getQqNumber());
    }

    @Override
    public String getWxOpenID() {
        if (KTVideoSDKHelper.isSdkInitialized()) {
            KTAccountInfo account = AccountManager.getInstance().getAccountInfo();
            // The openId is returned only when the parsed login type is WX. For a QQ login this
            // gives an empty string, and getQQOpenID returns the openId instead.
            if (account != null && LoginTypeUtils.parseLoginType(account.loginType) == LoginType.WX
            ) {
                return account.openId;
            }
        }
        return "";
    }

    @Override
    public String getQQOpenID() {
        if (KTVideoSDKHelper.isSdkInitialized()) {
            KTAccountInfo account = AccountManager.getInstance().getAccountInfo();
            // Same as getWxOpenID, but for QQ logins.
            if (account != null && LoginTypeUtils.parseLoginType(account.loginType) == LoginType.QQ) {
                return account.openId;
            }
        }
        return "";
    }

    @Override
    public String getWbOpenID() {
        return null;
    }

    @Override
    public String getWxUnionID() {
        return null;
    }

}
