/*
 * Process-wide singleton over the "SPLASH_AD_MANAGER" preferences that holds a first play date and
 * a device level. The constructor takes one snapshot of all stored values into a static map. Each
 * getter reads that snapshot once and then serves its instance field. Setters write through, using
 * apply when the platform supports it and commit otherwise.
 */
package com.tencent.tads.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.adcore.utility.AdCoreLog;

import java.util.Map;

public class SplashPreferences {
    private static final String TAG = "SplashSharedPreferencesUtil";
    private static final String PREFS_NAME = "SPLASH_AD_MANAGER";
    private static final String KEY_DEVICE_LEVEL = "device_level";
    private static final String KEY_FIRST_PLAY_DATE = "first_play_date";

    private static SplashPreferences instance;
    private static SharedPreferences preferences;
    /**
     * Snapshot taken at construction; values written afterwards are not reflected in it until a
     * new instance is built.
     */
    private static Map<String, ?> cachedValues;

    private String firstPlayDate = null;
    private int deviceLevel = 0;

    public static synchronized SplashPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SplashPreferences(context);
        }
        return instance;
    }

    public static synchronized void reset() {
        // Drops only the instance. The static preferences and snapshot remain until a later
        // construction with a non-null context replaces them.
        instance = null;
    }

    private SplashPreferences(Context context) {
        if (context != null) {
            preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (preferences != null) {
                cachedValues = preferences.getAll();
            }
        }
    }

    public String getFirstPlayDate() {
        // A missing key or a stored non-String value leaves null, which is looked up again on each
        // call.
        if (firstPlayDate == null && cachedValues != null) {
            Object obj = cachedValues.get(KEY_FIRST_PLAY_DATE);
            if (obj instanceof String) {
                firstPlayDate = (String) obj;
            }
        }
        return firstPlayDate;
    }

    public void setFirstPlayDate(String date) {
        AdCoreLog.d(TAG, "putFirstPlayDate, date: " + date);
        firstPlayDate = date;
        if (preferences != null) {
            // apply, available from API level 9, queues the disk write instead of blocking the
            // caller as commit does.
            if (Build.VERSION.SDK_INT >= 9) {
                preferences.edit().putString(KEY_FIRST_PLAY_DATE, firstPlayDate).apply();
            } else {
                preferences.edit().putString(KEY_FIRST_PLAY_DATE, firstPlayDate).commit();
            }
        }
    }

    public int getDeviceLevel() {
        // Zero or negative counts as not loaded, so a stored 0 is looked up in the snapshot on
        // every call.
        if (deviceLevel <= 0 && cachedValues != null) {
            Object obj = cachedValues.get(KEY_DEVICE_LEVEL);
            if (obj instanceof Integer) {
                deviceLevel = (Integer) obj;
            }
        }
        return deviceLevel;
    }

    public void setDeviceLevel(int level) {
        if (preferences != null) {
            if (Build.VERSION.SDK_INT >= 9) {
                preferences.edit().putInt(KEY_DEVICE_LEVEL, level).apply();
            } else {
                preferences.edit().putInt(KEY_DEVICE_LEVEL, level).commit();
            }
        }
    }
}
