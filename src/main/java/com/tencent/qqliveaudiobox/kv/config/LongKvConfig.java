/*
 * Read-only long setting. load asks KvStore for the key with the item's default, and the base get
 * handles null results or failures.
 */
package com.tencent.qqliveaudiobox.kv.config;

import com.tencent.qqliveaudiobox.kv.KvStore;

public class LongKvConfig extends KvConfigItem<Long> {

    public LongKvConfig(String key, Long defaultValue) {
        super(key, defaultValue);
    }

    @Override
    protected Long load() {
        return KvStore.getLong(key, defaultValue);
    }
}
