/* Stand-in for the RAFT service framework's application context: services are found in the generated entry maps (com.tencent.raft.generate.RaftServiceEntryMap / RaftServiceEntryNetMap, loaded by name as the framework does), created by their entry, and kept unless their scope is "Prototype". */
package com.tencent.raft.raftframework;

import android.content.Context;

import com.tencent.raft.raftframework.service.api.IServiceEntry;
import com.tencent.raft.raftframework.service.api.ServiceWrapper;

import java.util.HashMap;
import java.util.Map;

public class RAApplicationContext {
    private static final String[] ENTRY_MAPS = {
            "com.tencent.raft.generate.RaftServiceEntryMap",
            "com.tencent.raft.generate.RaftServiceEntryNetMap"};

    private static volatile RAApplicationContext globalContext;

    private final Context context;
    private final Map<Class, IServiceEntry> entries = new HashMap<>();
    private final Map<Class, Object> singletons = new HashMap<>();

    private RAApplicationContext(Context context) {
        this.context = context;
        for (String name : ENTRY_MAPS) {
            try {
                Map<Class, IServiceEntry> map = (Map<Class, IServiceEntry>) Class.forName(name)
                        .getField("sServicesMap").get(null);
                for (Map.Entry<Class, IServiceEntry> e : map.entrySet()) {
                    IServiceEntry known = entries.get(e.getKey());
                    if (known == null || e.getValue().getPriority() > known.getPriority()) {
                        entries.put(e.getKey(), e.getValue());
                    }
                }
            } catch (ReflectiveOperationException | LinkageError e) {
                // that map is not in this build
            }
        }
    }

    public static synchronized RAApplicationContext init(Context context) {
        if (globalContext == null) {
            globalContext = new RAApplicationContext(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return globalContext;
    }

    public static RAApplicationContext getGlobalContext() {
        return globalContext;
    }

    public Context getContext() {
        return context;
    }

    public synchronized <T> T getService(Class<T> type) {
        Object kept = singletons.get(type);
        if (kept != null) {
            return type.cast(kept);
        }
        IServiceEntry entry = entries.get(type);
        if (entry == null) {
            return null;
        }
        ServiceWrapper wrapper = entry.createService();
        if (wrapper == null || wrapper.getService() == null) {
            return null;
        }
        if (!"Prototype".equals(wrapper.getScope())) {
            singletons.put(type, wrapper.getService());
        }
        return type.cast(wrapper.getService());
    }
}
