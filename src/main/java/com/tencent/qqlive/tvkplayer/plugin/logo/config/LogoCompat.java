package com.tencent.qqlive.tvkplayer.plugin.logo.config;

import android.content.Context;
import android.os.Build;

/**
 * Device differences in drawing logos.
 */
public class LogoCompat {
    /** A hardware canvas can be locked on a surface from Android 8 on. */
    public static boolean useHardwareCanvas(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
