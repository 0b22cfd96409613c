/*
 * Process-wide collector that turns frame-rate samples into averaged, persisted reports. It owns
 * one RunningReportItem per monitor type, all posting their tasks to one work handler, and a
 * separate HandlerThread that samples process CPU every 500 ms between onStart and onStage or
 * onStop, leaving the average in CpuUsageReader for the next task. saveForReport, run by those
 * tasks, adds each sample to running sums keyed by sub-scene or scene and writes the averages as
 * JSON to LiteSharedPreferences. The first save after creation or a reset first sends everything
 * stored earlier through reportLastData and clears it, so stored averages are reported on a later
 * run.
 */
package com.tencent.qqliveaudiobox.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.lanvenex.lib.timealign.TimeAlignManager;
import com.lanvenex.utils.log.AppLog;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqliveaudiobox.config.AsyncUIOptCfg;
import com.tencent.qqliveaudiobox.path.PathRecorder;
import com.tencent.qqlivetv.base.config.ConfigManager2;
import com.tencent.qqlivetv.base.stat.StatReportData;
import com.tencent.qqlivetv.base.stat.StatReporter2;
import com.tencent.qqlivetv.base.storage.LiteSharedPreferences;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.base.utils.AppContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡顿数据采集数据处理连接类
 */
public class RunningReportManager {
    /**
     * Prefix of this app's secondary process names; stripping it turns the package name followed
     * by ":remote" into "remote".
     */
    private static final String packagePrefix = AppContext.getContext().getPackageName() + ":";
    private static volatile RunningReportManager instance;
    /**
     * Filled once in the constructor; a type without an entry is ignored by startFpsMonitor.
     */
    private final ConcurrentHashMap<MonitorConst.Type, RunningReportItem> reportItems = new ConcurrentHashMap<>();
    private final RunningReportItem browseItem;
    private final Handler workHandler = ThreadPools.createHandler("running_report_handle");
    /**
     * Null until the first saveForReport and again after resetReportData; a null map triggers the
     * flush of stored data.
     */
    private ConcurrentHashMap<String, ReportData> reportDataMap;
    private final Handler cpuHandler;
    /**
     * totalCpuUsage and cpuSampleCount are guarded by this object's lock because the CPU thread
     * adds to them while onStart, onStage and onStop reset or read them.
     */
    private float totalCpuUsage;
    private int cpuSampleCount;
    /**
     * Set by saveCpuUsage and cleared by onStart; the CPU loop checks it before each sample and
     * stops rescheduling once it is true.
     */
    private volatile boolean stopped;
    private volatile LiteSharedPreferences storage;

