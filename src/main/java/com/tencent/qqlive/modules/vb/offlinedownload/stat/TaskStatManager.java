/*
 * Measures how long each download task has spent downloading, across sessions. Timers are kept per
 * task key built by DownloadUtils.formatPair. Each is created on first use, seeded with the
 * duration stored in the offline database, then advanced by start and stop pairs. Reading a
 * running timer adds the live span without stopping it.
 */
package com.tencent.qqlive.modules.vb.offlinedownload.stat;

import android.os.SystemClock;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.offlinedb.OfflineDatabaseManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.offlinedb.OfflineDownloadRecord;
import com.tencent.qqlive.modules.vb.offlinedownload.OfflineLog;
import com.tencent.qqlive.utils.DownloadUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TaskStatManager {

    private static final Map<String, TaskTimer> tasks = new ConcurrentHashMap<>();

    /**
     * Synchronized so two threads asking for the same new key cannot create two timers; a missing
     * database record seeds 0. Any lookup, even getElapsedTime, creates and stores an entry.
     */
    private static synchronized TaskTimer getTaskStat(String record) {
        Map<String, TaskTimer> map = tasks;
        TaskTimer stat = map.get(record);
        if (stat == null) {
            OfflineDownloadRecord dbRecord = OfflineDatabaseManager.getInstance().getRecord(record);
            long lastElapsedTime = dbRecord == null ? 0 : dbRecord.getDownloadDuration();
            stat = new TaskTimer(record, lastElapsedTime);
            map.put(record, stat);
        }
        return stat;
    }

    public static void onTaskBegin(String vid, String def) {
        getTaskStat(DownloadUtils.formatPair(vid, def)).start();
    }

    /**
     * Takes the already formatted key, not vid and def.
     */
    public static long getElapsedTime(String record) {
        return getTaskStat(record).getElapsedTime();
    }

    public static void onTaskEnd(String vid, String def) {
        getTaskStat(DownloadUtils.formatPair(vid, def)).stop();
    }

    public static void removeTask(String vid, String def) {
        String record = DownloadUtils.formatPair(vid, def);
        tasks.remove(record);
    }

    public static class TaskTimer {

        private final String record;
        private long elapsedTime;
        // -1 while the timer is not running
        private long beginTime = -1;

        public TaskTimer(String record, long lastElapsedTime) {
            this.record = record;
            this.elapsedTime = lastElapsedTime;
        }

        private boolean isRunning() {
            return beginTime != -1;
        }

        public synchronized long getElapsedTime() {
            long t = elapsedTime;
            if (isRunning()) {
                long now = SystemClock.elapsedRealtime();
                t += now - beginTime;
            }
            return t;
        }

        /**
         * A second start while running is ignored, so the original begin time is kept.
         */
        public synchronized void start() {
            if (isRunning()) {
                return;
            }
            beginTime = SystemClock.elapsedRealtime();
            OfflineLog.debug("TaskStat", "onTaskBegin: record = " + record + " ; lastElapsedTime = " + elapsedTime);
        }

        public synchronized void stop() {
            if (!isRunning()) {
                return;
            }
            long now = SystemClock.elapsedRealtime();
            // Example: seeded with 5000 ms, started at clock 1000 and stopped at 4000, elapsedTime
            // becomes 8000; reading at 3000 while running gives 7000.
            elapsedTime += now - beginTime;
            beginTime = -1;
            OfflineLog.debug("TaskStat", "onTaskEnd: record = " + record + " ; lastElapsedTime = " + elapsedTime);
        }
    }
}
