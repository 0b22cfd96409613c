/*
 * Reads and writes debug switches in the private "ad_debug" SharedPreferences, reached through
 * AdCoreUtils.CONTEXT. Every getter and setter goes through getPreferences, which creates the
 * preferences lazily. The splash type is cached in a static int, and the HDDF and FUNV marker-file
 * checks are each cached in a static Boolean once a context exists. When no context is set,
 * getters fall back to -1 or false and setters write nothing.
 */
package com.tencent.tads.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.adcore.utility.AdCoreUtils;

import java.io.File;

/**
 * Debug switches kept in the "ad_debug" preferences; some flags are also read from marker files.
 */
public class AdDebugPreferences {
    private static final String PREFS_NAME = "ad_debug";
    private static final String KEY_SPLASH_TYPE = "ad_splash_type";
    private static final String KEY_DYNAMIC_VIEW = "ad_dynamic_view";
    private static final String KEY_AD_NET = "ad_net";
    private static final String KEY_YINGGUANG_TEST = "yingguang_test";

    /**
     * -1 means not yet loaded; any negative value, including a stored -1, makes getSplashType
     * consult the preferences again on the next call.
     */
    private static int splashType = -1;
    private static SharedPreferences sharedPreferences = null;
    /**
     * null means the HDDF file has not been looked up yet; it stays null while AdCoreUtils.CONTEXT
     * is null, so the lookup is retried later.
     */
    private static Boolean dynamicViewCache = null;
    private static Boolean funvCache = null;

    static {
        // Left null when the context is not yet set at class load; getPreferences retries on every
        // call until a context is available.
        sharedPreferences = AdCoreUtils.CONTEXT != null ? AdCoreUtils.CONTEXT.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;
    }

    public static SharedPreferences getPreferences() {
        if (sharedPreferences != null) {
            return sharedPreferences;
        }
        sharedPreferences = AdCoreUtils.CONTEXT != null ? AdCoreUtils.CONTEXT.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;

        return sharedPreferences;
    }

    public static int getSplashType() {
        // Once a non-negative value is cached, preference changes made other than through
        // setSplashType are not seen until the process restarts.
        if (splashType < 0) {
            SharedPreferences prefs = getPreferences();
            if (prefs != null) {
                splashType = prefs.getInt(KEY_SPLASH_TYPE, -1);
            }
        }
        return splashType;
    }

    public static boolean isDynamicView() {
        SharedPreferences prefs = getPreferences();
        boolean result = false;
        if (prefs != null) {
            result = prefs.getBoolean(KEY_DYNAMIC_VIEW, false);
        }
        // A true preference wins outright; otherwise the HDDF file under the app's external "ad"
        // directory decides. For example, preference false and file present gives true.
        if (!result) {
            // The file is checked at most once after a context exists, so creating or deleting it
            // later has no effect on the cached answer.
            if (dynamicViewCache == null && AdCoreUtils.CONTEXT != null) {
                File file = AdCoreUtils.CONTEXT.getExternalFilesDir("ad");
                if (file != null) {
                    dynamicViewCache = new File(file.getAbsolutePath() + File.separator + "HDDF").exists();
                } else {
                    dynamicViewCache = false;
                }
            }
            result = dynamicViewCache != null && dynamicViewCache;
        }
        return result;
    }

    public static boolean isFunvEnabled() {
        // Same one-time lookup as isDynamicView, but with no preference override: only the FUNV
        // file's presence matters.
        if (funvCache == null && AdCoreUtils.CONTEXT != null) {
            File file = AdCoreUtils.CONTEXT.getExternalFilesDir("ad");
            if (file != null) {
                funvCache = new File(file.getAbsolutePath() + File.separator + "FUNV").exists();
            } else {
                funvCache = false;
            }
        }
        return funvCache != null && funvCache;
    }

    public static boolean isAdNet() {
        boolean isAdNet = false;
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            isAdNet = prefs.getBoolean(KEY_AD_NET, false);
        }
        return isAdNet;
    }

    public static boolean isYingguangTest() {
        boolean result = false;
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            result = prefs.getBoolean(KEY_YINGGUANG_TEST, false);
        }
        return result;
    }


    /**
     * The cache is updated before writing, so getSplashType returns the new value even when no
     * preferences are available to persist it.
     */
    public static void setSplashType(int type) {
        splashType = type;
        putIntPref(KEY_SPLASH_TYPE, type);
    }

    private static void putIntPref(String key, int value) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            // commit writes synchronously, blocking the caller until the value is on disk.
            preferences.edit().putInt(key, value).commit();
        }
    }

    public static void setAdNet(boolean isAdNet) {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_AD_NET, isAdNet).commit();
        }
    }

    public static void setDynamicView(boolean dynamic) {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_DYNAMIC_VIEW, dynamic).commit();
        }
    }

    public static void setYingguangTest(boolean yingguangTest) {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_YINGGUANG_TEST, yingguangTest).commit();
        }
    }
}
