/*
 * Wraps an Android SharedPreferences file opened through the context held by AppContext. The
 * SharedPreferences methods pass straight through to it. The read methods fix the defaults for a
 * missing key: an empty string, 0 or false. Each write method commits exactly one key with
 * apply(). Instances come only from open and openMmkv, and both need AppContext to hold a context
 * when they are called.
 */
package com.tencent.qqlivetv.base.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqlivetv.base.utils.AppContext;

import java.util.Map;
import java.util.Set;

/**
 * A named key-value store over the app's SharedPreferences, usable as SharedPreferences itself.
 */
public class LiteSharedPreferences implements SharedPreferences {
    private final SharedPreferences sp;

    private LiteSharedPreferences(SharedPreferences sp) {
        this.sp = sp;
    }

    public static LiteSharedPreferences open(String name) {
        // MODE_PRIVATE keeps the file readable by this app only. Opening the same name twice gives
        // two wrappers over the same data.
        return new LiteSharedPreferences(AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /** The store kept apart from the hooked SharedPreferences, opened with the given mode. */
    public static LiteSharedPreferences openMmkv(String name, int mode) {
        return new LiteSharedPreferences(AppContext.getContext().getSharedPreferences(name + "_mmkv", mode));
    }

    @Override
    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    /**
     * A missing key reads as "", the same as a stored empty string; use contains to tell the two
     * apart.
     */
    public String readString(String key) {
        return sp.getString(key, "");
    }

    public int readInt(String key) {
        return sp.getInt(key, 0);
    }

    public long readLong(String key) {
        return sp.getLong(key, 0L);
    }

    public boolean readBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    /** Writes a String, Integer, Long or Boolean under its own type. */
    public void writeValue(String key, Object value) {
        // Integer, Long and Boolean values keep their type. Any other non-null object is stored as
        // its string form, so a Double 1.5 is stored as "1.5". A null value is ignored and does
        // not remove the key.
        if (value instanceof Integer) {
            writeInt(key, (Integer) value);
        } else if (value instanceof Long) {
            writeLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            writeBoolean(key, (Boolean) value);
        } else if (value != null) {
            writeString(key, String.valueOf(value));
        }
    }

    @Override
    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    @Override
    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    @Override
    public Map<String, ?> getAll() {
        return sp.getAll();
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        return sp.getStringSet(key, defValues);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    @Override
    public Editor edit() {
        // Changes made through the returned editor take effect only once the caller calls apply or
        // commit on it.
        return sp.edit();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        sp.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        sp.unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public boolean contains(String key) {
        return sp.contains(key);
    }

    public void writeString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read made right after this call already sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public void writeInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void writeLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void writeBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    /**
     * Removes every key in this one file only; other named stores are left untouched.
     */
    public void clear() {
        sp.edit().clear().apply();
    }
}
