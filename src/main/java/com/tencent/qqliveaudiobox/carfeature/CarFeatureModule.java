package com.tencent.qqliveaudiobox.carfeature;

import android.content.Context;

import com.tencent.qqliveaudiobox.carfeature.carimpl.CarMonitorStub;
import com.tencent.qqliveaudiobox.carfeature.monitor.CarMonitorApi;

/**
 * 车机模块入口
 */
public class CarFeatureModule {
    /**
     * 车机模块初始化
     * @param context 上下文
     */
    public static void init (Context context) {
        // 车机模块注入
        CarMonitorApi.setMonitor(new CarMonitorStub());
    }
}
