/*
 * Writes to Logcat, dropping null messages and any call whose priority is below level.
 */
package com.tencent.qqliveaudiobox.basicapi.logger;

import android.util.Log;

public class Logger2 {
    /**
     * At INFO both methods log; raising it to WARN silences only logInfo.
     */
    static int level = Log.INFO;

    public static void logError(String TAG, String msg) {
        if (msg == null) {
            return;
        }
        if (level <= Log.ERROR) {
            Log.e(TAG, msg);
        }
    }

    public static void logInfo(String TAG, String msg) {
        if (msg == null) {
            return;
        }
        if (level <= Log.INFO) {
            Log.i(TAG, msg);
        }
    }
}
