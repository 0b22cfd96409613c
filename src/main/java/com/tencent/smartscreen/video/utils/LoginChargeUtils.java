/*
 * Builds the login and payment page URL for the TV client, and reads login and pay paths with a
 * remote config overriding the built-in ApiPaths defaults. It also has small helpers for login
 * handling: checking for a WeChat app id, writing non-reserved keys into the H5Utils cache,
 * comparing values, and turning JSON into a logged-in AccountInfo.
 */
package com.tencent.smartscreen.video.utils;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.ApiPaths;
import com.tencent.qqlivetv.base.utils.JsonUtils;
import com.tencent.smartscreen.video.account.AccountConfig;
import com.tencent.smartscreen.video.account.AccountInfo;
import com.tencent.smartscreen.video.config.item.ExtendCookieConfig;
import com.tencent.smartscreen.video.config.item.VipPayUrlConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class LoginChargeUtils {

    private static final String TAG = "LoginChargeUtils";

    public static String getLoginUrl() {
        String loginUrl = ApiPaths.getLoginUrl();
        VipPayUrlConfig data = VipPayUrlConfig.getData();
        // A config value wins only when it is present and non-empty; otherwise the ApiPaths
        // default is kept.
        if (data != null && !TextUtils.isEmpty(data.loginUrl)) {
            loginUrl = data.loginUrl;
        }
        KTLog.i(TAG, "### get loginUrl return:" + loginUrl);
        return loginUrl;
    }

    public static String getPayProxyPath() {
        String payProxyPath = ApiPaths.getPayProxyPath();
        VipPayUrlConfig data = VipPayUrlConfig.getData();
        if (data != null && !TextUtils.isEmpty(data.payProxyPath)) {
            payProxyPath = data.payProxyPath;
        }
        KTLog.i(TAG, "### get getPayProxyPath return:" + payProxyPath);
        return payProxyPath;
    }

    /**
     * 是否为微信登录且json中带有appid
     */
    public static boolean hasWxAppId(AccountInfo newInfo, JSONObject cookieJson) {
        // newInfo and cookieJson must be non-null; the login type comparison ignores case.
        return "wx".equalsIgnoreCase(newInfo.loginType)
                && cookieJson.has("appid");
    }

    /**
     * 部分key是保留的，不会写入
     *
     * @return key不是保留key时返回true
     */
    public static boolean saveIfNotReserved(String key, String value) {
        if (!"pay".equals(key)
                && !"login".equals(key)
                && !"AccountInfo".equals(key)) {
            // A non-reserved key still returns true when nothing is written because the key or
            // value is empty.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                H5Utils.getCache().writeString(key, value);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 两个都不为空，且不相等
     *
     * @param newValue 新值
     * @param oldValue 旧值
     * @return 是否不同了
     */
    public static boolean isDifferent(String newValue, String oldValue) {
        // Example: "ABC" and "abc" are not different, and "x" paired with "" gives false because
        // an empty side never counts as a change.
        return !TextUtils.isEmpty(newValue) && !TextUtils.isEmpty(oldValue)
                && !newValue.equalsIgnoreCase(oldValue);
    }

    /**
     * A non-empty pay proxy path selects the pay form, which carries the player sign and the
     * current time. Otherwise the login URL is used with not_tx_tv=1. Both forms then get the
     * device, entrance, app and version parameters.
     */
    public static String makeUrl(int entrance) {
        StringBuilder sb = new StringBuilder();
        String payProxyPath = getPayProxyPath();
        if (!TextUtils.isEmpty(payProxyPath)) {
            sb.append(HttpUrlHelper.getOttUrl()).append(payProxyPath)
                    .append("Q-UA=").append(AppConfig.getPlayerSign())
                    .append("&ftime=").append(System.currentTimeMillis());
        } else {
            sb.append(HttpUrlHelper.getOttUrl()).append(getLoginUrl())
                    .append("&not_tx_tv=1");
        }
        sb.append("&tvid=").append(AppConfig.getTvGuid())
                .append("&from=").append(entrance)
                .append("&bid=31001")
                .append("&appid=").append(AccountConfig.getAppId())
                .append("&appver=").append(AppConfig.getVersionName());
        try {
            ExtendCookieConfig data = ExtendCookieConfig.getData();
            if (data != null && !TextUtils.isEmpty(data.extendCookie)) {
                // 分号换成&，逗号做URL编码
                String cookie = data.extendCookie.replace(";", "&").replace(",", URLEncoder.encode(",", "UTF-8"));
                sb.append("&").append(cookie);
            } else { // fallback
                sb.append("&kt_login_support=")
                        .append(URLEncoder.encode("qq,wx,ph", "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            KTLog.printStackTrace(e);
        }

        final String url = sb.toString();
        KTLog.i(TAG, "### makeUrl: " + url);
        return url;
    }

    /**
     * json must hold a JSON object. The login flags are forced regardless of what the JSON says.
     */
    public static AccountInfo parseAccountInfo(String json) {
        AccountInfo userInfo = JsonUtils.getGson().fromJson(json, AccountInfo.class);
        userInfo.isLogin = true;
        userInfo.expired = false;
        return userInfo;
    }

}
