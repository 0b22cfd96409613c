/*
 * Lazily created singleton holding a string-keyed parameter map and the current TVKUserInfo;
 * DownloadProxyAdapter writes both, and ProxyConfigResolver reads the map through typed fallbacks.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy;

import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import java.util.HashMap;
import java.util.Map;

public class ProxyConfig {
    private static ProxyConfig instance = null;
    /**
     * Plain HashMap with no locking of its own; getParam returns null for a key never put, and
     * putting a key again replaces its value.
     */
    private Map<String, Object> params = new HashMap();
    private TVKUserInfo userInfo = null;

    private ProxyConfig() {
    }

    public static synchronized ProxyConfig getInstance() {
        ProxyConfig proxyConfig;
        synchronized (ProxyConfig.class) {
            if (instance == null) {
                instance = new ProxyConfig();
            }
            proxyConfig = instance;
        }
        return proxyConfig;
    }

    public Object getParam(String key) {
        return this.params.get(key);
    }

    public void setUserInfo(TVKUserInfo newUserInfo) {
        this.userInfo = newUserInfo;
    }

    public void putParam(String key, Object value) {
        this.params.put(key, value);
    }

    public TVKUserInfo getUserInfo() {
        return this.userInfo;
    }
}
