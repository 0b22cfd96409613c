/*
 * True only when the caller runs on the main looper's thread.
 */
package com.tencent.qqlivetv.utils;

import android.os.Looper;

public class ThreadUtils {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
