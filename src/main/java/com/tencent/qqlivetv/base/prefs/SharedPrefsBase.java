/*
 * Wraps one SharedPreferences that is opened once, in the constructor, so later reads and writes
 * reuse it. The store comes from MMKVPoolManager.obtainSharedPreferences. A HookSpConfig flag
 * decides whether a replacement store may be used. Getters read with fixed defaults. Each put
 * method writes one key through its own editor and saves it at once through applyEditor. putValue
 * picks the put method from the value's runtime type.
 */
package com.tencent.qqlivetv.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqliveaudiobox.hook.MMKVPoolManager;
import com.tencent.smartscreen.video.config.item.HookSpConfig;

// SharedPreferences的封装，避免在每一次存取都要open一次，影响性能
public abstract class SharedPrefsBase {

    /**
     * Set once by the constructor; the put methods return without writing when it is null.
     */
    protected SharedPreferences prefs;
    protected Context context;

    protected SharedPrefsBase(Context context, String name, int mode) {
        // Keeps the application context rather than the caller's context, so this long-lived
        // object does not hold an Activity or Service.
        this.context = context.getApplicationContext();
        prefs = openSharedPreferences(this.context, name, mode);
    }

    public static SharedPreferences openSharedPreferences(Context context, String name, int mode) {
        // Defaults to true, so a null HookSpConfig.getData() still allows replacement; otherwise
        // the config's isSupportHookSp decides.
        boolean needReplace = true;
        HookSpConfig spConfig = HookSpConfig.getData();
        if (spConfig != null) {
            needReplace = spConfig.isSupportHookSp;
        }
        return MMKVPoolManager.obtainSharedPreferences(name, mode, needReplace);
    }

    /**
     * Tries the asynchronous apply() first. If the Editor implementation has no apply() body, the
     * JVM throws AbstractMethodError, and the write falls back to the synchronous commit().
     */
    public static void applyEditor(SharedPreferences.Editor editor) {
        try {
            editor.apply();
        } catch (AbstractMethodError unused) {
            editor.commit();
        }
    }

    public float getFloat(String key) {
        return getFloatDefault(key, 0);
    }

    public float getFloatDefault(String key, float defVal) {
        return prefs.getFloat(key, defVal);
    }

    /**
     * A missing key and a stored 0 both return 0.
     */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    /**
     * A missing key returns the empty string, not null.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    /**
     * Each call opens a new editor and applies one key, so writing three keys costs three separate
     * saves.
     */
    public void putBoolean(String key, boolean value) {
        if (prefs == null)
            return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        applyEditor(editor);
    }

    public void putFloat(String key, float value) {
        if (prefs == null)
            return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        applyEditor(editor);
    }

    public void putInt(String key, int value) {
        if (prefs == null)
            return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        applyEditor(editor);
    }

    public void putLong(String key, long value) {
        if (prefs == null)
            return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        applyEditor(editor);
    }

    public void putString(String key, String value) {
        if (prefs == null)
            return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        applyEditor(editor);
    }

    /**
     * Only String, Integer, Long, Boolean and Float are stored; a null, a Double or any other type
     * writes nothing. Example: putValue("k", 5) autoboxes to Integer and goes to putInt;
     * putValue("k", 1.5) is a Double and is dropped.
     */
    public void putValue(String key, Object value) {
        if (value instanceof String) {
            putString(key, (String) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            putFloat(key, (Float) value);
        }
    }

}
