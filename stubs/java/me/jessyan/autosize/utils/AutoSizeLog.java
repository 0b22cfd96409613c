/*
 * Stand-in for AndroidAutoSize's log helper (not served here): android.util.Log when debug is on.
 */
package me.jessyan.autosize.utils;

import android.util.Log;

public final class AutoSizeLog {
    private static boolean debug;

    private AutoSizeLog() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String message) {
        if (debug) {
            Log.d("AndroidAutoSize", message);
        }
    }
}
