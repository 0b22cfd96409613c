/*
 * Abstract monitor base whose three pre-action checks all allow by default; subclasses override
 * only the checks they restrict, and MonitorHelper calls them.
 */
package com.tencent.qqliveaudiobox.carfeature.monitor;

public abstract class BaseCarMonitor implements ICarMonitor {
    /**
     * 显示长文字之前检测
     */
    public boolean checkBeforeShowLongText() {
        return true;
    }


    /**
     * 显示二维码之前检测
     */
    public boolean checkBeforeShowQrcode() {
        return true;
    }

    /**
     * 播放之前检测
     */
    public boolean checkBeforePlay() {
        return true;
    }

}
