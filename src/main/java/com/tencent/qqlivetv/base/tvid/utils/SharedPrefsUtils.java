/*
 * Provides two storage routes. One opens SharedPreferences through the MMKV pool, with hooking
 * controlled by a config flag. The other is a lazily opened LiteSharedPreferences store named
 * "tvid_sp" that backs the typed put and get helpers. Every helper first calls ensureStorage. If
 * the store could not be opened, writes are dropped and reads return the caller's default.
 */
package com.tencent.qqlivetv.base.tvid.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.qqliveaudiobox.hook.MMKVPoolManager;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.storage.LiteSharedPreferences;
import com.tencent.smartscreen.video.config.item.HookSpConfig;

public class SharedPrefsUtils {
    public static SharedPreferences getSharedPreferencesCompat(Context context, String keyName, int mode) {
        SharedPreferences sp;
        // From API 24, MODE_PRIVATE is forced whatever mode the caller passed. The platform throws
        // a SecurityException there for world-readable or world-writable modes.
        if (Build.VERSION.SDK_INT < 24) {
            sp = SharedPrefsUtils.getSharedPreferences(context, keyName, mode);
        } else {
            sp = SharedPrefsUtils.getSharedPreferences(context, keyName, Context.MODE_PRIVATE);
        }
        return sp;
    }

    public static SharedPreferences getSharedPreferences(Context context, String keyName, int mode) {
        SharedPreferences sp;
        HookSpConfig hookConfig = HookSpConfig.getData();
        // Hooking stays enabled when no HookSpConfig is available. Only a present config can turn
        // it off.
        boolean enableHook = true;
        if (hookConfig != null) {
            enableHook = hookConfig.isSupportHookSp;
        }
        sp = MMKVPoolManager.obtainSharedPreferences(keyName, mode, enableHook);
        return sp;
    }

    public static void putInt(String key, int value) {
        ensureStorage();
        // A failed open leaves storage null, so this write is skipped without error.
        if (storage == null) return;
        storage.writeInt(key, value);
    }

    public static int getInt(String key, int defValue) {
        ensureStorage();
        if (storage == null) return defValue;
        return storage.getInt(key, defValue);
    }

    public static void putLong(String key, long value) {
        ensureStorage();
        if (storage == null) return;
        storage.writeLong(key, value);
    }

    public static long getLong(String key, long defValue) {
        ensureStorage();
        if (storage == null) return defValue;
        return storage.getLong(key, defValue);
    }

    public static void putString(String key, String value) {
        ensureStorage();
        if (storage == null) return;
        storage.writeString(key, value);
    }

    public static String getString(String key, String defValue) {
        ensureStorage();
        if (storage == null) return defValue;
        return storage.getString(key, defValue);
    }


    private static LiteSharedPreferences storage;
    private static final Object storageLock = new Object();

    /**
     * The lock lets only one thread open the store. If open throws, the exception is logged and
     * storage stays null, so the next helper call tries to open it again.
     */
    private static void ensureStorage() {
        synchronized (storageLock) {
            if (storage == null) {
                try {
                    storage = LiteSharedPreferences.open("tvid_sp");
                } catch (Exception e) {
                    KTLog.printStackTrace(e);
                }
            }
        }
    }

}
