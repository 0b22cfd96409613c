/*
 * Contract for the key-value backend that KvStore delegates to; each getter takes a default, and
 * booleans are written through putBoolean rather than an overloaded put.
 */
package com.tencent.qqliveaudiobox.kv;

public interface KvStorage {

    void init();
    boolean contains(String key);

    double getDouble(String key, double defaultValue);

    float getFloat(String key, float defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    void put(String key, int value);

    void put(String key, long value);

    void put(String key, String value);

    void putBoolean(String key, boolean value);

    boolean getBoolean(String key, boolean defaultValue);

}
