/*
 * Gson-mapped settings for the httpdns_support config key, read through
 * ConfigDataSource.loadConfigDefault; the JSON names come from each field's SerializedName rather
 * than the field name.
 */
package com.tencent.qqlivetv.base.config.item;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.qqlivetv.base.config.ConfigDataSource;
import com.tencent.qqlivetv.base.config.annotation.ConfigItem2;

import java.util.List;

@ConfigItem2(key = "httpdns_support")
@Keep
public class HttpDnsSupportConfig {

    @SerializedName("use_httpdns")
    public boolean useHttpDns;

    @SerializedName("black_hosts")
    public List<String> blackHosts;

    @SerializedName("supported_hosts")
    public List<String> supportedHosts;

    @SerializedName("ip_sort_priority")
    public int ipSortPriority;

    /**
     * Both WebView flags default to true, so they stay on when their keys are absent, provided
     * Gson builds the object through its no-arg constructor.
     */
    @SerializedName("use_webview_httpdns")
    public boolean useWebViewHttpDns = true;

    @SerializedName("webview_httpdns_cookie_compat")
    public boolean webViewHttpDnsCookieCompat = true;

    /**
     * 是否启用ipv6探测能力
     */
    @SerializedName("open_ipv6_detect")
    public boolean openIpv6Detect;

    @SerializedName("prefetch_hosts")
    public List<String> prefetchHosts;

    /**
     * 启用的httpdns类型
     */
    @SerializedName("httpdns_type")
    public int httpDnsType = 0;

    public static HttpDnsSupportConfig getData() {
        return ConfigDataSource.loadConfigDefault(HttpDnsSupportConfig.class);
    }
}
