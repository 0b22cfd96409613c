/*
 * Reads device facts: Android ID, CPU core count and total memory in KB, caching each in a static
 * field. The Android ID also goes through DeviceInfoCache, so a value saved in preferences is used
 * before the system setting is queried, and a newly queried one is saved back. Memory comes from
 * /proc/meminfo, with ActivityManager as fallback. A failed or empty read leaves the cache at its
 * empty value, so the next call tries again.
 */
package com.lanvenex.aiagent.base.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

public class DeviceUtil {
    private static String cachedAndroidId = "";
    private static int cachedCpuCount = 0;
    private static long cachedTotalMemory = 0;

    public static String getAndroidId(Context context) {
        // Memory cache first, then the value saved in preferences.
        if (TextUtils.isEmpty(cachedAndroidId)) {
            cachedAndroidId = DeviceInfoCache.getAndroidId(context);
        }
        if (!TextUtils.isEmpty(cachedAndroidId)) {
            return cachedAndroidId;
        }
        try {
            // An empty or null result is still stored, and the next call queries again since the
            // emptiness checks treat it as unset.
            cachedAndroidId = DeviceInfoMonitor.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            DeviceInfoCache.setAndroidId(context, cachedAndroidId);
            return cachedAndroidId;
        } catch (Exception e) {
            e.printStackTrace();
            // On error "" is returned without being cached.
            return "";
        }
    }

    /*
     * 获取CPU核数
     */
    public static int getCpuCount() {
        // 0 means unread; when listing fails or nothing matches it stays 0 and is returned as is.
        if (cachedCpuCount > 0) {
            return cachedCpuCount;
        }
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuCoreFilter());
            if (files != null) {
                // Counts matching entries, so cpu0 to cpu7 give 8.
                int cpuCount = files.length;
                Logger2.debug("DeviceUtil", "CPU Count: " + cpuCount);
                cachedCpuCount = cpuCount;
            }
        } catch (Exception e) {
            Logger2.error("DeviceUtil", "CPU Count: Failed. " + e.toString());
        }
        return cachedCpuCount;
    }

    //查看CPU核数
    static class CpuCoreFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            // Whole-name match, so cpu0, cpu9 and cpu10 count, while cpufreq and cpuidle are
            // skipped.
            if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                return true;
            }
            return false;
        }
    }


    /*
    * 获取一级总内存
    */
    public static long getTotalMemory() {
        if (cachedTotalMemory > 0) {
            return cachedTotalMemory;
        }
        FileReader fr = null;
        BufferedReader localBufferedReader = null;
        try {
            fr = new FileReader("/proc/meminfo");
            localBufferedReader = new BufferedReader(fr, 8192);
            // 读取/proc/meminfo第一行（总内存，单位KB）
            String meminfo = localBufferedReader.readLine();
            if (!TextUtils.isEmpty(meminfo)) {
                // A first line like "MemTotal:  2048000 kB" splits into "MemTotal:", "2048000" and
                // "kB", so index 1 is the size in KB.
                String[] array = meminfo.split("\\s+");
                if (array.length >= 2) {
                    String mem = array[1];
                    if (!TextUtils.isEmpty(mem)) {
                        // A non-numeric token throws NumberFormatException, caught below, leaving
                        // the cache at 0.
                        cachedTotalMemory = Long.valueOf(mem);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error("DeviceUtil", "getTotalMemory Exception: " + e.toString());
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
                if (localBufferedReader != null) {
                    localBufferedReader.close();
                }
            } catch (IOException e) {
                Logger2.error("DeviceUtil", "getTotalMemory close IOException: " + e.toString());
            }
        }

        // Fallback when the file was missing, empty or unparsable.
        if (cachedTotalMemory <= 0) {
            Context appContext = AppContextHolder.getAppContext();
            if (appContext != null) {
                ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    // MemoryInfo.totalMem only exists from API 16, so older devices keep 0.
                    if (Build.VERSION.SDK_INT >= 16) {
                        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
                        am.getMemoryInfo(outInfo);
                        // totalMem 单位为字节，换算成KB与/proc/meminfo一致
                        cachedTotalMemory = outInfo.totalMem / 1024;
                    }
                }
            }
        }
        return cachedTotalMemory;
    }

}
