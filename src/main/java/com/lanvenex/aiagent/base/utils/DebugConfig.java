/*
 * Holds the global debug switch and a persisted test-before-release flag. debugEnabled is a plain
 * static that other classes may copy when they load, so it should be set early. The flag is read
 * once from a private preference store and then cached in memory. The setter writes through to the
 * store only when the value changes.
 */
package com.lanvenex.aiagent.base.utils;

import android.content.Context;

import com.lanvenex.aiagent.base.prefs.PrefsStore;

/**
 * debug 开关， 包括线上编译 & debug 编译
 */
public class DebugConfig {

    public static boolean debugEnabled;

    /**
     * Null until first read; after that the preference is not read again.
     */
    private static Boolean cachedTestBeforeRelease;

    public static boolean isTestBeforeRelease() {
        if (cachedTestBeforeRelease == null) {
            cachedTestBeforeRelease = DebugConfigPrefs.getInstance().getBoolean("test_before_release");
        }
        return cachedTestBeforeRelease;
    }

    public static void setTestBeforeRelease(boolean testBeforeRealize) {
        // The comparison loads the cache first if needed, and it avoids a write when nothing
        // changes.
        if (isTestBeforeRelease() != testBeforeRealize) {
            cachedTestBeforeRelease = testBeforeRealize;
            DebugConfigPrefs.getInstance().putBoolean("test_before_release", testBeforeRealize);
        }
    }

    private static class DebugConfigPrefs extends PrefsStore {

        private DebugConfigPrefs(Context context) {
            super(context, "debug_config_prefs", Context.MODE_PRIVATE);
        }

        private volatile static DebugConfigPrefs instance;
        public static DebugConfigPrefs getInstance() {
            // Double-checked locking on a volatile field builds one store on first use;
            // AppContextHolder must be initialized by then.
            if (instance == null) {
                synchronized (DebugConfigPrefs.class) {
                    if (instance == null) {
                        instance = new DebugConfigPrefs(AppContextHolder.getAppContext());
                    }
                }
            }
            return instance;
        }
    }
}
