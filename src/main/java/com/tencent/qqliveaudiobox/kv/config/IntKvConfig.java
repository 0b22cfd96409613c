/*
 * Integer setting stored under its key through KvStore. Both the default passed to load and the
 * argument of setValue are unboxed, so null throws.
 */
package com.tencent.qqliveaudiobox.kv.config;

import com.tencent.qqliveaudiobox.kv.KvStore;

public class IntKvConfig extends KvConfigItem<Integer>{


    public IntKvConfig(String key, Integer defaultValue) {
        super(key, defaultValue);
    }

    @Override
    protected Integer load() {
        return KvStore.getInt(key, defaultValue);
    }

    public void setValue(Integer value) {
        KvStore.putInt(key, value);
    }

}
