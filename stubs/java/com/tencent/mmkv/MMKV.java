/*
 * Stand-in for Tencent's MMKV key-value store (not served here): each store is a SharedPreferences
 * file of the same id. It keeps the member names the app's code calls, short names included.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static Context appContext;
    private static MMKV defaultInstance;

    private final SharedPreferences prefs;

    private MMKV(String id) {
        if (appContext == null) {
            throw new IllegalStateException("MMKV.initialize has not run");
        }
        prefs = appContext.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE);
    }

    /** Returns the folder the stores live in. */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext.getFilesDir().getParent() + "/shared_prefs";
    }

    public static synchronized MMKV mmkvWithID(String id, int mode) {
        return new MMKV(id);
    }

    public static synchronized MMKV defaultMMKV() {
        if (defaultInstance == null) {
            defaultInstance = new MMKV("mmkv.default");
        }
        return defaultInstance;
    }

    /** defaultMMKV under its short name. */
    public static MMKV r() {
        return defaultMMKV();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public MMKV putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        return this;
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public MMKV putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
        return this;
    }

    /** encode(String, String) */
    public boolean x(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    /** encode(String, int) */
    public boolean v(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    /** encode(String, boolean) */
    public boolean z(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    /** encode(String, long) */
    public boolean w(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    /** decodeInt */
    public int k(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /** decodeBool */
    public boolean e(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /** containsKey */
    public boolean c(String key) {
        return prefs.contains(key);
    }

    public double decodeDouble(String key, double defaultValue) {
        return prefs.contains(key) ? Double.longBitsToDouble(prefs.getLong(key, 0L)) : defaultValue;
    }

    /** decodeFloat */
    public float i(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    /** decodeLong */
    public long m(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /** decodeString */
    public String o(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
}
