/*
 * Gives callers a static way to ask the car monitor from CarMonitorAPI.get() whether playback,
 * long text or a QR code may be shown. Each check delegates only when that monitor extends
 * BaseCarMonitor; for any other monitor, including a null result, it returns true and so allows
 * the action.
 */
package com.tencent.qqliveaudiobox.carfeature.helper;

import com.tencent.qqliveaudiobox.carfeature.monitor.BaseCarMonitor;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitorAPI;
import com.tencent.qqliveaudiobox.carfeature.monitor.ICarMonitor;

public class MonitorHelper {
    public static boolean checkBeforePlay() {
        ICarMonitor monitor = CarMonitorAPI.get();
        if (monitor instanceof BaseCarMonitor) {
            return ((BaseCarMonitor) monitor).checkBeforePlay();
        }
        return true;
    }

    public static boolean checkBeforeShowLongText() {
        ICarMonitor monitor = CarMonitorAPI.get();
        if (monitor instanceof BaseCarMonitor) {
            return ((BaseCarMonitor) monitor).checkBeforeShowLongText();
        }
        return true;
    }

    public static boolean checkBeforeShowQrcode() {
        ICarMonitor monitor = CarMonitorAPI.get();
        if (monitor instanceof BaseCarMonitor) {
            return ((BaseCarMonitor) monitor).checkBeforeShowQrcode();
        }
        return true;
    }
}
