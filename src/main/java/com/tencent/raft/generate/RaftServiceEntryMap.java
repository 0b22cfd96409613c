/*
 * Fills a table from service interface class to the entry that creates it once, when the class
 * loads. The Glide entry is added directly, while the network entry is loaded by name through
 * reflection. sDeclareMap and sConstantMap stay empty here.
 */
package com.tencent.raft.generate;

import com.tencent.qqlivetv.modules.ott.network.ITVNetworkService;
import com.tencent.qqlivetv.modules.ottglideservice.ITVGlideService;
import com.tencent.raft.raftframework.service.api.IServiceEntry;

import java.util.HashMap;
import java.util.Map;

public class RaftServiceEntryMap {

    public static final Map<Class, IServiceEntry> sServicesMap = new HashMap<>();
    public static final Map<String,IServiceEntry> sDeclareMap = new HashMap<>();
    public static final Map<String,String> sConstantMap = new HashMap<>();

    static {
        sServicesMap.put(ITVGlideService.class, new GlideServiceEntry());
        try {
            // If that class cannot be found, accessed or instantiated, the error is only printed
            // and loading goes on, so the network interface ends up with no entry.
            sServicesMap.put(ITVNetworkService.class, (IServiceEntry) Class.forName("com.tencent.raft.generate.interface1243896226").newInstance());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }
}
