/*
 * Builds the device-function request URL from app and device identifiers, logs it with the
 * access_token value masked, and on response saves the Set-Cookie segment containing
 * kt_from_apk_func into the manager's storage.
 */
package com.tencent.qqlivetv.base.config.device.ability;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.config.AppInfoHolder;
import com.tencent.qqlivetv.base.config.AppConfig;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.http.impl.StringRequest;
import com.tencent.qqlivetv.base.log.KTLog;

import java.util.Map;

class DeviceFunctionRequest extends StringRequest {

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder(HttpUrlHelper.getPathUrl());
        sb.append("Q-UA=").append(AppConfig.getPlayerSign());
        sb.append("&guid=").append(AppConfig.getTvGuid());
        sb.append("&licence=").append(AppConfig.getLicence());
        sb.append("&logintype=1");
        sb.append("&appid=").append(AppInfoHolder.getServerHost());
        sb.append("&openid=").append(AppInfoHolder.getChannelId());
        sb.append("&access_token=");
        // 日志中不输出 access_token 的值
        final int tokenStart = sb.length();
        sb.append(AppInfoHolder.getVersionName());

        KTLog.i("DeviceFunctionRequest", "### makeRequestUrl: " + sb.substring(0, tokenStart) + "***");
        return sb.toString();
    }

    @Override
    protected void onResponseHeaders(Map<String, String> headers) {
        // Only the single value stored under the exact key "Set-Cookie" is examined.
        if (headers.isEmpty() || !headers.containsKey("Set-Cookie")) {
            return;
        }
        final String setCookie = headers.get("Set-Cookie");
        if (TextUtils.isEmpty(setCookie)) {
            return;
        }
        // Splits on ';' and stores the first segment that mentions the marker as it stands, name
        // and any leading space included, not just its value.
        final String[] params = setCookie.split(";");
        for (String p: params) {
            if (!TextUtils.isEmpty(p) && p.contains("kt_from_apk_func")) {
                DeviceFunctionManager.getInstance().getStorage().writeString("kt_from_apk_func", p);
                break;
            }
        }
    }

    @Override
    public String getRequestName() {
        return "device_function";
    }
}
