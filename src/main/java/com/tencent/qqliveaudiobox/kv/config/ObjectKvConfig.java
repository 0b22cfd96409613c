/*
 * Object setting stored as JSON through KvStore, with reads available synchronously or on the task
 * executor.
 */
package com.tencent.qqliveaudiobox.kv.config;

import com.tencent.qqlive.modules.baseinjector.tracer.TraceDispatcher;
import com.tencent.qqliveaudiobox.kv.KvStore;

public class ObjectKvConfig<T> extends KvConfigItem<T> {

    private Class<T> valueClass;

    public ObjectKvConfig(String key, T defaultValue) {
        super(key, defaultValue);
        // defaultValue must be non-null. Its runtime class, not T, sets the type that stored JSON
        // is parsed into.
        valueClass = (Class<T>) defaultValue.getClass();
    }

    @Override
    protected T load() {
        return KvStore.getObject(key, valueClass);
    }

    public void setValue(T value) {
        KvStore.putObject(key, value);
    }

    /**
     * Unlike setValue, exceptions from serialization or storage are caught here and reported to
     * TraceDispatcher instead of propagating.
     */
    public void setValueSync(T value) {
        try {
            KvStore.putObject(key, value);
        } catch(Exception e) {
            TraceDispatcher.traceIllegalWithCause("KVObject", "", "putObjSync failed", e);
        }
    }

    public void getValueAsync(KvStore.ResultCallback<T> callback) {
        KvStore.getAsync(key, valueClass, callback);
    }

}
