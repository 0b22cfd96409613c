/*
 * Static read-only access to the signed-in account for requests and reports. Most methods call
 * AccountManager.getInstance on every call. The VIP list comes from VipInfoManager, the app
 * version and channel from AppConfig, the host from HttpUrlHelper, and the OTT app id from
 * VideoServiceLocator. Several public names give the same answer, so callers using any of them
 * stay consistent.
 */
package com.tencent.smartscreen.video.account;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.smartscreen.video.account.vip.VipInfo;
import com.tencent.smartscreen.video.account.vip.VipInfoManager;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import java.util.List;

/**
 * Static reads of the signed-in account for the SDK's requests and reports, all answered by
 * AccountManager. Cloud error codes go to AccountManager.checkLoginExpired with the module name.
 */
public class AccountConfig {

    /**
     * The singleton is looked up on each call rather than cached in a field.
     */
    private static AccountManager manager() {
        return AccountManager.getInstance();
    }

    public static AccountInfo getAccountInfo() {
        return manager().getAccount();
    }

    public static boolean isLoggedIn() {
        return manager().hasAccount();
    }

    public static boolean isExpired() {
        return manager().isExpired();
    }

    /**
     * Gives the same answer as isExpired.
     */
    public static boolean isLoginExpired() {
        return manager().isExpired();
    }

    public static boolean isVip() {
        return manager().isVip();
    }

    public static String getVuserId() {
        return manager().getVUserId();
    }

    /**
     * Gives the same answer as getVuserId.
     */
    public static String getVuid() {
        return manager().getVUserId();
    }

    public static String getVuSession() {
        return manager().getVuSession();
    }

    public static String getAccessToken() {
        return manager().getAccessToken();
    }

    public static String getOpenId() {
        return manager().getOpenId();
    }

    public static String getWxOpenId() {
        // The open id is returned only when kt_login is "wx"; for "qq" or anything else the result
        // is "".
        return TextUtils.equals(getKtLogin(), "wx") ? getOpenId() : "";
    }

    public static String getAppId() {
        return manager().getAppId();
    }

    public static String getQqAppId() {
        return manager().getQqAppId();
    }

    public static String getOttAppId() {
        // Before VideoServiceLocator has a config this returns "" instead of throwing.
        return VideoServiceLocator.getConfig() != null ? VideoServiceLocator.getConfig().appId : "";
    }

    public static String getKtLogin() {
        return manager().getKtLogin();
    }

    public static String getAccountType() {
        // The account type is simply the kt_login value.
        return getKtLogin();
    }

    public static String getAccountId() {
        return manager().getKtUserId();
    }

    public static String getQqAccountId() {
        // The open id is returned only when kt_login is "qq"; otherwise the result is "".
        return TextUtils.equals(getKtLogin(), "qq") ? getOpenId() : "";
    }

    public static List<VipInfo> getVipInfoList() {
        return VipInfoManager.getInstance().getVipList();
    }

    public static String getVersionName() {
        return AppConfig.getAppVersion();
    }

    public static String getServerHost() {
        return HttpUrlHelper.getTvDomain();
    }

    public static String getChannelId() {
        return AppConfig.getAppName();
    }

    public static void logout() {
        manager().doLogout();
    }

    /**
     * Same as logout: both call doLogout, and nothing else is cleared.
     */
    public static void clearAccountInfo() {
        manager().doLogout();
    }

    /**
     * Passes on whatever checkLoginExpired returns for this module and code; the next three
     * methods do exactly the same.
     */
    public static boolean handleCloudError(String module, int code) {
        return manager().checkLoginExpired(module, code);
    }

    public static boolean handleCloudFailure(String module, int code) {
        return manager().checkLoginExpired(module, code);
    }

    public static boolean checkErrorCode(String module, int code) {
        return manager().checkLoginExpired(module, code);
    }

    public static boolean handleErrorCode(String module, int code) {
        return manager().checkLoginExpired(module, code);
    }
}
