/* Stand-in for the ThumbPlayer SDK (the native player core, not served by any registry): called members only. */
package com.tencent.thumbplayer.core.downloadproxy.api;

import java.util.HashMap;
import java.util.Map;

public class TPDownloadProxyFactory {
    private static final Map<Integer, ITPDownloadProxy> PROXIES = new HashMap<>();

    /** The stand-in core is ready as soon as it is loaded. */
    public static void setReadyForDownload(boolean ready) {
    }

    /**
     * One proxy per service type; its user data is kept in TPDownloadProxyHelper's table.
     */
    public static synchronized ITPDownloadProxy getTPDownloadProxy(int serviceType) {
        ITPDownloadProxy proxy = PROXIES.get(serviceType);
        if (proxy == null) {
            proxy = TPDownloadProxyHelper::setUserData;
            PROXIES.put(serviceType, proxy);
        }
        return proxy;
    }
}
