/*
 * Lazily creates one shared TVNetworkService and returns that same instance on every call, using
 * double-checked locking.
 */
package com.tencent.qqlivetv.modules.ott.network;

/**
 * 网络请求服务工厂，用于和外部通信
 */
public class TVNetworkServiceFactory {
    /**
     * volatile makes the published instance visible to threads that skip the lock.
     */
    private static volatile ITVNetworkService sNetworkService;

    public static ITVNetworkService create() {
        if (sNetworkService != null) return sNetworkService;

        synchronized (TVNetworkServiceFactory.class) {
            if (sNetworkService == null) {
                sNetworkService = new TVNetworkService();
            }
        }

        return sNetworkService;
    }
}
