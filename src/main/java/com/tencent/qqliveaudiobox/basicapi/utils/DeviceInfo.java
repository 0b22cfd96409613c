/*
 * Fills static device fields once, in the static initialiser that runs when the class is first
 * used, from the context BasicConfig holds at that moment. If that context is null, the sizes and
 * versionCode stay 0, versionName stays empty, and nothing retries later.
 */
package com.tencent.qqliveaudiobox.basicapi.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.tencent.qqliveaudiobox.basicapi.BasicConfig;

/**
 * The platform, screen and app version this device reports, read once from the application context.
 */
public class DeviceInfo {
    /**
     * Read straight from Build, so it is set even when no context is available.
     */
    public static final int platformVersion = Build.VERSION.SDK_INT;
    public static int screenWidth;
    public static int screenHeight;
    public static long versionCode;
    public static String versionName = "";

    static {
        Context context = BasicConfig.getContext();
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // getLongVersionCode exists from API 28 (P); below that level the int versionCode
                // is widened to long.
                versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
                versionName = info.versionName == null ? "" : info.versionName;
            } catch (Exception e) {
                versionName = "";
            }
        }
    }
}
