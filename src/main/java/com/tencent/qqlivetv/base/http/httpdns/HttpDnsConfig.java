/*
 * Supplies the HttpDNS library with this app's settings through IHttpDnsConfig. The constructor
 * takes a one-time snapshot from HttpDnsConfigUtils of the host lists, resolver type, BGP IP URL
 * and IP-stack settings, so their getters never see later config changes. Only the enable switch,
 * the httpdns_config string and the URL prefix are read again on each call.
 */
package com.tencent.qqlivetv.base.http.httpdns;

import com.tencent.httpdns.config.IHttpDnsConfig;
import com.tencent.httpdns.logic.ipstack.IPStackConfigItem;
import com.tencent.qqlivetv.base.config.ConfigManager2;
import com.tencent.qqlivetv.base.http.HttpUrlHelper;
import com.tencent.qqlivetv.base.utils.AppContext;

import java.util.List;

/**
 * HttpDns代码配置
 */
public class HttpDnsConfig implements IHttpDnsConfig {

    private final List<String> whiteHosts;
    private final List<String> blackHosts;
    private final List<String> prefetchHosts;
    private final String[] supportedSaveHosts;
    private final int httpDnsType;
    private final String bgpIpUrl;
    private final IPStackConfigItem ipStackConfig;

    /**
     * Built in HttpDnsInitializer.initHttpDNS. With no remote config, the type becomes 0, the
     * black list becomes empty, and the white and prefetch lists fall back to built-in defaults.
     */
    public HttpDnsConfig() {
        ipStackConfig = HttpDnsConfigUtils.createIpStackConfig(AppContext.getContext());
        httpDnsType = HttpDnsConfigUtils.getHttpDnsType(0);
        whiteHosts = HttpDnsConfigUtils.getSupportedHosts();
        blackHosts = HttpDnsConfigUtils.getBlackHosts();
        prefetchHosts = HttpDnsConfigUtils.getPrefetchHosts();
        supportedSaveHosts = HttpDnsConfigUtils.getSupportedSaveHosts();
        bgpIpUrl = HttpDnsConfigUtils.buildBgpIpUrl();
    }

    @Override
    public String getBgpIPUrl() {
        return bgpIpUrl;
    }

    @Override
    public List<String> getBlackHosts() {
        return blackHosts;
    }

    @Override
    public String getHttpDnsConfigStr(String s) {
        // Reads the key httpdns_config from ConfigManager2, using the library's argument as the
        // default.
        return ConfigManager2.getInstance().getString("httpdns_config", s);
    }

    @Override
    public int getHttpDnsType() {
        return httpDnsType;
    }

    @Override
    public IPStackConfigItem getIpStackConfigItem() {
        return ipStackConfig;
    }

    @Override
    public List<String> getPrefetchHosts() {
        return prefetchHosts;
    }

    @Override
    public String[] getSupportedSaveHost() {
        return supportedSaveHosts;
    }

    @Override
    public List<String> getWhiteHosts() {
        return whiteHosts;
    }

    @Override
    public boolean isHttpDnsEnable() {
        // Delegates to the cached switch, which means enabled when no config exists.
        return HttpDnsConfigUtils.isHttpDnsEnabled();
    }

    @Override
    public String urlCommonPrefix() {
        return HttpUrlHelper.getHttpsPrefix();
    }

}
