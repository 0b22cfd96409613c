/*
 * Reports flash storage usage as one custom stat event. scheduleReport waits, then runs the work
 * on the IO pool, via a main-thread idle handler on API 23 and later. reportIfNeeded gathers
 * directory sizes and partition totals, then asks asynchronously for the app's code, data and
 * cache sizes. Both the success and the error callbacks send the report. A static flag makes later
 * calls only log.
 */
package com.tencent.qqlivetv.base.stat;

import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.base.throttle.ThrottleHandler;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.base.utils.AppFilePaths;
import com.tencent.qqlivetv.base.utils.FlashStorageUtils;

import java.io.File;
import java.util.HashMap;

public class FlashUsageReporter {
    /**
     * Set to true by reportIfNeeded once the app-size request has been issued.
     */
    private static boolean reported;

    /**
     * The app sizes start at -1, so a report sent from the error path shows -1 rather than a
     * real-looking 0.
     */
    private static class UsageStats {
        public long dailyLogSize;
        public long ktcpVideoSize;
        public long dataTotal, dataAvail;
        public long esTotal, esAvail;
        public long appCodeSize = -1, appDataSize = -1, appCacheSize = -1;
    }

    /**
     * Moves the work to the IO pool so the main thread stays free. Returning false removes the
     * handler after its first run.
     */
    private final static MessageQueue.IdleHandler idleHandler = () -> {
        ThreadPools.executeIo(FlashUsageReporter::reportIfNeeded);
        return false;
    };

    /**
     * Copies each field into a string map under fixed keys, tags it with sub_event_type
     * ktcp_flash_usage, and sends it as the ott_tech_property event.
     */
    private static void reportUsage(UsageStats usage) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sub_event_type", "ktcp_flash_usage");

        map.put("data_total", String.valueOf(usage.dataTotal));
        map.put("data_avail", String.valueOf(usage.dataAvail));

        map.put("es_total", String.valueOf(usage.esTotal));
        map.put("es_avail", String.valueOf(usage.esAvail));

        map.put("dailylog", String.valueOf(usage.dailyLogSize));
        map.put("ktcp_video", String.valueOf(usage.ktcpVideoSize));

        map.put("app_code_size", String.valueOf(usage.appCodeSize));
        map.put("app_data_size", String.valueOf(usage.appDataSize));
        map.put("app_cache_size", String.valueOf(usage.appCacheSize));

        StatReporter2.reportCustomEvent("ott_tech_property", map);
    }

    /**
     * Fills the two directory sizes and the data and external partition sizes. The app sizes stay
     * at -1 here; the getAppSize callback sets them.
     */
    private static UsageStats collectUsage() {
        UsageStats usage = new UsageStats();
        usage.dailyLogSize = FlashStorageUtils.getDirSize(new File(AppFilePaths.getSmartScreenExternalDir(AppContext.getContext())));
        usage.ktcpVideoSize = FlashStorageUtils.getDirSize(new File(AppFilePaths.getFixedFilesRootDir()));
        usage.dataTotal = FlashStorageUtils.getDataTotalSize();
        usage.dataAvail = FlashStorageUtils.getDataAvailableSize();
        usage.esTotal = FlashStorageUtils.getExternalTotalSize();
        usage.esAvail = FlashStorageUtils.getExternalAvailableSize();
        return usage;
    }

    /**
     * Posts through ThrottleHandler with a delay of 5000, so the scan does not run at the moment
     * it is scheduled.
     */
    public static void scheduleReport() {
        ThrottleHandler.post(() -> {
            // Looper.getQueue() exists only from API 23 (M); older devices skip the idle wait and
            // go straight to the IO pool.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 等主线程空闲后再统计
                Looper.getMainLooper().getQueue().addIdleHandler(idleHandler);
            } else {
                ThreadPools.executeIo(FlashUsageReporter::reportIfNeeded);
            }
        }, 5000);
    }

    private static void reportIfNeeded() {
        if (!reported) {
            UsageStats usage = collectUsage();
            // The report is sent only from inside these callbacks, after the app-size lookup ends
            // in a result or an error.
            FlashStorageUtils.getAppSize(AppContext.getContext(), new FlashStorageUtils.SizeCallback() {
                @Override
                public void onSizeResult(long codeSize, long dataSize, long cacheSize) {
                    usage.appCodeSize = codeSize;
                    usage.appDataSize = dataSize;
                    usage.appCacheSize = cacheSize;
                    reportUsage(usage);
                }

                @Override
                public void onError(Exception e) {
                    reportUsage(usage);
                }
            });
            // Set as soon as the request is issued, without waiting for a callback, so a later
            // call logs instead of scanning again.
            reported = true;
        } else {
            KTLog.i("FlashUsageReport", "has report");
        }
    }
}
