package com.tencent.qqliveaudiobox.kv;

import com.tencent.qqliveaudiobox.kv.observer.KvObserver;

public class KvProxyHolder {

    private static com.tencent.qqlive.modules.baseinjector.proxy.JsonParser kvProxy = new com.tencent.qqlive.modules.baseinjector.proxy.DefaultJsonParser();
    private static com.tencent.qqlive.modules.baseinjector.proxy.TaskExecutor kvTracer = new com.tencent.qqlive.modules.baseinjector.proxy.DefaultTaskExecutor();

    public static com.tencent.qqlive.modules.baseinjector.proxy.JsonParser getKvProxy() {
        return kvProxy;
    }

    public static com.tencent.qqlive.modules.baseinjector.proxy.TaskExecutor getKvTracer() {
        return kvTracer;
    }

    /**
     * Null proxy or tracer keeps the current one; a null storage is ignored by KvStore.init. The
     * sync is scheduled only after storage and parsers are set.
     */
    public static void init(KvStorage storage, com.tencent.qqlive.modules.baseinjector.proxy.JsonParser proxy, com.tencent.qqlive.modules.baseinjector.proxy.TaskExecutor tracer) {
        KvStore.init(storage);
        if(proxy != null) {
            kvProxy = proxy;
        }
        if(tracer != null) {
            kvTracer = tracer;
        }
        KvObserver.scheduleSync(1000);
    }

}
