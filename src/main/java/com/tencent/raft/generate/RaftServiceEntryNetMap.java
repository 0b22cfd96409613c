/*
 * Holds a second class-to-entry table whose static block registers just the network service,
 * constructing its entry directly rather than through reflection; the other two maps stay empty.
 */
package com.tencent.raft.generate;

import com.tencent.qqlivetv.modules.ott.network.ITVNetworkService;
import com.tencent.raft.raftframework.service.api.IServiceEntry;

import java.util.HashMap;
import java.util.Map;

public class RaftServiceEntryNetMap {

    public static final Map<Class, IServiceEntry> sServicesMap = new HashMap<>();
    public static final Map<String,IServiceEntry> sDeclareMap = new HashMap<>();
    public static final Map<String,String> sConstantMap = new HashMap<>();

    static {
        sServicesMap.put(ITVNetworkService.class, new interface1243896226());
    }
}
