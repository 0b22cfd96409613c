/*
 * Holds the account the player requests a video with, as plain fields that each have a getter and
 * a setter, or a grouped setter for fields that belong together. All string fields start as empty
 * strings. The login type starts as OTHERS. The CDN header map starts as null. `equalsTo` decides
 * whether two instances stand for the same account by comparing only a subset of the fields.
 * `toString` prints only the uin, the login type and the VIP flag.
 */
package com.tencent.ktsdk.ktplayerkit.api.player.data;

import android.text.TextUtils;

import java.util.Map;

/**
 * 播放用户信息: the account the player requests the video with.
 */
public class KTPlayerUserInfo {
    public enum LOGINTYPE { OTHERS, LOGIN_QQ, LOGIN_WX }

    /**
     * String fields start empty, so each getter returns a non-null value until a setter is passed
     * null.
     */
    private String uin = "";
    private String loginCookie = "";
    private String openId = "";
    private String accessToken = "";
    private String oauthConsumeKey = "";
    private String pf = "";
    private LOGINTYPE loginType = LOGINTYPE.OTHERS;
    private String vuserId = "";
    private String vuSession = "";
    private String wxOpenID = "";
    private boolean vip;
    /**
     * No default is set here, so `getCdnHttpHeader` returns null until `setCdnHttpHeader` is
     * called. The setter stores the caller's map reference itself, not a copy.
     */
    private Map<String, String> cdnHttpHeader;

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getLoginCookie() {
        return loginCookie;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    /**
     * All four open-API fields are replaced on every call, and a null argument overwrites any
     * earlier value.
     */
    public void setOpenApi(String openId, String accessToken, String oauthConsumeKey, String pf) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.oauthConsumeKey = oauthConsumeKey;
        this.pf = pf;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOauthConsumeKey() {
        return oauthConsumeKey;
    }

    public String getPf() {
        return pf;
    }

    public LOGINTYPE getLoginType() {
        return loginType;
    }

    public void setLoginType(LOGINTYPE loginType) {
        this.loginType = loginType;
    }

    public String getVuserId() {
        return vuserId;
    }

    /**
     * The session can only be set here, together with the user id.
     */
    public void setVuser(String vuserId, String vuSession) {
        this.vuserId = vuserId;
        this.vuSession = vuSession;
    }

    public String getWxOpenID() {
        return wxOpenID;
    }

    public void setWxOpenID(String wxOpenID) {
        this.wxOpenID = wxOpenID;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public Map<String, String> getCdnHttpHeader() {
        return cdnHttpHeader;
    }

    public void setCdnHttpHeader(Map<String, String> cdnHttpHeader) {
        this.cdnHttpHeader = cdnHttpHeader;
    }

    /**
     * Same account: same uin, cookie, login type, open id, access token, vuserid and vip state.
     */
    public boolean equalsTo(KTPlayerUserInfo other) {
        // `TextUtils.equals` counts two nulls as equal but null and "" as different. The `pf`,
        // `oauthConsumeKey`, `wxOpenID`, `vuSession` and `cdnHttpHeader` fields are ignored, so
        // two objects that differ only in `wxOpenID` compare equal.
        return other != null && vip == other.vip && loginType == other.loginType
                && TextUtils.equals(uin, other.uin) && TextUtils.equals(loginCookie, other.loginCookie)
                && TextUtils.equals(openId, other.openId) && TextUtils.equals(accessToken, other.accessToken)
                && TextUtils.equals(vuserId, other.vuserId);
    }

    @Override
    public String toString() {
        // Cookie, tokens and every id except uin are left out of the string.
        return "KTPlayerUserInfo{uin=" + uin + ", loginType=" + loginType + ", vip=" + vip + "}";
    }
}
