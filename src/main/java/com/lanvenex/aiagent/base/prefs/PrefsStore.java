/*
 * Serves as the base for key-value settings stores. The constructor opens a named
 * SharedPreferences through MMKVPoolManager, and subclasses read and write single values through
 * the typed getters and putters. Each put creates its own editor, writes one key and saves it
 * through applyEditor.
 */
package com.lanvenex.aiagent.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqliveaudiobox.hook.MMKVPoolManager;
import com.tencent.smartscreen.video.config.item.HookSpConfig;

public abstract class PrefsStore {
    protected Context context;
    protected SharedPreferences prefs;

    protected PrefsStore(Context context, String name, int mode) {
        // Only the application context is kept, so an Activity passed in is not held by the store.
        this.context = context.getApplicationContext();
        this.prefs = openSharedPreferences(this.context, name, mode);
    }

    public static SharedPreferences openSharedPreferences(Context context, String name, int mode) {
        HookSpConfig config = HookSpConfig.getData();
        // When HookSpConfig has no data, the hook flag defaults to true.
        return MMKVPoolManager.obtainSharedPreferences(name, mode, config != null ? config.isSupportHookSp : true);
    }

    public static void applyEditor(SharedPreferences.Editor e) {
        try {
            // apply() updates memory at once and writes to disk in the background; an Editor
            // implementation without apply() throws AbstractMethodError, and then the blocking
            // commit() is used instead.
            e.apply();
        } catch (AbstractMethodError error) {
            e.commit();
        }
    }

    /**
     * The plain getters fall back to false, 0, 0L and the empty string when the key is absent.
     */
    public boolean getBoolean(String name) {
        return this.prefs.getBoolean(name, false);
    }

    public boolean getBooleanOrDefault(String name, boolean defVal) {
        return this.prefs.getBoolean(name, defVal);
    }

    public int getInt(String name) {
        return this.prefs.getInt(name, 0);
    }

    public int getIntOrDefault(String name, int defVal) {
        return this.prefs.getInt(name, defVal);
    }

    public long getLong(String name) {
        return this.prefs.getLong(name, 0);
    }

    public long getLongOrDefault(String name, long defVal) {
        return this.prefs.getLong(name, defVal);
    }

    public String getString(String name) {
        return this.prefs.getString(name, "");
    }

    public String getStringOrDefault(String name, String defVal) {
        return this.prefs.getString(name, defVal);
    }

    public void putBoolean(String name, boolean value) {
        // The write is skipped silently when no preferences object was opened.
        if (this.prefs != null) {
            SharedPreferences.Editor e = this.prefs.edit();
            e.putBoolean(name, value);
            applyEditor(e);
        }
    }

    public void putInt(String name, int value) {
        if (this.prefs != null) {
            SharedPreferences.Editor e = this.prefs.edit();
            e.putInt(name, value);
            applyEditor(e);
        }
    }

    public void putLong(String name, long value) {
        if (this.prefs != null) {
            SharedPreferences.Editor e = this.prefs.edit();
            e.putLong(name, value);
            applyEditor(e);
        }
    }

    public void putString(String name, String value) {
        if (this.prefs != null) {
            SharedPreferences.Editor e = this.prefs.edit();
            e.putString(name, value);
            applyEditor(e);
        }
    }
}