    public RunningReportManager() {
        // The browse item extends its window on repeated starts; the landing items close the
        // running window at once.
        browseItem = new RunningReportItem(MonitorConst.Type.BROWSE, false, workHandler);
        this.reportItems.put(MonitorConst.Type.BROWSE, browseItem);
        this.reportItems.put(MonitorConst.Type.LANDING, new RunningReportItem(MonitorConst.Type.LANDING, true, workHandler));
        // This item is also built with the LANDING type, so its scene keys carry the same prefix
        // as LANDING.
        this.reportItems.put(MonitorConst.Type.DELAY_LANDING, new RunningReportItem(MonitorConst.Type.LANDING, true, workHandler));
        HandlerThread thread = new HandlerThread("cpu_usage_collect");
        thread.start();
        cpuHandler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only message 1 is handled; readings outside the open range 0 to 100 are not
                // counted, and pending ticks are removed before each send to avoid queuing
                // duplicates.
                if (msg.what == 1) {
                    if (!stopped) {
                        float cpuUsage = CpuUsageReader.getProcessCpuRate();
                        if (AppLog.isDebugBuild()) {
                            AppLog.info("RunningReportManager", "cpuUsage:" + cpuUsage + ",totalCpuUsage:" + totalCpuUsage + ",mCount:" + cpuSampleCount);
                        }
                        if (cpuUsage > 0 && cpuUsage < 100) {
                            synchronized (RunningReportManager.this) {
                                totalCpuUsage += cpuUsage;
                                cpuSampleCount += 1;
                            }
                        }

                        cpuHandler.removeMessages(1);
                        cpuHandler.sendEmptyMessageDelayed(1, 500);
                    }
                }
                return false;
            }
        });
    }

    public static void reportEvent(String eventName, Map<String, ?> eventParams) {
        VideoReport.reportEvent(eventName, eventParams);
    }

    /**
     * Adds sub_event_type to the caller's map, then sends it under the common event name.
     */
    private static void reportSubEvent(String event, Map<String, String> params) {
        params.put("sub_event_type", event);
        reportEvent("ott_tech_property", params);
    }

    /**
     * Returns milliseconds; only LANDING has its own setting, other types use the browse setting,
     * and the defaults 5000 and 3000 apply when the config is absent or not positive.
     */
    private static int getSamplingInterval(MonitorConst.Type type) {
        final AsyncUIOptCfg asyncUIOptCfg = AsyncUIOptCfg.get();
        switch (type) {
            // LANDING类型的采样间隔
            case LANDING:
                if (asyncUIOptCfg != null && asyncUIOptCfg.landingSamplingInterval > 0) {
                    return asyncUIOptCfg.landingSamplingInterval;
                }
                return 5000;
        }
        // 其他页面的采样间隔
        if (asyncUIOptCfg != null && asyncUIOptCfg.browseSamplingInterval > 0) {
            return asyncUIOptCfg.browseSamplingInterval;
        }
        return 3000;
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static RunningReportManager getInstance() {
        if (instance == null) {
            synchronized (RunningReportManager.class) {
                if (instance == null) {
                    instance = new RunningReportManager();
                }
            }
        }
        return instance;
    }

    public static boolean isSupported() {
        // The default 1 keeps monitoring on when the key is absent; any other stored value turns
        // it off.
        int flag = ConfigManager2.getInstance().getInt("is_support_fps_monitor", 1);
        return 1 == flag;
    }

    /**
     * Dropping the map makes the next saveForReport flush stored data and start new sums.
     */
    private void resetReportData() {
        this.reportDataMap = null;
    }

    /**
     * An entry is created even for non-positive readings, so the process appears with count 0 and
     * an average of 0; positive readings are divided by 1024, so 51200 adds 50.0.
     */
    private void accumulateSubMem(String key, int mem, Map<String, SubMemStat> subProcessMem) {
        if (key.startsWith(packagePrefix)) {
            key = key.replace(packagePrefix, "");
        }

        SubMemStat stat = subProcessMem.get(key);
        if (stat == null) {
            stat = new SubMemStat();
            subProcessMem.put(key, stat);
        }

        if (mem > 0) {
            stat.sumMem += mem / 1024.0f;
            stat.count += 1;
        }
    }

    private synchronized void resetCpuData() {
        if (AppLog.isDebugBuild()) {
            AppLog.info("RunningReportManager", "resetData");
        }
        totalCpuUsage = 0;
        cpuSampleCount = 0;
    }

    /**
     * Averages the collected samples, e.g. six samples summing to 90 give 15, or 0 with no
     * samples; setting stopped ends the CPU loop at its next tick.
     */
    private synchronized void saveCpuUsage() {
        if (AppLog.isDebugBuild()) {
            AppLog.info("RunningReportManager", "setData");
        }
        if (cpuSampleCount != 0) {
            CpuUsageReader.setCpuRate(totalCpuUsage / cpuSampleCount);
        } else {
            CpuUsageReader.setCpuRate(0);
        }
        stopped = true;
    }

    public void startBrowseMonitor(String sceneId, String module) {
        startFpsMonitor(MonitorConst.Type.BROWSE, sceneId, module);
    }

    /**
     * Posted to the handler that runs the ReportTasks, so the reset cannot interleave with a
     * saveForReport in progress.
     */
    public void clearReportDataAsync() {
        workHandler.post(this::resetReportData);
    }

    /**
     * Opened lazily under this object's lock; the volatile field makes the opened instance visible
     * to other threads.
     */
    public LiteSharedPreferences getStorage() {
        if (storage == null) {
            synchronized (this) {
                if (storage == null) {
                    storage = LiteSharedPreferences.open("process_running_info");
                }
            }
        }
        return storage;
    }

    /**
     * Called when a 600-frame batch is handed off; CPU sampling stays stopped until the next
     * onStart.
     */
    public void onStage() {
        if (AppLog.isDebugBuild()) {
            AppLog.info("RunningReportManager", "onStage");
        }
        saveCpuUsage();
    }

    /**
     * Counters are cleared before stopped is lowered and the loop restarted, so the first new
     * sample lands in empty sums.
     */
    public void onStart() {
        if (AppLog.isDebugBuild()) {
            AppLog.info("RunningReportManager", "onStart");
        }
        resetCpuData();
        stopped = false;
        startCpuUsageReport();
    }

    /**
     * Called when a sampling window ends; fixes the CPU average exactly like onStage.
     */
    public void onStop() {
        if (AppLog.isDebugBuild()) {
            AppLog.info("RunningReportManager", "onStop");
        }
        saveCpuUsage();
    }

    /**
     * Only the browse item receives this listener.
     */
    public synchronized void setOnFrameCountListener(RunningReportItem.OnFrameCountListener l) {
        browseItem.setOnFrameCountListener(l);
    }

    /**
     * Storage is cleared before any entry is reported, so stored entries are not kept for a later
     * run; non-string values are skipped and an entry whose JSON fails to parse is dropped with a
     * warning.
     */
    public void reportLastData() {
        LiteSharedPreferences storage = getStorage();
        Map<String, ?> all = storage.getAll();
        storage.clear();
        for (Map.Entry<String, ?> stringEntry : all.entrySet()) {
            String key = stringEntry.getKey();
            Object value = stringEntry.getValue();
            if (value instanceof String) {
                try {
                    final JSONObject json = new JSONObject((String) value);
                    if (AppLog.isDebugBuild()) {
                        AppLog.debug("RunningReportManager", "reportLastData key:" + key + ",value:" + json);
                    }
                    final Map<String, String> params = new HashMap<>();
                    params.put("fps", json.optString("fps"));
                    params.put("weight_fps", json.optString("weight_fps"));
                    params.put("scene_id", json.optString("scene_id"));
                    params.put("sample_time", json.optString("sample_time"));
                    params.put("app_mem", json.optString("app_mem"));
                    params.put("app_heap_mem", json.optString("app_heap_mem"));
                    params.put("total_tick", json.optString("total_tick"));
                    params.put("sub_scene_id", json.optString("sub_scene_id"));
                    params.put("cpu_usage", json.optString("cpu_usage"));
                    params.put("all_thread_count", json.optString("all_thread_count"));
                    params.put("java_thread_count", json.optString("java_thread_count"));
                    params.put("stutter", json.optString("stutter"));
                    params.put("timestamp", json.optString("timestamp"));

                    // Copies every per-process pair saveForReport wrote, whatever the process
                    // names are.
                    for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String next = it.next();
                        if (next.endsWith("_submem") || next.endsWith("_subtick")) {
                            // 子进程数据
                            params.put(next, json.optString(next));
                        }
                    }
                    // Each entry is sent twice: through StatReporter2 with the recent paths, then
                    // through VideoReport as an ott_tech_property event.
                    StatReportData data = StatReporter2.newReportData();
                    data.fillEventInfo(PathRecorder.getInstance().getRecentPathsJson(), null, null, null, null, null, "app_proc_running_info");
                    StatReporter2.setUniformStatElement(data, params, null, "click", null);
                    StatReporter2.reportUaStream(data);
                    reportSubEvent("app_proc_running_info", params);
                } catch (JSONException e) {
                    AppLog.warn("RunningReportManager", "reportLastData json error");
                    if (AppLog.isDebugBuild()) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Called from ReportTask.run on the work handler; the first call after the map was dropped
     * flushes stored data before creating a new map.
     */
    void saveForReport(String sceneId, ReportData newData, Map<String, Integer> subMemMap) {
        if (reportDataMap == null) {
            reportLastData();
            reportDataMap = new ConcurrentHashMap<>();
        }
        ReportData reportData;
        String subSceneId = newData.subSceneId;
        // Entries are keyed by subSceneId when set, otherwise by sceneId; the same key names the
        // storage entry below, which each save overwrites with the latest averages.
        if (TextUtils.isEmpty(subSceneId)) {
            reportData = reportDataMap.get(sceneId);
        } else {
            reportData = reportDataMap.get(subSceneId);
        }
        if (reportData == null) {
            reportData = new ReportData();
            if (TextUtils.isEmpty(subSceneId)) {
                reportDataMap.put(sceneId, reportData);
            } else {
                reportDataMap.put(subSceneId, reportData);
            }
        }

        // Sums grow per sample while thread counts keep only the latest value; times is at least 1
        // here, so the divisions below never divide by zero.
        reportData.times += 1;
        reportData.fps += newData.fps;
        reportData.weightFps += newData.weightFps;
        reportData.totalMem += newData.totalMem;
        reportData.heapMem += newData.heapMem;
        reportData.sampleTime += newData.sampleTime;
        reportData.cpuUsage += newData.cpuUsage;
        reportData.subSceneId = newData.subSceneId;
        reportData.allThreadCount = newData.allThreadCount;
        reportData.javaThreadCount = newData.javaThreadCount;
        reportData.stutter += newData.stutter;
        for (Map.Entry<String, Integer> entry : subMemMap.entrySet()) {
            accumulateSubMem(entry.getKey(), entry.getValue(), reportData.subProcessMem);
        }

        try {
            JSONObject json = new JSONObject();
            // Averages, e.g. fps samples 58 and 60 give a sum of 118, times 2 and a stored "59.0";
            // cpu_usage is stored as a number, not a string.
            json.put("fps", Float.toString(reportData.fps / reportData.times));
            json.put("weight_fps", Float.toString(reportData.weightFps / reportData.times));
            json.put("app_mem", Float.toString(reportData.totalMem / reportData.times));
            json.put("app_heap_mem", Float.toString(reportData.heapMem / reportData.times));
            json.put("sample_time", Long.toString(reportData.sampleTime / reportData.times));
            json.put("total_tick", Long.toString(reportData.times));
            json.put("scene_id", sceneId);
            json.put("sub_scene_id", subSceneId);
            json.put("cpu_usage", reportData.cpuUsage / reportData.times);
            json.put("all_thread_count", reportData.allThreadCount);
            json.put("java_thread_count", reportData.javaThreadCount);
            json.put("stutter", Float.toString(reportData.stutter / reportData.times));
            json.put("timestamp", Long.toString(TimeAlignManager.getInstance().getCalibratedTime()));
            // 子进程内存
            for (Map.Entry<String, SubMemStat> entry : reportData.subProcessMem.entrySet()) {
                final SubMemStat stat = entry.getValue();
                // Average over positive readings only; a process seen only with non-positive
                // readings gets 0.
                json.put(entry.getKey() + "_submem", Float.toString(stat.count == 0 ? 0 : (stat.sumMem / stat.count)));
                json.put(entry.getKey() + "_subtick", Long.toString(stat.count));
            }

            getStorage().writeString(TextUtils.isEmpty(subSceneId) ? sceneId : subSceneId, json.toString());
        } catch (JSONException e) {
            AppLog.warn("RunningReportManager", "saveForReport json error");
            if (AppLog.isDebugBuild()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the loop on the CPU thread right away, dropping any pending tick first.
     */
    public void startCpuUsageReport() {
        if (AppLog.isDebugBuild()) {
            AppLog.info("RunningReportManager", "startCpuUsageReport");
        }
        if (cpuHandler != null) {
            cpuHandler.removeMessages(1);
            cpuHandler.sendEmptyMessage(1);
        }
    }

    public void startFpsMonitor(MonitorConst.Type type, String sceneId, String module) {
        if (!isSupported()) {
            if (AppLog.isDebugBuild()) {
                AppLog.debug("RunningReportManager", "startFpsMonitor return, not support");
            }
            return;
        }

        RunningReportItem item = reportItems.get(type);
        if (item != null) {
            if (AppLog.isDebugBuild()) {
                AppLog.debug("RunningReportManager", "startFpsMonitor type: " + type.name());
            }
            // The delayed start uses the LANDING interval; new Handler() binds to the calling
            // thread's Looper, so this path must be called on a Looper thread.
            if (type == MonitorConst.Type.DELAY_LANDING) {
                // 延迟5s开始收集数据
                new Handler().postDelayed(
                        () -> item.startFpsMonitor(sceneId, module, getSamplingInterval(MonitorConst.Type.LANDING)),
                        5000);
            } else {
                // BROWSE and LANDING start at once with their configured interval.
                int samplingInterval = getSamplingInterval(type);
                item.startFpsMonitor(sceneId, module, samplingInterval);
            }
        }
    }

    /**
     * Running sum of positive per-process readings after division by 1024, and how many there
     * were.
     */
    private static class SubMemStat {
        float sumMem;
        int count;
    }

    /**
     * Serves both as the one-sample carrier a ReportTask fills and as the per-key accumulator in
     * reportDataMap, where fps, memory, cpuUsage, sampleTime and stutter are sums over times
     * samples.
     */
    static class ReportData {
        float fps;
        float weightFps;
        float totalMem;
        float heapMem;
        long sampleTime;
        int times;
        float cpuUsage;
        Map<String, SubMemStat> subProcessMem = new HashMap<>();
        String subSceneId = "";
        int allThreadCount;
        int javaThreadCount;
        float stutter;

        /**
         * Lets a ReportTask reuse its instance between runs.
         */
        void reset() {
            fps = 0;
            weightFps = 0;
            totalMem = 0;
            heapMem = 0;
            sampleTime = 0;
            times = 0;
            cpuUsage = 0;
            subProcessMem.clear();
            subSceneId = "";
            allThreadCount = 0;
            javaThreadCount = 0;
            stutter = 0;
        }

        @Override
        public String toString() {
            return "ReportData{" +
                    "fps=" + fps +
                    ", weightFps=" + weightFps +
                    ", totalMem=" + totalMem +
                    ", heapMem=" + heapMem +
                    ", sampleTime=" + sampleTime +
                    ", times=" + times +
                    ", cpuUsage=" + cpuUsage +
                    ", subProcessMem=" + subProcessMem +
                    ", subSceneId='" + subSceneId + '\'' +
                    ", allThreadCount=" + allThreadCount +
                    ", javaThreadCount=" + javaThreadCount +
                    ", stutter=" + stutter +
                    '}';
        }
    }
}
