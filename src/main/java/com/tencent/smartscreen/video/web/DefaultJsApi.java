/*
 * Exposes methods to the page's JavaScript through @JavascriptInterface. Each method takes a JSON
 * string and answers with a string built by H5Utils.buildJsApiReturnMsg. Login, payment and page
 * events from the page are parsed into AccountInfo, VipAccountInfo or VipInfo lists and handed to
 * a WebAccountListener. That listener is held weakly, and onLoginResult also receives the pullFrom
 * value fixed at construction. Query methods read AccountConfig, AppConfig or the H5Utils cache,
 * and many of the remaining methods only log and report success.
 */
package com.tencent.smartscreen.video.web;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.config.AppInfoHolder;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.log.upload.logmanage.LogUploadManager;
import com.tencent.qqlivetv.base.storage.LiteSharedPreferences;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.base.utils.JsonUtils;
import com.tencent.qqlivetv.base.web.jsapi.JsApi;
import com.tencent.smartscreen.video.account.AccountConfig;
import com.tencent.smartscreen.video.account.AccountInfo;
import com.tencent.smartscreen.video.account.vip.VipAccountInfo;
import com.tencent.smartscreen.video.account.vip.VipInfo;
import com.tencent.smartscreen.video.api.IKTAccountStatusListener;
import com.tencent.smartscreen.video.utils.H5Utils;
import com.tencent.smartscreen.video.utils.LoginChargeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultJsApi implements JsApi {
    private static final String TAG = "DefaultJsApi";

    /**
     * Fixed for the life of the bridge and passed unchanged as the last argument of every
     * onLoginResult call.
     */
    private final int pullFrom;
    /**
     * Held weakly so the bridge does not keep the listener alive. Every callback path calls get()
     * and silently skips the notification once the listener has been collected.
     */
    private final WeakReference<WebAccountListener> listenerRef;

    public DefaultJsApi(int pullFrom, WebAccountListener accountListener) {
        KTLog.i(TAG, "DefaultJsApi pullFrom=" + pullFrom);
        this.pullFrom = pullFrom;
        listenerRef = new WeakReference<>(accountListener);
    }

    /**
     * optString yields an empty string for a missing key, so absent fields become "" rather than
     * null, and expired is always forced to false. onlogin relies on this when it tests nick with
     * TextUtils.isEmpty.
     */
    private AccountInfo parseAccountInfo(JSONObject jsonObject) {
        AccountInfo infoObj = new AccountInfo();
        infoObj.expired = false;
        infoObj.openId = jsonObject.optString("openid");
        infoObj.token = jsonObject.optString("token");
        infoObj.nick = jsonObject.optString("nick");
        infoObj.face = jsonObject.optString("face");
        infoObj.thdAccountId = jsonObject.optString("thdAccountId");
        infoObj.thdAccountName = jsonObject.optString("thdAccountName");
        return infoObj;
    }

    private void notifyLoginResult(boolean result, int failCode, AccountInfo accountInfo) {
        WebAccountListener listener = listenerRef.get();
        if (listener != null) {
            listener.onLoginResult(result, failCode, accountInfo, pullFrom);
        }
    }

    /**
     * Returns the elements parsed before any JSONException. For an array of two objects followed
     * by a number, getJSONObject throws on the third element and the list holds 2 entries. An
     * empty or malformed string yields an empty list, which setInfo treats as nothing to report.
     */
    private List<VipInfo> parseVipInfoList(String vipinfos) {
        List<VipInfo> vipList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(vipinfos);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                VipInfo vipInfo = JsonUtils.fromJsonObject(jsonObject, VipInfo.class);
                KTLog.i(TAG, "parseVipInfo vipinfo=" + vipInfo);
                vipList.add(vipInfo);
            }
        } catch (JSONException e) {
            KTLog.printStackTrace(e);
        }
        return vipList;
    }

    /**
     * Same effect as closePage: both reach onClosePage, which WebLayout turns into
     * WebStateNotifier.notifyLogout.
     */
    @JavascriptInterface
    public String closeActivity(String json) {
        KTLog.i(TAG, "closeActivity json:" + json);
        WebAccountListener listener = listenerRef.get();
        if (listener != null) {
            listener.onClosePage();
        }
        return H5Utils.buildJsApiReturnMsg(0, "closeActivity success", null);
    }

    @JavascriptInterface
    public String closePage(String json) {
        KTLog.i(TAG, "closePage json:" + json);
        WebAccountListener listener = listenerRef.get();
        if (listener != null) {
            listener.onClosePage();
        }
        return H5Utils.buildJsApiReturnMsg(0, "closePage success", null);
    }

    /**
     * Only logs; no binding state is read or changed, and the reply is always success with no
     * data.
     */
    @JavascriptInterface
    public String delAllIotBind(String json) {
        KTLog.i(TAG, "delAllIotBind json:" + json);
        return H5Utils.buildJsApiReturnMsg(0, "delAllIotBind success", null);
    }

    /**
     * The map values are serialized by buildJsApiReturnMsg. androidid and guid both carry
     * AppConfig.getTvGuid(), and qua is the same value that getQUA returns.
     */
    @JavascriptInterface
    public String getAppInfo(String json) {
        KTLog.i(TAG, "jsapi getAppInfo json : " + json);
        HashMap<String, Object> retMap = new HashMap<>();
        String curver = "";
        retMap.put("appversion", curver);
        retMap.put("macaddress", "");
        retMap.put("channelid", AppConfig.getOemId());
        retMap.put("androidid", AppConfig.getTvGuid());
        retMap.put("guid", AppConfig.getTvGuid());
        retMap.put("qua", AppConfig.getPlayerSign());
        return H5Utils.buildJsApiReturnMsg(0, "getAppInfo success", retMap);
    }

    @JavascriptInterface
    public String getDeviceInfo(String json) {
        KTLog.i(TAG, "getDeviceInfo json:" + json);
        return H5Utils.buildJsApiReturnMsg(0, "getDeviceInfo success", null);
    }

    /**
     * Three keys ("pay", "login", "AccountInfo") are answered from the current AccountConfig
     * account, and any other key is looked up in the H5Utils cache. Every failure path still
     * replies with code 0 and an empty value object. This covers a missing key field, no logged-in
     * account, a key absent from the cache and an unparsable cached value.
     */
    @JavascriptInterface
    public String getInfo(String json) {
        KTLog.i(TAG, "getInfo json:" + json);
        HashMap<String, Object> retMap = new HashMap<>();
        String key = null;
        try {
            AppContext.getContext();
            JSONObject jsonObject = new JSONObject(json);
            // getString throws when "key" is absent, so key stays null and the fallback below
            // replies with a null key.
            key = jsonObject.getString("key");
            if ("pay".equals(key) || "login".equals(key) || "AccountInfo".equals(key)) {
                AccountInfo currLogAccInfo = AccountConfig.getAccountInfo();
                if (currLogAccInfo != null) {
                    JSONObject accountObject = new JSONObject();
                    accountObject.put("open_id", currLogAccInfo.openId);
                    accountObject.put("nick_encode", currLogAccInfo.nickEncode);
                    accountObject.put("nick", currLogAccInfo.nick);
                    accountObject.put("access_token", currLogAccInfo.token);
                    accountObject.put("logo", currLogAccInfo.face);
                    accountObject.put("thd_account_name", currLogAccInfo.thdAccountName);
                    accountObject.put("thd_account_id", currLogAccInfo.thdAccountId);
                    accountObject.put("md5", currLogAccInfo.md5);
                    accountObject.put("kt_login", currLogAccInfo.ktLogin);
                    accountObject.put("vuserid", currLogAccInfo.vUserId);
                    accountObject.put("vusession", currLogAccInfo.vuSession);
                    accountObject.put("kt_userid", currLogAccInfo.ktUserId);
                    accountObject.put("main_login", currLogAccInfo.mainLogin);
                    accountObject.put("is_login", currLogAccInfo.isLogin);
                    accountObject.put("is_expired", currLogAccInfo.expired);
                    accountObject.put("caller_id", currLogAccInfo.callerId);
                    retMap.put("value", accountObject);
                    retMap.put("key", key);
                    return H5Utils.buildJsApiReturnMsg(0, "getInfo success", retMap);
                }
            } else {
                // Non-account keys are served from the H5Utils cache that setInfo can write
                // through LoginChargeUtils.saveIfNotReserved.
                LiteSharedPreferences sp = H5Utils.getCache();
                if (sp.contains(key)) {
                    String getString = sp.getString(key, "");
                    // The cached text must be a JSON object; an array or plain text throws here
                    // and ends in the empty-value fallback.
                    JSONObject jo = new JSONObject(getString);
                    retMap.put("value", jo);
                    retMap.put("key", key);
                    return H5Utils.buildJsApiReturnMsg(0, "getInfo success", retMap);
                }
            }
        } catch (Exception e) {
            KTLog.e(TAG, "### getInfo Exception:" + e.toString());
        }
        // Reached when the account is null, the key is not cached, or an exception was caught
        // above.
        retMap.put("key", key);
        retMap.put("value", new JSONObject());
        return H5Utils.buildJsApiReturnMsg(0, "getInfo success", retMap);
    }

    @JavascriptInterface
    public String getIotBindList(String json) {
        KTLog.i(TAG, "getIotBindList json:" + json);
        return H5Utils.buildJsApiReturnMsg(0, "getIotBindList success", null);
    }

    @JavascriptInterface
    public String getJsApiInfo(String json) {
        KTLog.i(TAG, "getJsApiInfo json:" + json);
        HashMap<String, Object> retMap = new HashMap<>();
        retMap.put("version", "1.0");
        return H5Utils.buildJsApiReturnMsg(0, "getJsApiInfo call", retMap);
    }

    /**
     * Replies with an empty map when no account is stored. uin and kt_userid both carry ktUserId.
     */
    @JavascriptInterface
    public String getLastLoginInfo(String json) {
        KTLog.i(TAG, "getLastLoginInfo : " + json);
        HashMap<String, Object> retMap = new HashMap<>();
        try {
            AccountInfo accountInfo = AccountConfig.getAccountInfo();
            if (accountInfo != null) {
                retMap.put("openid", accountInfo.openId);
                retMap.put("kt_nick_name", accountInfo.nick);
                retMap.put("kt_login", accountInfo.ktLogin);
                retMap.put("vuserid", accountInfo.vUserId);
                retMap.put("vusession", accountInfo.vuSession);
                retMap.put("access_token", accountInfo.token);
                retMap.put("kt_userid", accountInfo.ktUserId);
                retMap.put("main_login", accountInfo.mainLogin);
                retMap.put("uin", accountInfo.ktUserId);
                retMap.put("caller_id", accountInfo.callerId);
            }
        } catch (Exception e) {
            KTLog.e(TAG, "### getLastLoginInfo Exception:" + e.toString());
            KTLog.printStackTrace(e);
        }
        return H5Utils.buildJsApiReturnMsg(0, "getLastLoginInfo success", retMap);
    }

    @JavascriptInterface
    public String getQUA(String json) {
        KTLog.i(TAG, "js api getQUA json : " + json);
        HashMap<String, Object> retMap = new HashMap<>();
        retMap.put("qua", AppConfig.getPlayerSign());
        return H5Utils.buildJsApiReturnMsg(0, "getQUA success", retMap);
    }

    @JavascriptInterface
    public String getTvskey(String json) {
        KTLog.i(TAG, "getTvskey json:" + json);
        return H5Utils.buildJsApiReturnMsg(0, "getTvskey success", null);
    }

    /**
     * state is 0 when logged in and 1 otherwise. If isLoggedIn is true but getAccountInfo returns
     * null, the map is left empty with no state field.
     */
    @JavascriptInterface
    public String getUserInfo(String json) {
        KTLog.i(TAG, "js api getUserInfo json : " + json);
        HashMap<String, Object> retMap = new HashMap<>();
        boolean logined = AccountConfig.isLoggedIn();
        if (logined) {
            AccountInfo accountInfo = AccountConfig.getAccountInfo();
            if (accountInfo != null) {
                retMap.put("nick", accountInfo.nick);
                retMap.put("face", accountInfo.face);
                retMap.put("openid", accountInfo.openId);
                retMap.put("access_token", accountInfo.token);
                retMap.put("state", 0);
                retMap.put("caller_id", accountInfo.callerId);
            }
        } else {
            retMap.put("msg", "未登录");
            retMap.put("state", 1);
        }
        return H5Utils.buildJsApiReturnMsg(0, "getUserInfo success", retMap);
    }

    /**
     * Always answers with the fixed value "0", whatever the input.
     */
    @JavascriptInterface
    public String getWebkeyFlag(String json) {
        KTLog.i(TAG, "jsapi getWebkeyFlag json : " + json);
        HashMap<String, Object> retMap = new HashMap<>();
        retMap.put("mWebVerKey", "0");
        return H5Utils.buildJsApiReturnMsg(0, "getWebkeyFlag success", retMap);
    }

    @JavascriptInterface
    public String h5PageReport(String json) {
        KTLog.i(TAG, "h5PageReport json:" + json);
        return H5Utils.buildJsApiReturnMsg(0, "h5PageReport success", null);
    }

    /**
     * The listener side (WebLayout) posts this to the main thread before reaching its
     * IKTLoginCallback.
     */
    @JavascriptInterface
    public String hideLoading(String json) {
        KTLog.i(TAG, "hideLoading json:" + json);
        WebAccountListener listener = listenerRef.get();
        if (listener != null) {
            listener.onHideLoading();
        }
        return H5Utils.buildJsApiReturnMsg(0, "hideLoading success", null);
    }

    /**
     * Both iType and sParam are required. A missing field, or an iType that cannot be read as an
     * int, throws before the listener is called, yet the reply still reports success.
     */
    @JavascriptInterface
    public String jumpAppPage(String json) {
        KTLog.i(TAG, "jumpAppPage json:" + json);
        try {
            JSONObject jsobj = new JSONObject(json);
            int iType = jsobj.getInt("iType");
            String sParam = jsobj.getString("sParam");
            WebAccountListener listener = listenerRef.get();
            if (listener != null) {
                listener.onJumpAppPage(iType, sParam);
            }
        } catch (JSONException e) {
            KTLog.printStackTrace(e);
        }
        return H5Utils.buildJsApiReturnMsg(0, "jumpAppPage success", null);
    }

    /**
     * The page's message is written under this class's tag with no prefix; an empty msg, or JSON
     * without a msg field, logs nothing here.
     */
    @JavascriptInterface
    public String log(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String msg = jsonObject.getString("msg");
            if (!TextUtils.isEmpty(msg)) {
                KTLog.i(TAG, msg);
            }
        } catch (JSONException e) {
            KTLog.printStackTrace(e);
        }
        return H5Utils.buildJsApiReturnMsg(0, "log success", null);
    }

    /**
     * Logs out through AccountConfig directly; the listener is not notified.
     */
    @JavascriptInterface
    public String logout(String json) {
        KTLog.i(TAG, "logout json:" + json);
        AccountConfig.logout();
        return H5Utils.buildJsApiReturnMsg(0, "logout success", null);
    }

    @JavascriptInterface
    public String notify(String json) {
        KTLog.i(TAG, "notify json:" + json);
        return H5Utils.buildJsApiReturnMsg(0, "notify success", null);
    }

    @JavascriptInterface
    public String notifySyncFollowList(String json) {
        KTLog.i(TAG, "notifySyncFollowList json:" + json);
        return H5Utils.buildJsApiReturnMsg(0, "notifySyncFollowList success", null);
    }

    /**
     * Only logs; no listener is told about load errors from this entry point.
     */
    @JavascriptInterface
    public void onPageLoadError(String url, int errCode) {
        KTLog.i(TAG, "### onPageLoadError url:" + url);
        KTLog.i(TAG, "### onPageLoadError errCode:" + errCode);
    }

    /**
     * Only url and errCode are logged; the timing and extra arguments are accepted but not used.
     */
    @JavascriptInterface
    public void onPageLoadFinish(String url, int errCode, String extra, int extraCode, long initTime,
                                 long loadTime,
                                 long vip, long charge,
                                 long videoPl, long videoInit) {
        KTLog.i(TAG, "### onPageLoadFinish url:" + url);
        KTLog.i(TAG, "### onPageLoadSuccess errCode:" + errCode);
    }

    @JavascriptInterface
    public void onPageLoadSuccess(String url, int initTime, int loadTime) {
        KTLog.i(TAG, "### onPageLoadSuccess url:" + url);
        KTLog.i(TAG, "### onPageLoadSuccess initTime:" + initTime);
        KTLog.i(TAG, "### onPageLoadSuccess loadTime:" + loadTime);
    }

    /**
     * Follows the same path as writePayInfo: the whole argument is parsed as a VipAccountInfo and
     * forwarded with onVipInfo.
     */
    @JavascriptInterface
    public String onPay(String json) {
        KTLog.i(TAG, "onPay json:" + json);
        VipAccountInfo vipAccountInfo = VipAccountInfo.parse(json);
        WebAccountListener listener = listenerRef.get();
        if (listener != null) {
            listener.onVipInfo(vipAccountInfo);
        }
        return H5Utils.buildJsApiReturnMsg(0, "onPay success", null);
    }

    /**
     * An empty nick counts as a failed login (failCode 131), and malformed JSON fails with
     * failCode 132. In both failure cases the reply code stays 0 and only the message says "fail",
     * unlike setInfo, which replies -1.
     */
    @JavascriptInterface
    public String onlogin(String json) {
        KTLog.i(TAG, "onLogin called");
        try {
            JSONObject jo = new JSONObject(json);
            jo.optInt("loginMode");
            // parseAccountInfo fills missing fields with "", so an object with no nick field takes
            // the empty-nick branch instead of throwing.
            AccountInfo currLogAccInfo = parseAccountInfo(jo);
            KTLog.i(TAG, "js api onLogin account=" + currLogAccInfo);

            if (TextUtils.isEmpty(currLogAccInfo.nick)) {
                KTLog.e(TAG, "onLogin, nick is EMPTY!!!");
                notifyLoginResult(false, 131, null);
                return H5Utils.buildJsApiReturnMsg(0, "onLogin fail", null);
            }
            notifyLoginResult(true, 0, currLogAccInfo);
        } catch (JSONException e) {
            KTLog.e(TAG, "### login err:" + e.toString());
            KTLog.printStackTrace(e);
            notifyLoginResult(false, 132, null);
            return H5Utils.buildJsApiReturnMsg(0, "onLogin fail", null);
        }
        return H5Utils.buildJsApiReturnMsg(0, "onLogin success", null);
    }

    @JavascriptInterface
    public String open(String json) {
        KTLog.i(TAG, "open json:" + json);
        return H5Utils.buildJsApiReturnMsg(0, "open success", null);
    }

    /**
     * play and tryPlay differ only in the KTPayForPlayableType they report: ON_PLAY here and
     * ON_TRY_PLAY in tryPlay.
     */
    @JavascriptInterface
    public String play(String json) {
        KTLog.i(TAG, "play json:" + json);
        WebAccountListener listener = listenerRef.get();
        if (listener != null) {
            listener.onPayType(IKTAccountStatusListener.KTPayForPlayableType.ON_PLAY);
        }
        return H5Utils.buildJsApiReturnMsg(0, "play success", null);
    }

    /**
     * WebLayout relays this on the main thread as IKTLoginCallback.onTimeout.
     */
    @JavascriptInterface
    public String qrcodeInvalid(String json) {
        KTLog.i(TAG, "qrcodeInvalid json:" + json);
        WebAccountListener listener = listenerRef.get();
        if (listener != null) {
            listener.onQrcodeInvalid();
        }
        return H5Utils.buildJsApiReturnMsg(0, "qrcodeInvalid success", null);
    }

    /**
     * Mapped by WebLayout to WebStateNotifier.notifyPause; the request carries no capture data.
     */
    @JavascriptInterface
    public String screenCap(String json) {
        KTLog.i(TAG, "screenCap json:" + json);
        WebAccountListener listener = listenerRef.get();
        if (listener != null) {
            listener.onRefreshData();
        }
        return H5Utils.buildJsApiReturnMsg(0, "screenCap success", null);
    }

    /**
     * Steps run in a fixed order. First, any key for which saveIfNotReserved returns true ends the
     * call with success. Next, "pay" is forwarded as VIP info. Otherwise the value is treated as
     * an account: an appid check runs, any vip_infos list is forwarded, and login success is
     * reported. Any exception reports login failure 132 and replies -1.
     */
    @JavascriptInterface
    public String setInfo(String json) {
        KTLog.i(TAG, "setInfo called");
        try {
            JSONObject jSONObject = new JSONObject(json);
            String key = jSONObject.getString("key");
            // value must be a JSON object; a string or array value throws and takes the failure
            // path.
            JSONObject valueObject = jSONObject.getJSONObject("value");
            String valueStr = valueObject.toString();
            if (LoginChargeUtils.saveIfNotReserved(key, valueStr)) {
                return H5Utils.buildJsApiReturnMsg(0, "setInfo " + key + " success", null);
            }
            if (TextUtils.equals("pay", key)) {
                VipAccountInfo vipAccountInfo = VipAccountInfo.parse(valueStr);
                WebAccountListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onVipInfo(vipAccountInfo);
                }
                return H5Utils.buildJsApiReturnMsg(0, "setInfo pay success", null);
            }
            // The account is parsed from the same serialized value object that saveIfNotReserved
            // received.
            AccountInfo currLogAccInfo = LoginChargeUtils.parseAccountInfo(valueStr);
            if (LoginChargeUtils.hasWxAppId(currLogAccInfo, valueObject)) {
                String info_appid = valueObject.optString("appid");
                String setAppId = AppInfoHolder.getPlatform();
                // A mismatch between the page's appid and AppInfoHolder.getPlatform() reports
                // login failure 131 and replies -1 without parsing vip_infos.
                if (LoginChargeUtils.isDifferent(info_appid, setAppId)) {
                    KTLog.e(TAG, "### setInfo wxappid not equal set:" + setAppId + ", now:" + info_appid);
                    notifyLoginResult(false, 131, null);
                    return H5Utils.buildJsApiReturnMsg(-1, "setInfo wx appId not equal to set value", null);
                }
            }

            if (valueObject.has("vip_infos")) {
                // optString serializes an embedded JSON array back to text, which parseVipInfoList
                // then parses again.
                String vipInfos = valueObject.optString("vip_infos");
                List<VipInfo> vipList = parseVipInfoList(vipInfos);
                WebAccountListener listener = listenerRef.get();
                // An empty or unparsable list is not forwarded. hasMore is always false from this
                // path.
                if (vipList.size() > 0 && listener != null) {
                    listener.onVipList(vipList, false);
                }
            }
            // Reached for every non-reserved, non-pay key that passes the appid check, even when
            // vip_infos is absent.
            notifyLoginResult(true, 0, currLogAccInfo);
        } catch (Exception e) {
            KTLog.e(TAG, "### Exception e:" + e.toString());
            KTLog.printStackTrace(e);
            notifyLoginResult(false, 132, null);
            return H5Utils.buildJsApiReturnMsg(-1, "setInfo fail", null);
        }
        return H5Utils.buildJsApiReturnMsg(0, "setInfo success", null);
    }

    @JavascriptInterface
    public String showLoading(String json) {
        KTLog.i(TAG, "showLoading json:" + json);
        WebAccountListener listener = listenerRef.get();
        if (listener != null) {
            listener.onShowLoading();
        }
        return H5Utils.buildJsApiReturnMsg(0, "showLoading success", null);
    }

    @JavascriptInterface
    public String showToast(String json) {
        KTLog.i(TAG, "showToast json:" + json);
        return H5Utils.buildJsApiReturnMsg(0, "showToast success", null);
    }

    @JavascriptInterface
    public String startBind(String json) {
        KTLog.i(TAG, "startBind json:" + json);
        return H5Utils.buildJsApiReturnMsg(0, "startBind success", null);
    }

    @JavascriptInterface
    public String startDetail(String json) {
        KTLog.i(TAG, "startDetail json:" + json);
        return H5Utils.buildJsApiReturnMsg(0, "startDetail success", null);
    }

    @JavascriptInterface
    public String startLiveDetail(String json) {
        KTLog.i(TAG, "startLiveDetail json:" + json);
        return H5Utils.buildJsApiReturnMsg(0, "startLiveDetail success", null);
    }

    @JavascriptInterface
    public String startPay(String json) {
        KTLog.i(TAG, "startPay json:" + json);
        return H5Utils.buildJsApiReturnMsg(0, "startPay success", null);
    }

    @JavascriptInterface
    public String startPlayer(String json) {
        KTLog.i(TAG, "startPlayer json:" + json);
        return H5Utils.buildJsApiReturnMsg(0, "startPlayer success", null);
    }

    @JavascriptInterface
    public String startProjectionConnect(String json) {
        KTLog.i(TAG, "startProjectionConnect json:" + json);
        return H5Utils.buildJsApiReturnMsg(0, "startProjectionConnect success", null);
    }

    @JavascriptInterface
    public String startSportsMatchActivity(String json) {
        KTLog.i(TAG, "startSportsMatchActivity json:" + json);
        return H5Utils.buildJsApiReturnMsg(0, "startSportsMatchActivity success", null);
    }

    /**
     * Same path as play, reporting ON_TRY_PLAY instead.
     */
    @JavascriptInterface
    public String tryPlay(String json) {
        KTLog.i(TAG, "tryPlay json:" + json);
        WebAccountListener listener = listenerRef.get();
        if (listener != null) {
            listener.onPayType(IKTAccountStatusListener.KTPayForPlayableType.ON_TRY_PLAY);
        }
        return H5Utils.buildJsApiReturnMsg(0, "tryPlay success", null);
    }

    @JavascriptInterface
    public String uploadLog(String json) {
        KTLog.i(TAG, "uploadLog json:" + json);
        // Upload is triggered with fixed arguments; nothing from json is passed on.
        LogUploadManager.getInstance().upload(AppContext.getContext(), false, 103, 19, null, true);
        return H5Utils.buildJsApiReturnMsg(0, "uploadLog success", null);
    }

    /**
     * Same path as onPay: the argument is parsed as a VipAccountInfo and forwarded with onVipInfo.
     */
    @JavascriptInterface
    public String writePayInfo(String json) {
        KTLog.i(TAG, "writePayInfo json:" + json);
        VipAccountInfo vipAccountInfo = VipAccountInfo.parse(json);
        WebAccountListener listener = listenerRef.get();
        if (listener != null) {
            listener.onVipInfo(vipAccountInfo);
        }
        return H5Utils.buildJsApiReturnMsg(0, "writePayInfo success", null);
    }
}
