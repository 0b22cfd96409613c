/*
 * Estimates this process's CPU load between a snapshot() call and a later usagePercent() call: CPU
 * ticks used in between, converted to milliseconds, divided by the elapsed uptime.
 */
package com.tencent.qqlive.tvkplayer.tools.utils;

import android.os.Build;
import android.os.SystemClock;
import android.system.Os;
import android.system.OsConstants;

public class CpuUsage {
    private static final long msPerClockTick = computeMsPerClockTick();

    private static long computeMsPerClockTick() {
        try {
            // Assumes 100 ticks per second below API 21; a failed or non-positive query falls back
            // to 10 ms per tick.
            long clockTicks = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Os.sysconf(OsConstants._SC_CLK_TCK) : 100;
            if (clockTicks > 0) {
                return 1000 / clockTicks;
            }
        } catch (Exception e) {
            TVKLogger.printException("CpuUsage", e);
        }
        return 10;
    }

    private long lastCpuTime = -1;
    private long lastUptime = -1;

    public void snapshot() {
        lastCpuTime = DeviceInfo.getProcessCpuTime();
        lastUptime = SystemClock.uptimeMillis();
    }

    public float usagePercent() {
        if (lastCpuTime > 0 && lastUptime > 0) {
            long cpuTime = DeviceInfo.getProcessCpuTime();
            long duration = SystemClock.uptimeMillis() - lastUptime;
            if (duration > 0) {
                // Example: 50 ticks at 10 ms over 1000 ms gives 0.5, a fraction of one core rather
                // than a percent; -1 means no snapshot or no elapsed time.
                return 1.0f * (cpuTime - lastCpuTime) * msPerClockTick / duration;
            }
        }
        return -1;
    }
}
