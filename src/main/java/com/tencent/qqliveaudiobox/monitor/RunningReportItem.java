/*
 * Runs frame-rate sampling for one monitor type and turns recorded frames into stored report data.
 * startFpsMonitorWithRecorder lazily wires a FrameRecorder whose listener wraps each batch or
 * final report in a pooled ReportTask posted to reportHandler, then starts the recorder and
 * schedules sampleRunnable on the main thread to stop it after the sampling interval. Each
 * ReportTask replays its frames through a per-thread FrameRateCounter, gathers memory, CPU and
 * thread figures, forwards the counter to the frame-count listener and hands a ReportData to
 * RunningReportManager.saveForReport. Starting the recorder opens CPU sampling in
 * RunningReportManager, and onStage or onStop closes it before each task is posted, so a task
 * reads the CPU average of its own window.
 */
package com.tencent.qqliveaudiobox.monitor;

import android.app.Activity;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.util.Pools;

import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;
import com.lanvenex.utils.log.AppLog;
import com.tencent.qqliveaudiobox.activity.ActivityHolder;
import com.tencent.qqliveaudiobox.utils.MemoryNativeUtils;
import com.tencent.qqliveaudiobox.utils.ProcessUtils;
import com.tencent.qqlivetv.base.utils.AppContext;

import java.util.HashMap;
import java.util.List;

public class RunningReportItem {
    /**
     * Each thread that runs ReportTasks gets one counter, reused across tasks and reset at the end
     * of every run.
     */
    private final static ThreadLocal<FrameRateCounter> threadLocalData = new ThreadLocal<FrameRateCounter>() {
        @Override
        protected FrameRateCounter initialValue() {
            return new FrameRateCounter();
        }
    };
    private final MonitorConst.Type type;
    /**
     * When true, a repeated start while recording closes the current window at once instead of
     * extending it.
     */
    private final boolean sampleImmediately;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long startTime;
    private String sceneId;
    private String moduleName;
    private float refreshRate = 60;
    private FrameRecorder frameRecorder;
    private boolean isReporting;
    private OnFrameCountListener frameCountListener;
    /**
     * Runs the ReportTasks; RunningReportManager gives every item the same work handler.
     */
    private final Handler reportHandler;

    public RunningReportItem(MonitorConst.Type type, boolean sampleImmediately, Handler handler) {
        this.type = type;
        this.sampleImmediately = sampleImmediately;
        this.reportHandler = handler;
    }

    public synchronized OnFrameCountListener getFrameCountListener() {
        return frameCountListener;
    }

    public void startFpsMonitor(String sceneId, String moduleName, long samplingInterval) {
        startFpsMonitorWithRecorder(sceneId, moduleName, samplingInterval, null);
    }

