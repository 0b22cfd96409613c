package com.tencent.qqliveaudiobox.kv;

import com.tencent.qqliveaudiobox.kv.observer.KvObserver;

public class KvProxyHolder {

    private static com.tencent.qqlive.modules.baseinjector.proxy.JsonParser jsonParser = new com.tencent.qqlive.modules.baseinjector.proxy.DefaultJsonParser();
    private static com.tencent.qqlive.modules.baseinjector.proxy.TaskExecutor taskExecutor = new com.tencent.qqlive.modules.baseinjector.proxy.DefaultTaskExecutor();

    public static com.tencent.qqlive.modules.baseinjector.proxy.JsonParser getJsonParser() {
        return jsonParser;
    }

    public static com.tencent.qqlive.modules.baseinjector.proxy.TaskExecutor getTaskExecutor() {
        return taskExecutor;
    }

    /**
     * A null parser or executor keeps the current one; a null storage is ignored by KvStore.init.
     * The sync is scheduled only after storage and parsers are set.
     */
    public static void init(KvStorage storage, com.tencent.qqlive.modules.baseinjector.proxy.JsonParser parser, com.tencent.qqlive.modules.baseinjector.proxy.TaskExecutor executor) {
        KvStore.init(storage);
        if(parser != null) {
            jsonParser = parser;
        }
        if(executor != null) {
            taskExecutor = executor;
        }
        KvObserver.scheduleSync(1000);
    }

}
