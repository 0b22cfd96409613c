// Stand-in for the AdCore SDK's session manager (outside code, not served): keeps the session
// values the ad code sets (ids, login, device, blocked list) and hands them back.
package com.tencent.adcore.service;

import java.util.List;

public class AdCoreSessionManager {
    private static final AdCoreSessionManager INSTANCE = new AdCoreSessionManager();

    private AsyncDataGetter dataGetter;
    private List<String> blockedList;
    private boolean enabled = true;
    private String channelId = "";
    private int retryLimit = 3;
    private String userId = "";
    private int playTimeout = 5000;
    private String appKey = "";
    private String guid = "";
    private String imei = "";
    private String country = "";
    private String platform = "";
    private String operator = "";
    private String carrier = "";
    private String sessionId = "";
    private String deviceToken = "";
    private String device = "";
    private String appId = "";
    private String loginCookie = "";
    private String mid = "";
    private String oauthConsumerKey = "";
    private String openId = "";
    private int pu = 0;
    private String skey = "";
    private String uin = "";

    public static AdCoreSessionManager getInstance() {
        return INSTANCE;
    }

    public void setAsyncDataGetter(AsyncDataGetter getter) {
        this.dataGetter = getter;
    }

    public void setDataGetter(AsyncDataGetter getter) {
        this.dataGetter = getter;
    }

    public List<String> getBlockedList() {
        return blockedList;
    }

    public void setBlockedList(List<String> blocked, boolean refresh) {
        this.blockedList = blocked;
    }

    public boolean isAdEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVip() {
        return false;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelName(String channel) {
        this.channelId = channel;
    }

    public void setGuidValue(String guid) {
        this.guid = guid;
    }

    public void setImeiValue(String imei) {
        this.imei = imei;
    }

    public void setOperatorName(String operator) {
        this.operator = operator;
    }

    public void setCountryCode(String country) {
        this.country = country;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getPlayTimeout() {
        return playTimeout;
    }

    public void setPlayTimeout(int playTimeout) {
        this.playTimeout = playTimeout;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device == null ? "" : device;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getLoginCookie() {
        return loginCookie;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getOauthConsumerKey() {
        return oauthConsumerKey;
    }

    public void setOauthConsumerKey(String oauthConsumerKey) {
        this.oauthConsumerKey = oauthConsumerKey;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getPu() {
        return pu;
    }

    public void setPu(int pu) {
        this.pu = pu;
    }

    public String getSkey() {
        return skey;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getQq() {
        return uin;
    }

    public int getDeviceLevel() {
        android.content.Context ctx = com.tencent.adcore.utility.AdCoreUtils.CONTEXT;
        if (ctx == null) {
            return 0;
        }
        android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
        ((android.app.ActivityManager) ctx.getSystemService(android.content.Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return (int) (info.totalMem >> 30);
    }
}