    public void startFpsMonitorWithRecorder(String sceneId, String moduleName,
            long samplingInterval, FrameRecorder recorder) {
        AppLog.debug("RunningReportItem", "startFpsMonitor, moduleName=" + moduleName);

        // The recorder argument is used only on the first call; later calls keep the existing
        // recorder and its listener.
        if (frameRecorder == null) {
            if (recorder == null) {
                recorder = new FrameRecorder();
            }
            recorder.setListener(new FrameRecorder.FrameListener() {
                @Override
                public void onFrameReport(List<FrameRecorder.FrameSample> frames) {
                    // While startFpsMonitorWithRecorder forces an immediate stop, this returns
                    // before notifying the manager or posting a task, so that window's frames are
                    // not reported.
                    if (isReporting) return;

                    // Closes CPU sampling before the task is posted, so the task's
                    // CpuUsageReader.getCpuRate read sees this window's average.
                    RunningReportManager.getInstance().onStop();

                    if (frames != null && frames.size() > 0) {
                        // The second argument is the window length in milliseconds and ends up in
                        // ReportData.sampleTime; a start at elapsed 10000 and a stop at 13000
                        // gives 3000.
                        ReportTask task = ReportTask.obtain(refreshRate, SystemClock.elapsedRealtime() - startTime, RunningReportItem.this.sceneId, type, frames, innerListener, RunningReportItem.this.moduleName);
                        // 放到异步线程处理
                        reportHandler.post(task);
                    }
                }

                @Override
                public boolean onFrameBatch(List<FrameRecorder.FrameSample> frames,
                        int fromIndex, int toIndex) {
                    if (fromIndex == toIndex) return true;

                    // As with onStop above, the CPU average is fixed before the batch task is
                    // posted.
                    RunningReportManager.getInstance().onStage();

                    List<FrameRecorder.FrameSample> batch = frames.subList(fromIndex, toIndex);
                    if (batch.size() > 0) {
                        long now = SystemClock.elapsedRealtime();
                        ReportTask task = ReportTask.obtain(refreshRate, now - startTime, RunningReportItem.this.sceneId, type, batch, innerListener, RunningReportItem.this.moduleName);
                        // 放到异步线程处理
                        reportHandler.post(task);
                        // The next batch or final report measures its length from this point.
                        startTime = now;
                    }
                    // Accepting every batch lets the recorder move lastReportedIndex past it.
                    return true;
                }

                @Override
                public void onStart() {
                    RunningReportManager.getInstance().onStart();
                }
            });
            recorder.setRefreshRate(refreshRate);
            frameRecorder = recorder;
        }
        // For sampleImmediately items a repeated start closes the running window now; isReporting
        // makes onFrameReport drop its frames, and the branch below restarts the recorder for the
        // new scene.
        if (sampleImmediately && frameRecorder.isRunning()) {
            // 立即执行
            isReporting = true;
            try {
                mainHandler.removeCallbacks(sampleRunnable);
                sampleRunnable.run();
            } finally {
                isReporting = false;
            }
        }
        // A fresh start resets startTime and notifies the frame-count listener; if already
        // running, only the scene names change and the pending stop is pushed back, so the window
        // grows and startTime stays.
        if (!frameRecorder.isRunning()) {
            frameRecorder.start();
            innerListener.onStart();
            startTime = SystemClock.elapsedRealtime();

            this.sceneId = sceneId;
            this.moduleName = moduleName;
        } else {
            this.sceneId = sceneId;
            this.moduleName = moduleName;
            mainHandler.removeCallbacks(sampleRunnable);
        }
        // After samplingInterval ms on the main thread the recorder stops, which delivers the
        // window through onFrameReport; browse uses 3000 ms unless configured.
        mainHandler.postDelayed(sampleRunnable, samplingInterval);
    }

    public synchronized void setOnFrameCountListener(OnFrameCountListener l) {
        frameCountListener = l;
    }

    /**
     * FrameRecorder.stop returns at once when the recorder is not running, so an extra run does
     * nothing.
     */
    private final Runnable sampleRunnable = new Runnable() {
        @Override
        public void run() {
            frameRecorder.stop();
        }
    };

    /**
     * Reads the external listener through the synchronized getter on each call, so it can be
     * swapped from another thread while tasks run.
     */
    private final OnFrameCountListener innerListener = new OnFrameCountListener() {
        @Override
        public void onFrameCount(FrameRateCounter counter, long durationNano) {
            OnFrameCountListener l = getFrameCountListener();
            if (l != null) l.onFrameCount(counter, durationNano);
        }

        @Override
        public void onStart() {
            OnFrameCountListener l = getFrameCountListener();
            if (l != null) l.onStart();
        }
    };

    public interface OnFrameCountListener {
        void onFrameCount(FrameRateCounter counter, long durationNano);

        void onStart();
    }

    /**
     * Pooled runnable carrying one frame range; obtained in the recorder callbacks and returned to
     * the pool at the end of run, so it must not be used after running.
     */
    private static class ReportTask implements Runnable, FactoryPools.Poolable {
        /**
         * Thread-safe pool keeping up to 80 released tasks, shared between the posting thread and
         * the handler thread.
         */
        private static final Pools.Pool<ReportTask> POOL = FactoryPools.threadSafe(80, ReportTask::new);

        public static ReportTask obtain(float refreshRate, long startTime, String sceneName, MonitorConst.Type type, List<FrameRecorder.FrameSample> frames, OnFrameCountListener listener, String subSceneId) {
            if (TextUtils.isEmpty("")) {
                String subFragName = "";
                Activity activity = ActivityHolder.getActivity();
                if (activity != null) {
                    subFragName = activity.getClass().getSimpleName();
                }
                if (!subFragName.equalsIgnoreCase(sceneName)) {
                    sceneName = "exception_" + sceneName + "_" + subFragName;
                }
            }
            // A null from the pool is covered by creating a task directly.
            ReportTask task = POOL.acquire();
            if (task == null) task = new ReportTask();
            task.init(refreshRate, startTime, sceneName, type, frames, listener, subSceneId);

            return task;
        }

