/*
 * Static switches read by HttpDnsWebViewClient: a process-wide enable flag and a cookie
 * compatibility setting taken from configuration.
 */
package com.tencent.qqlivetv.base.web.httpdns;

import com.tencent.qqlivetv.base.config.ConfigDataSource;
import com.tencent.qqlivetv.base.config.item.HttpDnsSupportConfig;
import com.tencent.qqlivetv.base.log.KTLog;

public class WebViewHttpDnsManager {

    private static boolean enabled = false;

    public static boolean isEnabledForUrl(String url) {
        // The URL is ignored; every URL gets the single global flag.
        return enabled;
    }

    public static void setEnabled(boolean enable) {
        KTLog.i("WebViewHttpDnsManager", "setEnable " + enable);
        enabled = enable;
    }

    public static boolean isCookieCompatEnabled() {
        HttpDnsSupportConfig config = ConfigDataSource.loadConfigDefault(HttpDnsSupportConfig.class);
        // A missing config counts as enabled.
        return config == null || config.webViewHttpDnsCookieCompat;
    }
}
