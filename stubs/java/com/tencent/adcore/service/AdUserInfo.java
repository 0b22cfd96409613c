// Stand-in for the AdCore SDK's user info (outside code, not served): the signed-in ids the ad
// session holds.
package com.tencent.adcore.service;

public class AdUserInfo {
    private static final AdUserInfo INSTANCE = new AdUserInfo();

    public static AdUserInfo getInstance() {
        return INSTANCE;
    }

    public String getOpenId() {
        return AdCoreSessionManager.getInstance().getOpenId();
    }

    public String getAppId() {
        return AdCoreSessionManager.getInstance().getAppId();
    }

    public String getConsumerId() {
        return AdCoreSessionManager.getInstance().getOauthConsumerKey();
    }
}
