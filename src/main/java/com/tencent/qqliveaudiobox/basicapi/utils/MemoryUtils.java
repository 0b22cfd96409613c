/*
 * Reads system memory figures from ActivityManager.MemoryInfo, giving available memory either as a
 * percentage of total or in kilobytes.
 */
package com.tencent.qqliveaudiobox.basicapi.utils;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtils {

    public static double getAvailMemoryPercent(Context context) {
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long mb = memoryInfo.availMem / 1024 / 1024;
        // Example: availMem of 1 GiB out of a totalMem of 4 GiB gives 25.0.
        return (double) memoryInfo.availMem / ((double) memoryInfo.totalMem) * 100.0d;
    }

    public static long getAvailMemoryKb(Context context) {
        ActivityManager mg =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info =
                new ActivityManager.MemoryInfo();
        mg.getMemoryInfo(info);
        long freeMemory = info.availMem;
        // Shifting right by 10 divides bytes by 1024, so 2097152 bytes gives 2048 KB.
        return freeMemory >> 10;
    }
}
