/*
 * Gives the RAFT service framework an entry for ITVNetworkService. createService builds the
 * service through TVNetworkServiceFactory, hands it the application context, and wraps it with the
 * "Singleton" tag. getKey returns the same string as the class name.
 */
package com.tencent.raft.generate;

import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.modules.ott.network.ITVNetworkService;
import com.tencent.qqlivetv.modules.ott.network.TVNetworkServiceFactory;
import com.tencent.raft.raftframework.service.api.IServiceEntry;
import com.tencent.raft.raftframework.service.api.ServiceWrapper;

/**
 * The RAFT entry of ITVNetworkService: the one TVNetworkService, bound to the application context.
 */
public class interface1243896226 implements IServiceEntry {
    @Override
    public ServiceWrapper createService() {
        // The context is set before the service is wrapped and returned.
        ITVNetworkService service = TVNetworkServiceFactory.create();
        service.setContext(AppContext.getContext());
        return new ServiceWrapper(service, "Singleton");
    }

    @Override
    public String getKey() {
        return "interface1243896226";
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
