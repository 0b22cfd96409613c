/*
 * Caches screen, density, OS and app details in static fields so other code can read them without
 * querying the system each time. initDeviceInfo fills the screen sides, density, large-screen flag
 * and OS strings, then the APK time and the two app strings. The screen-side getters and
 * getApkModifiedTime instead compute lazily while their cached value is still at its sentinel.
 */
package com.tencent.qqliveaudiobox.basicapi.utils;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.tencent.qqlive.utils.AppUtils;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqlivetv.base.device.DeviceUtil;

import java.io.File;

public class DeviceInfo2 {

    /**
     * Starts true and is cleared only in initScreenInfo, for a long side under 800 px or a density
     * of 1.0 or less; nothing in this class sets it back to true.
     */
    private static boolean isLargeScreen=true;
    public static int screenShortSide;
    public static int screenLongSide;
    public static float density;
    public static String deviceId;
    public static String appVersion;
    public static String osVersion = "";
    public static String deviceInfo = "";
    /**
     * Seconds since the epoch for the installed APK file. -1 means not yet computed and 0 means
     * the lookup failed, so a failure is not retried.
     */
    public static long apkModifiedTime = -1;

    /**
     * Divides File.lastModified milliseconds by 1000; a missing file makes lastModified return 0,
     * which is cached like a real value.
     */
    public static long getApkModifiedTime() {
        if (apkModifiedTime != -1) {
            return apkModifiedTime;
        }
        PackageManager manager = BasicConfig.getContext().getPackageManager();
        try {
            ApplicationInfo info = manager.getApplicationInfo(BasicConfig.getContext().getPackageName(), 0);
            String sourceDir = info.sourceDir;
            apkModifiedTime = new File(sourceDir).lastModified() / 1000;
            return apkModifiedTime;
        } catch (Throwable throwable) {
            apkModifiedTime = 0;
        }
        return 0;
    }

    public static int getScreenLongSide() {
        // A zero side triggers a measurement from BasicConfig's display metrics; ordering by min
        // and max makes the result independent of orientation.
        if (screenLongSide == 0) {
            initScreenSize();
        }
        return screenLongSide;
    }

    public static int getScreenShortSide() {
        if (screenShortSide == 0) {
            initScreenSize();
        }
        return screenShortSide;
    }

    private static DisplayMetrics getDisplayMetrics() {
        return BasicConfig.getContext().getResources().getDisplayMetrics();
    }

    public static String getDeviceModel() {
        return DeviceUtil.getModel();
    }

    public static void initDeviceInfo() {
        initScreenInfo();
        getApkModifiedTime();
        deviceId = AppUtils.getVersion();
        appVersion = "" + AppUtils.getVersionCode();
    }

    private static void initScreenInfo() {
        Resources resources = CommonUtils.getResourcesSafe();
        // Portrait and landscape pick width or height directly, and an undefined orientation falls
        // back to min and max. Example: a landscape 1920x1080 display gives short side 1080 and
        // long side 1920.
        int orientation = resources.getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenShortSide = resources.getDisplayMetrics().widthPixels;
            screenLongSide = resources.getDisplayMetrics().heightPixels;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenShortSide = resources.getDisplayMetrics().heightPixels;
            screenLongSide = resources.getDisplayMetrics().widthPixels;
        } else {
            int w = resources.getDisplayMetrics().widthPixels;
            int h = resources.getDisplayMetrics().heightPixels;
            screenShortSide = Math.min(w, h);
            screenLongSide = Math.max(w, h);
        }
        density = resources.getDisplayMetrics().density;

        int maxSide = Math.max(screenShortSide, screenLongSide);
        // Example: 1280x720 at density 1.0 still clears the flag, because the density test alone
        // is enough.
        if (maxSide < 800 || density <= 1.0f) {
            isLargeScreen = false;
        }
        // deviceInfo reads as model, SDK string and release, separated by commas.
        deviceInfo = getDeviceModel() + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE;
        osVersion = Build.VERSION.RELEASE;
    }



    /**
     * Unlike initScreenInfo, this uses BasicConfig's context and sets only the two sides, not
     * density, the flag or the OS strings.
     */
    private static void initScreenSize() {
        int w = getDisplayMetrics().widthPixels;
        int h = getDisplayMetrics().heightPixels;

        screenShortSide = Math.min(w, h);
        screenLongSide = Math.max(w, h);
    }

    @SuppressLint("MissingPermission")
    public static String getImei() {
        return "";
    }

    public static String getSerialNumber() {
        return "";
    }

}
