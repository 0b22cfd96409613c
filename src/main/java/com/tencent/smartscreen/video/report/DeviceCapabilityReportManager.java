/*
 * Collects a snapshot of device hardware data (CPU, memory, device level, screens, storage) into a
 * string map and sends it as one custom stat event. On Android M and later, collection waits until
 * the main looper first goes idle and then runs on the IO pool. On older releases it goes straight
 * to the IO pool. Either way, the map is built and sent off the main thread.
 */
package com.tencent.smartscreen.video.report;

import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;

import com.tencent.qqlivetv.base.device.DeviceLevelManager;
import com.tencent.qqlivetv.base.device.DeviceUtil;
import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.stat.StatReporter2;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.base.utils.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备能力上报，在主线程空闲时执行。
 */
public class DeviceCapabilityReportManager {
    private static final String TAG = "DeviceCapabilityReportManager";
    /**
     * Returning false from queueIdle makes the message queue drop this handler after it runs once,
     * so each scheduleReport call yields a single report.
     */
    private static final MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            KTLog.i(TAG, "[queueIdle] do report");
            // The idle callback runs on the main thread, so the collection is handed to the IO
            // pool to keep the device queries from blocking the UI.
            ThreadPools.executeIo(new Runnable() {
                @Override
                public void run() {
                    sendReport(buildDeviceCapabilityParams());
                }
            });
            return false;
        }
    };

    private static Map<String, String> buildDeviceCapabilityParams() {
        Map<String, String> reportParams = new HashMap<>();
        reportParams.put("sub_event_type", "device_capability");
        // cpu相关信息。
        reportParams.put("cpu_num", "" + DeviceUtil.getProcessorCount());
        reportParams.put("cpu_arch", DeviceUtil.getCpuArch());

        // 内存相关信息。
        reportParams.put("total_memory", "" + DeviceUtil.getTotalMemory() / 1024L);
        reportParams.put("available_memory", "" + DeviceUtil.getAvailableMemory(AppContext.getContext()));
        reportParams.put("dev_level", "" + DeviceLevelManager.getInstance().getLevel());

        // 屏幕数据
        int[] screenSize = DeviceUtil.getScreenSize(AppContext.getContext());
        // Width and height are added only when the helper returns at least two entries. Otherwise
        // both keys are absent from the report.
        if (screenSize != null && screenSize.length > 1) {
            reportParams.put("screen_width", "" + screenSize[0]);
            reportParams.put("screen_height", "" + screenSize[1]);
        }
        reportParams.put("screen_list", DeviceUtil.getScreenList(AppContext.getContext()));
        reportParams.put("screen_count", "" + DeviceUtil.getScreenCount(AppContext.getContext()));

        // 设备存储。
        reportParams.put("total_storage", "" + DeviceUtil.getTotalStorageCached());
        reportParams.put("available_storage", "" + DeviceUtil.getTotalStorage());
        return reportParams;
    }

    public static void scheduleReport() {
        // 在android M以上，延迟上报。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().getQueue().addIdleHandler(idleHandler);
        } else {
            ThreadPools.executeIo(new Runnable() {
                @Override
                public void run() {
                    sendReport(buildDeviceCapabilityParams());
                }
            });
        }
    }

    private static void sendReport(Map<String, String> reportParams) {
        // buildDeviceCapabilityParams always puts sub_event_type, so this early return does not
        // fire for the maps built in this class.
        if (reportParams == null || reportParams.isEmpty()) {
            return;
        }
        KTLog.i(TAG, "[reportInnerDeviceCapability] reportParams=" + reportParams);
        StatReporter2.reportCustomEvent("ott_tech_property", reportParams);
    }
}
