/*
 * Reads one named memory statistic from a Debug.MemoryInfo by calling getMemoryStat through
 * reflection. The looked-up Method is cached in a static field, and -1 is returned when the
 * platform is too old or any step fails.
 */
package com.tencent.qqliveaudiobox.debug;

import android.os.Build;
import android.os.Debug;

import com.tencent.qqliveaudiobox.log.TvLog;

import java.lang.reflect.Method;

public class MemoryInfoUtil {
    private static Method memoryStatMethod;

    public static int getMemoryStatValue(String statName, Debug.MemoryInfo memoryInfo) {
        // getMemoryStat is only available from API 23 on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return -1;
        }

        try {
            if (memoryStatMethod == null) {
                Class memoryInfoClass = Class.forName("android.os.Debug$MemoryInfo");
                memoryStatMethod = memoryInfoClass.getMethod("getMemoryStat", String.class);
            }

            String statValue = (String) memoryStatMethod.invoke(memoryInfo, statName);
            // A null or non-numeric result makes parseInt throw, and the catch below turns that
            // into -1.
            return Integer.parseInt(statValue);
        } catch (Exception e) {
            TvLog.error("DebugMemoryInfoUtil", e.toString());
        }

        return -1;
    }

}
