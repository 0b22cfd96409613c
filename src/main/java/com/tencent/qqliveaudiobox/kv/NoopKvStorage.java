/*
 * Storage that keeps nothing: the put methods drop their values, contains returns false, and each
 * getter ignores its default and returns zero, false or an empty string. Because KvConfigItem.get
 * falls back only on null, an IntKvConfig read through this storage yields 0, not its default.
 */
package com.tencent.qqliveaudiobox.kv;

public class NoopKvStorage implements KvStorage {
    @Override
    public void init() {

    }

    @Override
    public boolean contains(String key) {
        return false;
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        return 0;
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return 0;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return 0;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return 0;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return false;
    }

    @Override
    public void putBoolean(String key, boolean value) {

    }

    @Override
    public String getString(String key, String defaultValue) {
        return "";
    }

    @Override
    public void put(String key, int value) {

    }

    @Override
    public void put(String key, long value) {

    }

    @Override
    public void put(String key, String value) {

    }
}
