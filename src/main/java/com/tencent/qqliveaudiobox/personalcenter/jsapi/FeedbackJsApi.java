/*
 * Connects a feedback web page to the app. The page calls getInfo with a JSON key to get app,
 * login or user details, and calls log to write debug lines. It calls closePage, hideLoading or
 * uploadLog to pass requests to the single FeedbackCallback set through setCallback. Replies are
 * strings built by H5Utils.buildJsApiReturnMsg with code 0, so the page sees success even when a
 * lookup threw and left fields empty. The WebView calls these methods on its own bridge thread, so
 * listener methods run there rather than on the main thread.
 */
package com.tencent.qqliveaudiobox.personalcenter.jsapi;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.tencent.qqliveaudiobox.account.AccountManager;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.storage.GlobalStorage;
import com.tencent.qqlivetv.base.tvid.tvuuid.UuidManager;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.smartscreen.video.account.vip.VipInfoManager;
import com.tencent.smartscreen.video.api.KTAccountInfo;
import com.tencent.smartscreen.video.api.VideoServiceLocator;
import com.tencent.smartscreen.video.utils.H5Utils;
import com.lanvenex.aiagent.base.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackJsApi {

    private static final String TAG = "FeedbackJSApi";

    /**
     * Receives the page's requests. It stays null until setCallback is called, and while null
     * those requests are only logged.
     */
    private FeedbackCallback listener;

    /**
     * Collects device and build identifiers into one JSON object under "appInfo"; androidid and
     * guid both carry the TV guid. A JSONException stops filling at the failing key and is logged,
     * and the partial object is still returned with code 0.
     */
    private String getAppInfo() {
        JSONObject appInfo = new JSONObject();
        try {
            appInfo.put("appversion", AppConfig.getAppVersionName());
            appInfo.put("app_name", AppConfig.getAppName());
            appInfo.put("macaddress", NetworkUtils.getWifiMacAddress(AppContext.getContext()));
            appInfo.put("channelid", AppConfig.getOemId());
            appInfo.put("androidid", AppConfig.getTvGuid());
            appInfo.put("guid", AppConfig.getTvGuid());
            appInfo.put("qua", AppConfig.getPlayerSign());
            appInfo.put("uuid", UuidManager.getInstance().getUuid());
            appInfo.put("tv_name", "智慧屏");
            appInfo.put("tvskey", AppConfig.getTvGuidCode());
        } catch (JSONException e) {
            TvLog.error(TAG, "getAppInfo Exception:" + e.getMessage());
        }
        HashMap<String, Object> value2 = new HashMap<>();
        value2.put("appInfo", appInfo);
        return H5Utils.buildJsApiReturnMsg(0, "getAppInfo success", value2);
    }

    /**
     * Builds the "login" object from the current account. With no account, each account field
     * falls back to an empty string except is_vip, which becomes false; the license-account and
     * VIP fields are filled either way. Any exception is logged, and the fields set up to that
     * point are still returned.
     */
    private String getLoginInfo() {
        KTAccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        boolean isLogin = accountInfo != null;

        JSONObject loginInfo = new JSONObject();
        try {
            loginInfo.put("nick", isLogin ? accountInfo.nickname : "");
            loginInfo.put("kt_nick_name", isLogin ? accountInfo.nickname : "");
            loginInfo.put("face", isLogin ? accountInfo.avatar : "");
            loginInfo.put("kt_login", isLogin ? accountInfo.loginType : "");
            loginInfo.put("main_login", isLogin ? accountInfo.loginType : "");
            loginInfo.put("vuserid", isLogin ? accountInfo.vUserId : "");
            loginInfo.put("vusession", isLogin ? accountInfo.vuSession : "");
            loginInfo.put("openid", isLogin ? accountInfo.openId : "");
            loginInfo.put("access_token", isLogin ? accountInfo.accessToken : "");
            loginInfo.put("kt_userid", isLogin ? accountInfo.vUserId : "");
            loginInfo.put("is_expired", isLogin ? accountInfo.isExpired : "");
            loginInfo.put("oauth_consumer_key", isLogin ? accountInfo.appId : "");
            loginInfo.put("is_vip", isLogin ? accountInfo.isVip : false);
            loginInfo.put("appid", isLogin ? accountInfo.appId : "");
            loginInfo.put("kt_license_account", GlobalStorage.getGlobalString("license_account", ""));
            loginInfo.put("license_account", GlobalStorage.getGlobalString("license_account", ""));
            loginInfo.put("kt_func_flag", "0");
            loginInfo.put("vip_infos", VipInfoManager.getInstance().getCurrentVip());

        } catch (Exception e) {
            TvLog.error(TAG, "getLoginInfo Exception:" + e.getMessage());
        }
        HashMap<String, Object> value1 = new HashMap<>();
        value1.put("login", loginInfo);
        return H5Utils.buildJsApiReturnMsg(0, "getLoginInfo success", value1);
    }

    /**
     * Reports state 0 with nickname, avatar, openid and token when the account service says a user
     * is logged in, otherwise state 1 with a message. The details come from AccountManager, not
     * from the account service. Any exception is logged, and userInfo is returned with the fields
     * set before it.
     */
    private String getUserInfo() {
        HashMap<String, Object> value = new HashMap<>();
        JSONObject userInfo = new JSONObject();
        try {
            //用户登录
            boolean isLogin = VideoServiceLocator.getAccountService().isLogin();
            if (isLogin) {
                KTAccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                userInfo.put("nick", accountInfo.nickname);
                userInfo.put("face", accountInfo.avatar);
                userInfo.put("openid", accountInfo.openId);
                userInfo.put("access_token", accountInfo.accessToken);
                userInfo.put("state", 0);
            } else {
                //未登录
                userInfo.put("msg", "未登录");
                userInfo.put("state", 1);
            }
        } catch (Exception e) {
            TvLog.error(TAG, "getUserInfo Exception:" + e.getMessage());
        }
        value.put("userInfo", userInfo);

        return H5Utils.buildJsApiReturnMsg(0, "getUserInfo success", value);
    }

    @JavascriptInterface
    public String closePage(String jsonStr) {
        TvLog.info(TAG, "closePage json:" + jsonStr);
        if (listener != null) {
            listener.onClosePage();
        }
        return H5Utils.buildJsApiReturnMsg(0, "closePage success", null);
    }

    /**
     * Replaces any earlier listener; passing null leaves the page requests with only their
     * logging.
     */
    public void setCallback(FeedbackCallback listener) {
        this.listener = listener;
    }

    /**
     * Parses jsonStr and picks a builder by its "key" value: "userInfo", "login" and "appInfo"
     * return that builder's reply directly. An unknown key, a missing key or unparsable JSON falls
     * through to a reply holding the key and an empty value object, still with code 0. Example:
     * {"key":"volume"} yields key "volume" with value {}.
     */
    @JavascriptInterface
    public String getInfo(String jsonStr) {
        TvLog.info(TAG, "getInfo json:" + jsonStr);
        HashMap<String, Object> value = new HashMap<>();
        // Declared outside the try so the fallback reply can echo it; it stays null if parsing
        // failed before the key was read.
        String key = null;
        try {
            key = new JSONObject(jsonStr).getString("key");
            if ("userInfo".equals(key)) {
                return getUserInfo();
            } else if ("login".equals(key)){
                return getLoginInfo();
            } else if ("appInfo".equals(key)) {
                return getAppInfo();
            }
        } catch (Exception e) {
            TvLog.error(TAG, "getInfo Exception:" + e.getMessage());
        }

        value.put("key", key);
        value.put("value", new JSONObject());
        return H5Utils.buildJsApiReturnMsg(0, "getInfo success", value);
    }

    @JavascriptInterface
    public String hideLoading(String json) {
        TvLog.info(TAG, "hideLoading json:" + json);
        if (listener != null) {
            listener.onHideLoading();
        }
        return H5Utils.buildJsApiReturnMsg(0, "hideLoading success", null);
    }

    /**
     * Writes the page's "msg" field at debug level, and an empty msg is dropped. A missing msg or
     * malformed JSON is logged at info level instead, and the reply reports success in every case.
     */
    @JavascriptInterface
    public String log(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String msg = jsonObject.getString("msg");
            if (!TextUtils.isEmpty(msg)) {
                TvLog.debug(TAG, msg);
            }
        } catch (JSONException e) {
            TvLog.info(TAG, "log failed:" + e.getMessage());
        }

        return H5Utils.buildJsApiReturnMsg(0, "log success", null);
    }

    /**
     * Takes no argument and returns nothing, so the page gets no reply; any upload is left to the
     * listener.
     */
    @JavascriptInterface
    public void uploadLog() {
        TvLog.info(TAG, "uploadLog");
        if (listener != null) {
            listener.onUploadLog();
        }
    }
}
