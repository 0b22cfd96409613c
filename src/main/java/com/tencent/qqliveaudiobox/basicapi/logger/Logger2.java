package com.tencent.qqliveaudiobox.basicapi.logger;

import android.util.Log;

public class Logger2 {
    /**
     * Android priority threshold. At 4 (INFO), both info and error messages pass. Null messages
     * are always dropped.
     */
    static int level = 4;

    public static void logError(String TAG, String msg) {
        if (msg == null) {
            return;
        }
        if (level <= 6) {
            Log.e(TAG, msg);
        }
    }

    public static void logInfo(String TAG, String msg) {
        if (msg == null) {
            return;
        }
        if (level <= 4) {
            Log.i(TAG, msg);
        }
    }
}
