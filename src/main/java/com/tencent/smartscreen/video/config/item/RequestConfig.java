/*
 * Decides from voice_request_config whether requests use HTTPS and which domain list applies; both
 * static helpers reload the config on every call.
 */
package com.tencent.smartscreen.video.config.item;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.config.annotation.ConfigItem2;
import com.tencent.qqlivetv.base.config.ConfigDataSource;

import java.util.Collections;
import java.util.List;

@ConfigItem2(key = "voice_request_config")
@Keep
public class RequestConfig {
    @SerializedName("usingHttps")
    public boolean usingHttps;

    @SerializedName("httpsReplaceDomains")
    public List<String> httpsReplaceDomains;

    public RequestConfig() {
    }

    public static RequestConfig getData() {
        return ConfigDataSource.loadConfigDefault(RequestConfig.class);
    }

    /**
     * Returns the list only when the config loaded, usingHttps is true and the list is set;
     * otherwise an empty immutable list. Example: usingHttps false with two domains still yields
     * an empty list.
     */
    public static List<String> getHttpsReplaceDomains() {
        RequestConfig data = getData();
        if (data != null && data.usingHttps && data.httpsReplaceDomains != null) {
            return data.httpsReplaceDomains;
        }
        return Collections.emptyList();
    }

    /**
     * With no config this returns true, while getHttpsReplaceDomains returns empty in the same
     * case.
     */
    public static boolean usingHttps() {
        RequestConfig data = getData();
        if (data != null) {
            return data.usingHttps;
        }
        // 这个配置才是决定请求是否以 https 开头
        return true;
    }
}
