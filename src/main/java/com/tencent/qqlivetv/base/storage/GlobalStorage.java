/*
 * Lazily opens one LiteSharedPreferences file named "global_storage" and sends every static get
 * and put through it, so all callers share a single store. AppContext must already hold a context
 * before the first call, because opening the file reads it.
 */
package com.tencent.qqlivetv.base.storage;

/**
 * The process-wide store of small values (cookie, server env, upload times).
 */
public class GlobalStorage {
    private static volatile LiteSharedPreferences store;

    /**
     * This is double-checked locking. The volatile field lets later calls skip the lock, and the
     * second null check inside the lock stops two racing first calls from opening the store twice.
     */
    private static LiteSharedPreferences store() {
        if (store == null) {
            synchronized (GlobalStorage.class) {
                if (store == null) {
                    store = LiteSharedPreferences.open("global_storage");
                }
            }
        }
        return store;
    }

    public static String getGlobalString(String key, String def) {
        return store().getString(key, def);
    }

    public static void putGlobalString(String key, String value) {
        store().writeString(key, value);
    }

    public static long getGlobalLong(String key, long def) {
        return store().getLong(key, def);
    }

    public static void putGlobalLong(String key, long value) {
        store().writeLong(key, value);
    }
}
