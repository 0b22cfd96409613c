/*
 * Lazily fetches the network service from the global application context on first use and caches
 * it. getService is an alias for getNetworkService.
 */
package com.tencent.qqliveaudiobox.business_network;

import com.tencent.qqlivetv.modules.ott.network.ITVNetworkService;
import com.tencent.raft.raftframework.RAApplicationContext;

public class NetworkServiceHolder {
    private static ITVNetworkService service;
    public static ITVNetworkService getNetworkService() {
        // If the lookup returns null, nothing is cached and the next call looks up again.
        if(service == null) {
            service = RAApplicationContext.getGlobalContext().getService(ITVNetworkService.class);
        }
        return service;
    }

    public static ITVNetworkService getService() {
        return getNetworkService();
    }
}
