/*
 * String setting stored under its key through KvStore. load passes the item's default, and
 * setValue writes through putString.
 */
package com.tencent.qqliveaudiobox.kv.config;

import com.tencent.qqliveaudiobox.kv.KvStore;

public class StringKvConfig extends KvConfigItem<String> {

    public StringKvConfig(String key, String defaultValue) {
        super(key, defaultValue);
    }

    @Override
    protected String load() {
        return KvStore.getString(key, defaultValue);
    }

    public void setValue(String value) {
        KvStore.putString(key, value);
    }
}