        private final StateVerifier stateVerifier = StateVerifier.newInstance();
        /**
         * Reused by every run of this task; saveForReport adds its values into its own per-key
         * entries and keeps no reference to it, so resetting it before each fill is enough.
         */
        private final RunningReportManager.ReportData reportData = new RunningReportManager.ReportData();
        private String sceneName;
        private long startTime;
        private MonitorConst.Type type;
        private List<FrameRecorder.FrameSample> frames;
        private OnFrameCountListener listener;
        private float refreshRate;
        private String subSceneId;

        public void init(float refreshRate, long startTime, String sceneName, MonitorConst.Type type, List<FrameRecorder.FrameSample> frames, OnFrameCountListener listener, String subSceneId) {
            this.refreshRate = refreshRate;
            this.startTime = startTime;
            this.sceneName = sceneName;
            this.type = type;
            this.frames = frames;
            this.listener = listener;
            this.subSceneId = subSceneId;
        }

        public void recycle() {
            startTime = 0;
            sceneName = null;
            type = null;
            frames = null;
            listener = null;
            subSceneId = null;

            POOL.release(this);
        }

        @Override
        public StateVerifier getVerifier() {
            return stateVerifier;
        }

        @Override
        public void run() {
            FrameRateCounter counter = threadLocalData.get();
            counter.setRefreshRate(refreshRate);
            // Each frame's run-start flag is applied before the frame itself, so the starts marked
            // by FrameRecorder reach the counter in order.
            for (FrameRecorder.FrameSample frame : frames) {
                counter.setFrameTimingEnabled(frame.jank);
                counter.onFrame(frame.frameTime);
            }
            float fps = counter.getFrameRate();
            float weightFps = counter.getWeightedFrameRate();
            // Key built from the type's string form and the scene name, both lower-cased and
            // joined by an underscore.
            String sceneId = type.toString().toLowerCase() + "_" + sceneName.toLowerCase();
            // 收集内存PSS
            Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
            // Debug.MemoryInfo PSS values are in kilobytes; the divisions by 1024 below give
            // megabytes, so 204800 KB becomes 200.0.
            Debug.getMemoryInfo(memoryInfo);
            // 收集子进程内存PSS
            HashMap<String, Integer> subMemMap = MemoryNativeUtils.getPssForProcesses(AppContext.getContext());
            float mem = memoryInfo.getTotalPss() / 1024.0f;
            float heap_mem = memoryInfo.dalvikPss / 1024.0f;
            long sample_time = startTime;
            float cpu_usage = CpuUsageReader.getCpuRate();
            float duration = counter.getJankDuration();
            // Both callers post only non-empty lists, so the first and last frames exist.
            FrameRecorder.FrameSample frameSample = frames.get(frames.size() - 1);
            // cpuTime holds whole seconds since the recorder started, so first and last values 2
            // and 5 give 3; a window under one second gives 0 and stutter falls back to 0.
            long totalDuration = frameSample.cpuTime - frames.get(0).cpuTime;
            // 卡顿占比（卡顿时长 / 总时长）
            float stutter = totalDuration > 0 ? (duration / totalDuration) : 0;

            if (listener != null && frames.size() > 0) {
                FrameRecorder.FrameSample lastFrame = frames.get(frames.size() - 1);
                // durationNanos holds the wall-clock millisecond value FrameRecorder stored,
                // passed on as the listener's second argument.
                listener.onFrameCount(counter, lastFrame.durationNanos);
            }

            // 开始收集数据
            RunningReportManager report = RunningReportManager.getInstance();
            // 收集线程数
            int allThreadCount = ProcessUtils.getTaskCount();
            // Thread.activeCount estimates only the threads in the current thread's group, while
            // ProcessUtils.getTaskCount supplies the larger figure checked against 500.
            int javaThreadCount = Thread.activeCount();
            if (allThreadCount >= 500) {
                AppLog.error("RunningReportItem", "all thread count too high, allThread=" + allThreadCount + " javaThread=" + javaThreadCount);
            }
            this.reportData.reset();
            RunningReportManager.ReportData data = this.reportData;
            data.fps = fps;
            data.weightFps = weightFps;
            data.totalMem = mem;
            data.heapMem = heap_mem;
            data.sampleTime = sample_time;
            data.cpuUsage = cpu_usage;
            data.subSceneId = subSceneId;
            data.allThreadCount = allThreadCount;
            data.javaThreadCount = javaThreadCount;
            data.stutter = stutter;
            // The manager keys the sample by subSceneId when it is set, otherwise by the sceneId
            // built above.
            report.saveForReport(sceneId, data, subMemMap);

            // The counter is shared by later tasks on this thread, so it is cleared before the
            // task returns to the pool.
            counter.reset();
            recycle();
        }
    }
}
