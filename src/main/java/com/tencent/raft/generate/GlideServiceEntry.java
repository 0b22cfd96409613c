/*
 * Registers the Glide image service with the service framework: createService wraps whatever
 * TVGlideServiceHolder.getInstance returns in a ServiceWrapper tagged "Prototype", under a fixed
 * string key with priority 1.
 */
package com.tencent.raft.generate;

import com.tencent.qqlivetv.modules.ottglideservice.ITVGlideService;
import com.tencent.qqlivetv.modules.ottglideservice.TVGlideServiceHolder;
import com.tencent.raft.raftframework.service.api.IServiceEntry;
import com.tencent.raft.raftframework.service.api.ServiceWrapper;

public class GlideServiceEntry implements IServiceEntry {

    @Override
    public ServiceWrapper createService() {
        // No instance is built here; the holder decides which object is handed out on each call.
        ITVGlideService service = TVGlideServiceHolder.getInstance();
        return new ServiceWrapper(service, "Prototype");
    }

    @Override
    public String getKey() {
        return "interface163767611";
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
