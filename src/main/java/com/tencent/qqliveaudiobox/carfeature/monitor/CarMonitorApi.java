/*
 * Process-wide holder of the single CarMonitor that helpers look up. Each get and set logs the
 * calling process and thread ids.
 */
package com.tencent.qqliveaudiobox.carfeature.monitor;

import android.os.Process;

import com.tencent.qqliveaudiobox.log.TvLog;

public class CarMonitorApi {
    /**
     * Null until setMonitor runs; getMonitor throws instead of returning null.
     */
    private static CarMonitor monitor;

    public static CarMonitor getMonitor() {
        TvLog.info("PlayerTrace", "acmeauto CarMonitorAPI get  pid = " + Process.myPid() + " tid = " + Process.myTid());
        CarMonitor carMonitor = monitor;
        if (carMonitor != null) {
            return carMonitor;
        }
        // Fails fast so a call made before setup is not mistaken for a missing feature.
        throw new RuntimeException("you must set CarMonitorAPI first");
    }

    public static void setMonitor(CarMonitor carMonitor) {
        TvLog.info("PlayerTrace", "acmeauto CarMonitorAPI set  pid = " + Process.myPid() + " tid = " + Process.myTid());
        // Replaces any earlier monitor; setting null makes later getMonitor calls throw.
        monitor = carMonitor;
    }
}
