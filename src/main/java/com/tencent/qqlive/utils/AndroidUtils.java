package com.tencent.qqlive.utils;

import android.os.Build;

/**
 * Checks of the Android version the device runs.
 */
public final class AndroidUtils {
    private AndroidUtils() {
    }

    /** True from Android 6.0 (API 23), where dangerous permissions are asked for at run time. */
    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
