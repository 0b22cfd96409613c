package com.tencent.httpdns.config;

import com.tencent.httpdns.logic.ipstack.IPStackConfigItem;

import java.util.List;

/**
 * What the app tells the HTTP DNS service: which hosts it resolves or leaves alone, which it
 * resolves ahead of use, where the BGP IP list comes from, and the IP stack check settings.
 */
public interface IHttpDnsConfig {
    String getBgpIPUrl();

    List<String> getBlackHosts();

    String getHttpDnsConfigStr(String defaultValue);

    int getHttpDnsType();

    IPStackConfigItem getIpStackConfigItem();

    List<String> getPrefetchHosts();

    String[] getSupportedSaveHost();

    List<String> getWhiteHosts();

    boolean isHttpDnsEnable();

    String urlCommonPrefix();
}
