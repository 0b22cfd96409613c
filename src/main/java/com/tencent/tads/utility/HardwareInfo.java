package com.tencent.tads.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.tencent.adcore.utility.AdCoreUtils;

import java.io.BufferedReader;
import java.io.FileReader;

/** The device's hardware as the ad debug panel shows it. */
public final class HardwareInfo {
    private HardwareInfo() {
    }

    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The highest CPU clock in kHz, or 0 when the system does not say. */
    public static long getCpuFreq() {
        try (BufferedReader r = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            return Long.parseLong(r.readLine().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getCpuArch() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /** Total memory in bytes. */
    public static long getMemorySize() {
        Context ctx = AdCoreUtils.CONTEXT;
        ActivityManager am = ctx == null ? null : (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    /** 0 to 2 by cores and memory: how heavy an ad video the device plays well. */
    public static int getPlayerLevel() {
        long gb = getMemorySize() >> 30;
        return getCpuCores() >= 8 && gb >= 3 ? 2 : getCpuCores() >= 4 && gb >= 2 ? 1 : 0;
    }

    /** A score of the device from its player level and cores. */
    public static int getBenchmark() {
        return getPlayerLevel() * 100 + getCpuCores() * 10;
    }
}
