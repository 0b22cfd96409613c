/*
 * Boolean setting stored under its key through KvStore. setValue unboxes its argument, so passing
 * null throws a NullPointerException.
 */
package com.tencent.qqliveaudiobox.kv.config;

import com.tencent.qqliveaudiobox.kv.KvStore;

public class BooleanKvConfig extends KvConfigItem<Boolean> {

    public BooleanKvConfig(String key, Boolean defaultValue) {
        super(key, defaultValue);
    }

    @Override
    protected Boolean load() {
        return KvStore.getBoolean(key, defaultValue);
    }

    public void setValue(Boolean value) {
        KvStore.putBoolean(key, value);
    }

}
