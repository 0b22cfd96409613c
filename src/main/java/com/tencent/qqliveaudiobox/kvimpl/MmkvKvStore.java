/*
 * Backs the KvStorage interface with one MMKV instance opened under a fixed ID, mapping each typed
 * put and get straight onto MMKV encode and decode calls. The getters return the given default
 * when the key is missing.
 */
package com.tencent.qqliveaudiobox.kvimpl;

import com.tencent.mmkv.MMKV;
import com.tencent.qqliveaudiobox.kv.KvStorage;

public class MmkvKvStore implements KvStorage {

    /**
     * Static and assigned only in init, so init must run before any put, get or contains call, or
     * those calls hit a null reference.
     */
    private static MMKV mmkv;

    @Override
    public void init() {
        // Reassigns the shared instance, so calling init again replaces it for every MmkvKvStore.
        mmkv = MMKV.mmkvWithID("TvAudioBoxKV", 2);
    }

    @Override
    public void put(String key, String value) {
        mmkv.encode(key, value);
    }

    @Override
    public void put(String key, int value) {
        mmkv.encode(key, value);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return mmkv.decodeInt(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mmkv.encode(key, value);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return mmkv.decodeBool(key, defaultValue);
    }

    @Override
    public void put(String key, long value) {
        mmkv.encode(key, value);
    }

    @Override
    public boolean contains(String key) {
        return mmkv.containsKey(key);
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        return mmkv.decodeDouble(key, defaultValue);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return mmkv.decodeFloat(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return mmkv.decodeLong(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return mmkv.decodeString(key, defaultValue);
    }
}
