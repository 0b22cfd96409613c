/*
 * Reads HttpDnsSupportConfig and turns it into the values HttpDnsConfig hands to the HttpDNS
 * library: host lists, resolver type, enable switch, IP-stack settings and the URL that fetches
 * resolver IPs. Each getter reads the current config, except isHttpDnsEnabled, which caches the
 * first non-null config it finds. When config is missing, the defaults are an empty black list,
 * built-in white and prefetch lists, the caller's type, and enabled.
 */
package com.tencent.qqlivetv.base.http.httpdns;

import android.content.Context;

import com.tencent.httpdns.logic.ipstack.IPStackConfigItem;
import com.tencent.qqlivetv.base.config.item.HttpDnsSupportConfig;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.FeatureToggles;

import java.util.ArrayList;
import java.util.List;

public class HttpDnsConfigUtils {

    /**
     * Set by the first isHttpDnsEnabled call that finds a config. Once set it is never replaced,
     * so later config changes don't flip the switch.
     */
    private static HttpDnsSupportConfig cachedConfig;

    public static List<String> getBlackHosts() {
        HttpDnsSupportConfig config = HttpDnsSupportConfig.getData();
        List<String> blackHosts = null;
        if (config != null) {
            blackHosts = config.blackHosts;
        }
        // A null list becomes a new empty list, so callers can iterate without checking for null.
        if (blackHosts == null) {
            return new ArrayList<>();
        }
        return blackHosts;
    }

    /**
     * Fallback for a missing or empty remote prefetch list. A new list is built on each call.
     */
    private static List<String> getDefaultPrefetchHosts() {
        List<String> h = new ArrayList<>();
        h.add("api.mediabox.example");
        h.add("stream.edge.mediabox.example");
        return h;
    }

    private static List<String> getDefaultWhiteHosts() {
        List<String> h = new ArrayList<>();
        h.add(".mediabox.example");
        h.add(".avatars.example");
        h.add(".staticfiles.example");
        h.add(".pictures.example");
        h.add(".staticassets.example");
        h.add("miaozhen.com");
        h.add("edge.mediabox.example");
        return h;
    }

    /**
     * A configured type is returned even when it is 0. defaultValue is used only when there is no
     * config at all.
     */
    public static int getHttpDnsType(int defaultValue) {
        HttpDnsSupportConfig config = HttpDnsSupportConfig.getData();
        if (config != null) {
            return config.httpDnsType;
        } else {
            return defaultValue;
        }
    }

    public static IPStackConfigItem createIpStackConfig(Context applicationContext) {
        IPStackConfigItem ipStackConfigItem = new IPStackConfigItem();
        ipStackConfigItem.mContext = applicationContext;
        // Passes the context, priority 1, the detect host and the scheme to the library's IP-stack
        // logic, with IPv6 detection switched off here.
        ipStackConfigItem.mIsTriggerIPv6Detect = false;
        ipStackConfigItem.mPriorityCfg = 1;
        ipStackConfigItem.mDetectHost = getDetectHost();
        ipStackConfigItem.mHttpPrefix = HttpUrlHelper.getScheme();
        return ipStackConfigItem;
    }

    /**
     * 可能会提前用到的域名，配置为空时使用默认列表
     */
    public static List<String> getPrefetchHosts() {
        HttpDnsSupportConfig config = HttpDnsSupportConfig.getData();
        List<String> hosts = null;
        if (config != null) {
            hosts = config.prefetchHosts;
        }
        // An empty configured list counts the same as no config. For example, [] from the server
        // gives the two built-in hosts.
        if (hosts == null || hosts.size() <= 0) {
            hosts = getDefaultPrefetchHosts();
        }
        return hosts;
    }

    /**
     * 允许保存解析结果的域名
     */
    public static String[] getSupportedSaveHosts() {
        // Fixed list that is never read from config, with a new array built on each call.
        return new String[]{
                "api.mediabox.example",
                "stream.edge.mediabox.example",
        };
    }

    /**
     * 支持httpdns的域名，配置为空时使用默认列表
     */
    public static List<String> getSupportedHosts() {
        HttpDnsSupportConfig config = HttpDnsSupportConfig.getData();
        List<String> hosts = null;
        if (config != null) {
            hosts = config.supportedHosts;
        }
        if (hosts == null || hosts.size() <= 0) {
            hosts = getDefaultWhiteHosts();
        }
        return hosts;
    }

    /**
     * 读取配置开关，控制开启或关闭httpdns
     * 默认开启
     *
     * @return true：开启；false；关闭
     */
    public static boolean isHttpDnsEnabled() {
        HttpDnsSupportConfig config = cachedConfig;
        if (config == null) {
            config = HttpDnsSupportConfig.getData();
            cachedConfig = config;
        }
        // No config anywhere means enabled. The log line below appears only when a config was
        // found.
        if (config == null) {
            return true;
        }
        KTLog.i("HttpDnsConfigUtils", "getCfgUseHttpdns.ret=" + config.useHttpDns);
        return config.useHttpDns;
    }

    public static String buildBgpIpUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(HttpUrlHelper.getBaseUrl());
        // The toggle picks only the path prefix, and the query string is the same in both
        // branches.
        if (FeatureToggles.isEnabled()) {
            sb.append("/ss-tvbin/cfg/get_cfg?protocol_version=1&cfg_names=httpdns_svr_ip&need_client_ip=0");
        } else {
            sb.append("/i-tvbin/cfg/get_cfg?protocol_version=1&cfg_names=httpdns_svr_ip&need_client_ip=0");
        }
        sb.append("&need_server_time=0&user_info={}&version=0&format=json");
        // The common parameters go after the fixed query, then the URL is logged and returned.
        HttpUrlHelper.appendCommonParams(sb);
        KTLog.i("HttpDnsConfigUtils", "makeRequestUrl url=" + sb);
        return sb.toString();
    }

    /**
     * Host placed in the IP-stack config by createIpStackConfig.
     */
    private static String getDetectHost() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("stream6.edge.mediabox.example");
        return stringBuilder.toString();
    }

}
