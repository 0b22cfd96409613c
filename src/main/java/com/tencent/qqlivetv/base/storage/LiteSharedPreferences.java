package com.tencent.qqlivetv.base.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqlivetv.base.utils.AppContext;

import java.util.Map;

/**
 * A named key-value store over the app's SharedPreferences.
 */
public class LiteSharedPreferences {
    private final SharedPreferences sp;

    private LiteSharedPreferences(SharedPreferences sp) {
        this.sp = sp;
    }

    public static LiteSharedPreferences open(String name) {
        return new LiteSharedPreferences(AppContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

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

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public Map<String, ?> getAll() {
        return sp.getAll();
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public void writeString(String key, String value) {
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

    public void clear() {
        sp.edit().clear().apply();
    }
}
