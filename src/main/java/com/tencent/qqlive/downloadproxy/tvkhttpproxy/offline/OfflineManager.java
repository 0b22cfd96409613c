/*
 * Runs queued offline video downloads with a capped number running at once, keeping each record's
 * state in OfflineDatabaseManager. A singleton holds a pending queue and a running list of record
 * ids, and the pendingRecords monitor guards both. A loop started from the constructor stops
 * running records above maxConcurrent and starts pending ones through startRecord. startRecord
 * fetches play info asynchronously, and its success callback creates a single or multi transport
 * task, starts it and stores its id in taskIds. Task and play-info events come back through the
 * DownloadCallback methods, which persist the record, forward to the optional listener and notify
 * the loop so it can fill freed slots.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.offline;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.ProxyConfig;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.ProxyConfigResolver;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKDownloadEntry;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.middleproxy.DownloadCallback;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.offlinedb.OfflineDatabaseManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.offlinedb.OfflineDownloadRecord;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.offlinedb.RecordKey;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.FileDownloadTask;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.utils.FileUtil;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.VinfoProvider;
import com.tencent.qqlive.tvkplayer.api.ITVKOfflineUrlMgr;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.vinfo.vod.TVKCGIVideoInfo;
import com.tencent.qqlive.utils.AppUtils;
import com.tencent.qqlive.utils.DownloadUtils;
import com.tencent.qqlive.utils.ScheduledExecutors;
import com.tencent.thumbplayer.core.datatransport.aidl.TPDataTransportMessageInfo;
import com.tencent.thumbplayer.core.datatransport.aidl.TPDataTransportTaskParam;
import com.tencent.thumbplayer.core.datatransport.api.ITPDataTransportOfflineTaskMgr;
import com.tencent.thumbplayer.core.datatransport.api.TPDataTransportMgr;
import com.tencent.thumbplayer.core.datatransport.apiinner.TPDataTransportBizIdCreator;
import com.tencent.thumbplayer.core.downloadproxy.api.TPDownloadProxyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 离线缓存添加、删除管理器
 * 用于管理离线缓存的添加、删除、暂停、继续、停止等操作，线程安全
 */
public class OfflineManager implements DownloadCallback {
    /**
     * Optional outer callback set by setListener; each DownloadCallback method here checks it for
     * null before forwarding, and some skip their logging or state write when it is null.
     */
    private DownloadCallback listener = null;
    /**
     * Set by pauseAll and cleared by resumeAll; while true the worker loop only waits in 3-second
     * steps and neither starts nor stops anything.
     */
    private boolean paused = false;
    /**
     * Record ids waiting for a slot, with the head started first; this list is also the monitor
     * the worker waits on and that guards paused, runningRecords and taskIds.
     */
    private LinkedList<String> pendingRecords = new LinkedList<>();
    /**
     * Ids the worker passed to startRecord successfully; when trimming, the worker stops entries
     * from the end first, so the most recently started go first.
     */
    private LinkedList<String> runningRecords = new LinkedList<>();
    /**
     * Slot count, 0 until setMaxConcurrent is called; with 0 the worker stops every running record
     * and starts none.
     */
    private int maxConcurrent;
    private Context context;
    /**
     * Created lazily by getInstance, and creating it also starts the worker loop.
     */
    private static OfflineManager instance;
    /**
     * Record id to transport task id, filled only after a task is created and started; a present
     * key makes onSuccess drop a second play-info result for that record, and it is the only way
     * stopRecord, pauseAll, onDownloadFinished and onDownloadError can reach the running task.
     */
    private Map<String, Integer> taskIds = new HashMap<>();
    /**
     * Storage id to directory path, filled by setStoragePath and guarded by its own monitor rather
     * than pendingRecords.
     */
    private Map<String, String> storagePaths = new HashMap<>();

    /**
     * The worker loop is submitted here, once per singleton.
     */
    private OfflineManager() {
        startWorkerThread();
    }

    /**
     * Synchronized on the class so concurrent first calls cannot build two instances and two
     * worker loops.
     */
    public static synchronized OfflineManager getInstance() {
        if (instance == null) {
            instance = new OfflineManager();
        }
        return instance;
    }

    /**
     * Returns 0 when the record is missing (still reporting removal, with an empty global id), -1
     * when the transport task cannot be removed, -2 when the database row cannot be deleted, and 0
     * after deleting the row and its stored vinfo. The pending and running lists are not touched
     * here.
     */
    public int removeRecord(final String recordId) {
        OfflineDownloadRecord record = OfflineDatabaseManager.getInstance().getRecord(recordId);
        if (record == null) {
            onDownloadRemoved(recordId, "");
            return 0;
        }
        // The record's file name is the resource id that the transport layer keys offline tasks
        // by.
        final String resourceId = record.getFileName();
        int ret;
        DownloadUtils.logMessage("TVKOfflineManager", 0, 4, "tpproxy_offline", "dltype:" + record.getDownloadType()
                        + "recordId:" + recordId + " resourceId:" + resourceId + " removed!");

        // A transport task is removed only if an actual format was recorded, which startRecord's
        // success callback sets; a record that never got play info goes straight to database
        // deletion.
        if (!TextUtils.isEmpty(record.getActualFormat())) {
            ret = TPDataTransportMgr.getOfflineTaskMgr().removeOfflineTask(
                    TPDataTransportBizIdCreator.getInstance().getDefaultBizId(), resourceId);

            DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline", "1 dltype:" + record.getDownloadType()
                    + "recordId:" + recordId + " resourceId:" + resourceId + " removed!");

            // Returning before the database delete keeps the row when the transport side refuses,
            // so the two stay in step.
            if (0 != ret) {
                DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline", "recordId:"
                        + recordId + ", remove failed! ret:" + ret);
                onDownloadFailedToRemove(recordId, -1, record.getGlobalId());
                return -1;
            }
        }
        ret = OfflineDatabaseManager.getInstance().deleteRecord(recordId);
        if (0 != ret) {
            onDownloadFailedToRemove(recordId, -1, record.getGlobalId());

            return -2;
        }
        // The stored vinfo that startRecord reads for the lnk tag goes with the record.
        OfflineDatabaseManager.getInstance().deleteVinfo(recordId);
        onDownloadRemoved(recordId, record.getGlobalId());
        return 0;
    }

    /**
     * Only clears the flag, without notify, so a worker waiting in its paused branch resumes at
     * its next wake-up, at most 3 seconds later; the records pauseAll moved to the queue head
     * start first.
     */
    public void resumeAll() {
        synchronized (this.pendingRecords) {
            DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline",
                    "resume all task ");
            paused = false;
        }
    }

    /**
     * Returns -1 only when no record exists; otherwise it marks the record state 1, sends an
     * asynchronous play-info request and returns 0 at once, reporting onDownloadStarted before any
     * task exists. The real transport task is created later in onSuccess, and only if the worker
     * has put the id into runningRecords by then.
     */
    public int startRecord(String recordId) {
        OfflineDownloadRecord record = OfflineDatabaseManager.getInstance().getRecord(recordId);

        if (record == null) {
            return -1;
        }

        final String globalId = record.getGlobalId();
        // onDownloadStateChanged reads a fresh copy from the database and persists only the state,
        // so this in-memory record is not saved here.
        record.setState(1);
        onDownloadStateChanged(record.getRecordId(), record.getState(), globalId);

        Map<String, String> extraInfo = record.getExtraInfo();
        if (extraInfo == null) {
            extraInfo = new HashMap<>();
        }

        // Set on every start, replacing any stored value for this key, and passed on below as an
        // extra request parameter.
        extraInfo.put("drm", "8");

        String oldFileName = record.getFileName();
        int dlType;

        // Maps the stored download type to the request type: 1 stays 1, 3 becomes 4, and anything
        // else, including 2, becomes 3.
        if (record.getDownloadType() == 1) {
            dlType = 1;
        } else if (record.getDownloadType() == 3) {
            dlType = 4;
        } else {
            dlType = 3;
        }

        // Only request type 3 gets an exttag, built from the vinfo xml that an earlier successful
        // start saved with insertVinfo.
        if (dlType == 3) {
            RecordKey keyInfo = OfflineDatabaseManager.getInstance().queryVinfo(recordId);

            // 从已保存的vinfo xml中取出<lnk>，用于生成HLS离线的exttag
            if (keyInfo != null && !TextUtils.isEmpty(keyInfo.getPath())) {
                String xml = keyInfo.getPath();
                // The closing tag is searched from p0, and p0 > 0 rejects both a missing tag and
                // one at index 0; for "<vinfo><lnk>abc</lnk>", p0 is 7, p1 is 15, and
                // substring(12, 15) gives "abc".
                int p0 = xml.indexOf("<lnk>");
                int p1 = xml.indexOf("</lnk>", p0);

                if (p0 > 0 && p1 > 0) {
                    String lnk = xml.substring(p0 + 5, p1);
                    // The random number is sent as "randnum" next to the exttag built from it;
                    // neither is added when the helper returns an empty exttag.
                    int randnum = new Random(System.currentTimeMillis()).nextInt();
                    String exttag = TPDownloadProxyHelper.getHLSOfflineExttag(record.getVid(), lnk,
                            DownloadUtils.parseIntOrDefault(record.getFormatId(), 10),
                            randnum);

                    if (!exttag.isEmpty()) {
                        extraInfo.put("exttag", exttag);
                        extraInfo.put("randnum", String.valueOf(randnum));
                    }
                }
            }
        }

        DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline",
                "start task, recordId:" + recordId + ", downloadType:" + record.getDownloadType() + ", type:" + dlType);

        // An empty user info is used when the config holds none, so the request always gets a
        // non-null user.
        TVKUserInfo user = ProxyConfig.getInstance().getUserInfo();

        if (user == null) {
            user = new TVKUserInfo();
        }

        TVKPlayerVideoInfo videoInfo = new TVKPlayerVideoInfo(2, record.getVid(), "");

        videoInfo.setNeedCharge(record.isCharge());

        // Extra info goes in as extra request parameters, and the record's params below go in as
        // config entries.
        for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
            videoInfo.addExtraRequestParamsMap(entry.getKey(), entry.getValue());
        }

        Map<String, String> configMap = record.getParams();
        if (configMap != null) {
            for (Map.Entry<String, String> entry : configMap.entrySet()) {
                videoInfo.addConfigMap(entry.getKey(), entry.getValue());
            }
        }

        // Uses whatever context setContext last stored.
        ITVKOfflineUrlMgr getter = TVKSDKMgr.getProxyFactory().createOfflineGetter(context);
        getter.setParameter(String.valueOf(ProxyConfigResolver.getInstance().getPlatformId()),
                ProxyConfigResolver.getInstance().getSdtFromOffline(), AppUtils.getVersionName());

        getter.getPlayInfo(user, videoInfo, record.getFormat(), dlType, new ITVKOfflineUrlMgr.ITVKOfflineUrlCallback() {
            @Override
            public void onFailure(int uuid, String errcode, int platform, int error, String xml)
            {
                // A play-info failure goes through onDownloadError, which sets state 4, drops the
                // id from runningRecords and wakes the worker.
                OfflineManager.this.onDownloadError(recordId, error, globalId);
                DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline",
                        "vinfo failed, errorCodeStr:" + errcode + ", error:" + error + ", xml:" + xml);
            }

            @Override
            public void onSuccess(int uuid, TVKNetVideoInfo info) {
                // Checked under the queue lock: the record must still be in runningRecords, have
                // no task id yet, still exist and still be in state 1. Otherwise the result is
                // dropped, so a record that was stopped, paused or removed while the request was
                // in flight does not get a task.
                synchronized (pendingRecords) {
                    if (!runningRecords.contains(recordId)) {
                        return;
                    }

                    OfflineDownloadRecord found = OfflineDatabaseManager.getInstance().getRecord(recordId);
                    if (taskIds.containsKey(recordId)
                            || found == null
                            || found.getState() != 1) {
                        return;
                    }

                    DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline",
                            "vinfo success, recordId:" + recordId);
                    TVKCGIVideoInfo cgiInfo = info.getCGIVideoInfo();
                    // These setters act on the record read when startRecord began; they reach the
                    // database only through updateRecord after a task id is obtained.
                    record.setBitrate(cgiInfo.getBr());
                    record.setActualFormat(cgiInfo.getSelectedFormat());
                    record.setKeyId(cgiInfo.getKeyid());
                    record.setDuration((int) cgiInfo.getTd());
                    record.setFileSize(cgiInfo.getFs());
                    record.setFormatId(String.valueOf(cgiInfo.getSelectedFormatID()));

                    // Encryption is filled only while the stored value is -1, so an existing
                    // setting is kept; enc 1 gives 1 and any other value gives 0.
                    if (record.getEncrypt() == -1) {
                        record.setEncrypt(cgiInfo.getEnc() == 1 ? 1 : 0);
                    }

                    // Saved under the current storage id; the next startRecord for this record
                    // reads the lnk tag from this xml.
                    OfflineDatabaseManager.getInstance().insertVinfo(new RecordKey(recordId,
                            cgiInfo.getVinfoXml(),
                            OfflineDatabaseManager.getInstance().getCurrentStorageId()));
                    ArrayList<TPDataTransportTaskParam> taskParams =
                            DownloadUtils.buildTaskParams(cgiInfo, record.getFormat(), record.getEncrypt() > 0, record);
                    int taskId;

                    // Task choice: dltype 1 or 4 with fc > 0 builds a multi-clip task and stores
                    // type 3; dltype 3 or 8 builds a single task with type 2; anything else builds
                    // a single task with type 1. For example, dltype 4 with fc 0 falls to the last
                    // branch.
                    if ((cgiInfo.getDltype() == 1
                            || cgiInfo.getDltype() == 4)
                            && cgiInfo.getFc() > 0) {
                        record.setDownloadType(3);
                        // Clip index, key id, size and md5 are copied onto the record before the
                        // multi task is created.
                        for (TVKCGIVideoInfo.TVKCGIVideoMp4ClipInfo mp4ClipInfo : cgiInfo.getMp4ClipInfos()) {
                            record.addClipInfo(new OfflineDownloadRecord.ClipInfo(mp4ClipInfo.getIdx(),
                                    mp4ClipInfo.getKeyid(),
                                    mp4ClipInfo.getSize(),
                                    mp4ClipInfo.getCmd5()));
                        }
                        DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline",
                                "start clip mp4 offline, recordId:" + recordId + ", resourceId:" + record.getFileName());
                        taskId = createMultiTask(recordId, globalId, taskParams);
                    } else if (cgiInfo.getDltype() == 3
                            || cgiInfo.getDltype() == 8) {
                        record.setDownloadType(2);

                        DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline",
                                "start hls offline, recordId:" + recordId + ", resourceId:" + record.getFileName());
                        // Duration is td cast to int times 1000, so td 125.7 gives 125000; only
                        // the first task param is used.
                        taskId = createSingleTask(recordId, globalId, 1000L * (int) cgiInfo.getTd(), taskParams.get(0));
                    } else {
                        record.setDownloadType(1);

                        DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline",
                                "start mp4 offline, recordId:" + recordId + ", resourceId:" + record.getFileName());
                        taskId = createSingleTask(recordId, globalId, 1000L * (int) cgiInfo.getTd(), taskParams.get(0));
                    }

                    // If the file name now differs from the one held before this start, ignoring
                    // case, the transport task under the old name is removed so it is not left
                    // behind.
                    if (!TextUtils.isEmpty(oldFileName) && !oldFileName.equalsIgnoreCase(record.getFileName())) {
                        TPDataTransportMgr.getOfflineTaskMgr().removeOfflineTask(
                                TPDataTransportBizIdCreator.getInstance().getDefaultBizId(), oldFileName);

                        DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline",
                                "resourceId changed, remove offline download, oldResourceId:" + oldFileName
                                        + " ,newResourceId:" + record.getFileName());
                    }

                    // A task id of 0 or below counts as failure; the record is then neither
                    // persisted nor started, and no taskIds entry is made.
                    if (taskId <= 0) {
                        DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline",
                                "recordId:" + recordId + ", start offline download failed");
                        OfflineManager.this.onDownloadFailedToStart(recordId, taskId, record.getGlobalId());
                        return;
                    }

                    // Persist, then start, then store the id; the taskIds entry is what later
                    // stop, finish and error handling use to reach this task.
                    OfflineDatabaseManager.getInstance().updateRecord(record);
                    TPDataTransportMgr.getOfflineTaskMgr().startOfflineTask(taskId);
                    taskIds.put(recordId, taskId);

                    // Watermark images are cached by md5, and only the ones not already on disk
                    // are downloaded.
                    for (TVKCGIVideoInfo.TVKCGIVideoWatermarkInfo logo : cgiInfo.getWatermarkInfos()) {
                        String cachePath = TVKDownloadEntry.getCachePath(logo.getMd5());
                        if (FileUtil.fileExists(cachePath)) {
                            DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline",
                                    "resourceId:" + record.getFileName() + " ,logo: " + logo.getMd5() + " is exist!");
                        } else {
                            DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline",
                                    "resourceId:" + record.getFileName() + " ,download logo: " + logo.getMd5());
                            new FileDownloadTask(logo.getUrl(), logo.getSurl(), cachePath).execute();
                        }
                    }
                }
            }
        });

        // Reported as soon as the request is sent, before play info or a task exists.
        onDownloadStarted(recordId, globalId);
        return 0;
    }

    /**
     * Creates one transport task from a single param and returns its id. The listener maps task
     * events back to the record id and global id captured here, and duration is used only to
     * estimate progress.
     */
    private int createSingleTask(final String recordId, final String globalId, final long duration, TPDataTransportTaskParam param) {
        return TPDataTransportMgr.getOfflineTaskMgr().createOfflineTask(param, new ITPDataTransportOfflineTaskMgr.OfflineTaskListener() {

            @Override
            public void onDownloadFinished(int taskId) {
                OfflineManager.this.onDownloadFinished(recordId, globalId);
            }

            @Override
            public void onDownloadError(int taskId, int errType, int errCode, String errMsg) {
                OfflineManager.this.onDownloadError(recordId, errCode, globalId);
            }

            @Override
            public void onDownloadProgressUpdate(int taskId, int offset, int downloadSpeed, long downloadSize, long totalSize,
                                                 String statisticInfo) {
                // The total reported by the task is replaced by the record's stored file size
                // whenever the record still exists.
                long realSize = totalSize;
                OfflineDownloadRecord record = OfflineDatabaseManager.getInstance().getRecord(recordId);

                if (record != null) {
                    realSize = record.getFileSize();
                }

                // The raw speed is fed to RateAdjuster, and the adjusted value goes into the JSON
                // as accelerateSpeed.
                RateAdjuster.getInstance().setBaseValue(downloadSpeed);
                RateAdjuster.RateResult rate = RateAdjuster.getInstance().new RateResult(downloadSpeed, 0);
                RateAdjuster.getInstance().adjust(rate);
                // org.json accepts the single-quoted strings, so onDownloadProgress can parse this
                // back; canPlayDuration is offset / 1000 with integer division, so 65432 gives 65.
                String callbackParams = String.format("{'recordCallback':{'globalId':'%s','accelerateSpeed':%d, 'canPlayDuration':%d}}",
                        globalId, rate.adjusted, offset / 1000);
                // When the task reports no downloaded size, progress is estimated from the
                // playable offset. With offset 30000, size 200000000 and duration 120000, it is
                // 30000 * 200000000 / 120000 = 50000000, computed in long. With duration 0 the
                // non-positive size is passed on as is.
                long progress = downloadSize;
                if (downloadSize <= 0) {
                    if (duration > 0) {
                        progress = (offset * realSize) / duration;
                    }
                }
                // Passes rate.value rather than the raw speed.
                onDownloadProgress(recordId, progress, rate.value, realSize, callbackParams);
            }

            @Override
            public void onCommonMessageCallback(int taskId, int what, TPDataTransportMessageInfo msgInfo) {

            }
        });
    }

    /**
     * Same event mapping as createSingleTask, but the whole param list goes to
     * createMultiOfflineTask.
     */
    private int createMultiTask(final String recordId, final String globalId, ArrayList<TPDataTransportTaskParam> param) {
        return TPDataTransportMgr.getOfflineTaskMgr().createMultiOfflineTask(param, new ITPDataTransportOfflineTaskMgr.OfflineTaskListener() {

            @Override
            public void onDownloadFinished(int taskId) {
                OfflineManager.this.onDownloadFinished(recordId, globalId);
            }

            @Override
            public void onDownloadError(int taskId, int errType, int errCode, String errMsg) {
                OfflineManager.this.onDownloadError(recordId, errCode, globalId);
            }

            @Override
            public void onDownloadProgressUpdate(int taskId, int offset, int downloadSpeed, long downloadSize, long totalSize,
                                                 String statisticInfo) {
                long realSize = totalSize;
                OfflineDownloadRecord record = OfflineDatabaseManager.getInstance().getRecord(recordId);

                if (record != null) {
                    realSize = record.getFileSize();
                }

                RateAdjuster.getInstance().setBaseValue(downloadSpeed);
                RateAdjuster.RateResult rate = RateAdjuster.getInstance().new RateResult(downloadSpeed, 0);
                RateAdjuster.getInstance().adjust(rate);
                String callbackParams = String.format("{'recordCallback':{'globalId':'%s','accelerateSpeed':%d, 'canPlayDuration':%d}}",
                        globalId, rate.adjusted, offset / 1000);
                // Unlike the single-task listener, progress is the reported size with no
                // offset-based estimate, and the raw speed is passed on.
                onDownloadProgress(recordId, downloadSize, downloadSpeed, realSize, callbackParams);
            }

            @Override
            public void onCommonMessageCallback(int taskId, int what, TPDataTransportMessageInfo tpDataTransportMessageInfo) {

            }
        });
    }

    /**
     * Moves a record to the head of the queue and, if it is not running, frees a slot by stopping
     * the last running record and queuing that one second. For example, running [A,B], pending [C]
     * and resume D gives pending [D,B,C] and running [A], and with two slots the worker starts D
     * next. Returns -1 when the record is missing and 0 without queuing once it is in state 3.
     */
    public int resumeRecord(String vid, String format) {
        String recordId = DownloadUtils.formatPair(vid, format);
        OfflineDownloadRecord record = OfflineDatabaseManager.getInstance().getRecord(recordId);

        if (record == null) {
            DownloadUtils.logMessage("TVKOfflineManager", 0, 6, "tpproxy_offline", "resume task failed, recordId:" + recordId);
            return -1;
        }

        if (record.getState() == 3) {
            return 0;
        }

        synchronized (pendingRecords) {
            pendingRecords.remove(recordId);
            // Removing the id first keeps a single copy of it in the queue.
            pendingRecords.add(0, recordId);

            if (!runningRecords.contains(recordId)) {
                record.setState(0);
                // Extra info and params are reloaded from VinfoProvider so the next startRecord
                // sends the current values.
                record.setExtraInfo(VinfoProvider.getInstance().getExtraInfo(recordId));
                record.setParams(VinfoProvider.getInstance().getParams(recordId));

                onDownloadStateChanged(record.getRecordId(), record.getState(), record.getGlobalId());

                if (!runningRecords.isEmpty()) {
                    String waittingRecord = runningRecords.getLast();
                    OfflineDownloadRecord last = OfflineDatabaseManager.getInstance().getRecord(waittingRecord);
                    // A running id whose record no longer exists is dropped from both maps and the
                    // call returns at once, without stopping another record.
                    if (last == null) {
                        runningRecords.remove(waittingRecord);
                        taskIds.remove(waittingRecord);
                        pendingRecords.notify();
                        return 0;
                    }
                    // notifyNow is false so onDownloadStopped does not run; it would set state 2
                    // and take the id out of the queue.
                    int ret = stopRecord(last.getVid(), last.getFormat(), false);

                    if (ret == 0) {
                        last.setState(0);
                        OfflineDatabaseManager.getInstance().updateRecord(last);
                        onDownloadStateChanged(last.getRecordId(), last.getState(), last.getGlobalId());
                        runningRecords.remove(waittingRecord);

                        if (pendingRecords.contains(waittingRecord)) {
                            pendingRecords.remove(waittingRecord);
                        }

                        // Index 1 places the stopped record right behind the resumed one, so it
                        // gets the next free slot after it.
                        pendingRecords.add(1, waittingRecord);
                    } else {
                        return -1;
                    }
                }
            }

            pendingRecords.notify();
        }

        return 0;
    }

    /**
     * Only redirects the transport offline path when setStoragePath registered a path for this id;
     * unknown or empty ids are logged and ignored, and the database's current storage id is not
     * changed here.
     */
    public void switchStorage(String storageId) {
        if (!TextUtils.isEmpty(storageId)) {
            String path = null;
            synchronized (storagePaths) {
                path = storagePaths.get(storageId);
            }
            DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline",
                    "switchVideoStorage, storageId:" + storageId + ",path:" + path);
            if (!TextUtils.isEmpty(path)) {
                TPDataTransportMgr.getOfflineTaskMgr().updateOfflinePath(
                        TPDataTransportBizIdCreator.getInstance().getDefaultBizId(), path);
            }
        }
    }

    /**
     * Empty ids or paths are ignored, and a later call for the same id replaces the path.
     */
    public void setStoragePath(String storageId, String path) {
        if (!TextUtils.isEmpty(storageId) && !TextUtils.isEmpty(path)) {
            synchronized (storagePaths) {
                storagePaths.put(storageId, path);
            }
        }
    }

    @Override
    public void onDownloadStarted(String recordId, String globalId) {
        if (this.listener != null) {
            synchronized (pendingRecords) {
                OfflineDownloadRecord record = OfflineDatabaseManager.getInstance().getRecord(recordId);
                if (record != null) {
                    record.setState(1);
                    OfflineDatabaseManager.getInstance().updateRecord(record);
                }
            }
            DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline", "recordId:" + recordId + " started!");
            this.listener.onDownloadStarted(recordId, globalId);
        }
    }

    @Override
    public void onDownloadFinished(String recordId, String globalId) {
        synchronized (pendingRecords) {
            OfflineDownloadRecord record = OfflineDatabaseManager.getInstance().getRecord(recordId);
            if (record == null) {
                Log.e("tpproxy_offline", "get record is null");
                return;
            }

            DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline",
                    "recordId:" + recordId + " download finished!");
            record.setErrorCode(0);
            record.setCurrentSize(record.getFileSize());
            record.setState(3);
            OfflineDatabaseManager.getInstance().updateRecord(record);

            if (this.listener != null) {
                this.listener.onDownloadFinished(recordId, globalId);
            }

            Integer taskId = taskIds.get(recordId);
            if (taskId != null) {
                TPDataTransportMgr.getOfflineTaskMgr().stopOfflineTask(taskId);
            }

            taskIds.remove(recordId);
            runningRecords.remove(recordId);
            pendingRecords.notify();
        }
    }

    /**
     * Not run under the queue lock. The listener gets the values before they are saved, and the
     * record keeps the sizes even when callbackParams is not valid JSON.
     */
    @Override
    public void onDownloadProgress(String recordId, long progress, int downloadSpeed, long totalSize,
                                   String callbackParams) {
        OfflineDownloadRecord record = OfflineDatabaseManager.getInstance().getRecord(recordId);

        DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline",
                "progress:" + progress + ", fileSize:" + totalSize);
        if (record == null) {
            DownloadUtils.logMessage("TVKOfflineManager", 0, 6, "tpproxy_offline",
                    "get record is null, recordId:" + recordId);
            return;
        }

        if (this.listener != null) {
            this.listener.onDownloadProgress(recordId, progress, downloadSpeed, totalSize, callbackParams);
        }

        record.setCurrentSize(progress);
        record.setFileSize(totalSize);
        try {
            JSONObject obj = new JSONObject(callbackParams);
            obj = obj.getJSONObject("recordCallback");

            int speed = obj.optInt("accelerateSpeed");
            // optString yields an empty string when the key is missing, and that value overwrites
            // the record's global id.
            String globalId = obj.optString("globalId");
            int playDuration = obj.optInt("canPlayDuration");

            record.setAccelerateSpeed(speed);
            record.setPlayDuration(playDuration);
            record.setGlobalId(globalId);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        OfflineDatabaseManager.getInstance().updateRecord(record);
    }

    @Override
    public void onDownloadFailedToStop(String recordId, int errCode, String globalId) {
        if (this.listener != null) {
            DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline",
                    "recordId:" + recordId + " stop failed, errcode:" + errCode);
            this.listener.onDownloadFailedToStop(recordId, errCode, globalId);
        }
    }

    @Override
    public void onDownloadError(String recordId, int errCode, String globalId) {
        synchronized (pendingRecords) {
            OfflineDownloadRecord record = OfflineDatabaseManager.getInstance().getRecord(recordId);
            if (record == null) {
                DownloadUtils.logMessage("TVKOfflineManager", 0, 6, "tpproxy_offline",
                        "get record is null, recordId:" + recordId);
                return;
            }

            DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline",
                    "recordId:" + recordId + " download error, errcode:" + errCode);
            record.setErrorCode(errCode);
            record.setState(4);
            OfflineDatabaseManager.getInstance().updateRecord(record);

            if (this.listener != null) {
                this.listener.onDownloadError(recordId, errCode, globalId);
            }

            Integer taskId = taskIds.get(recordId);
            if (taskId != null) {
                TPDataTransportMgr.getOfflineTaskMgr().stopOfflineTask(taskId);
            }

            taskIds.remove(recordId);
            runningRecords.remove(recordId);
            pendingRecords.notify();
        }
    }

    @Override
    public void onDownloadStateChanged(String recordId, int newState, String globalId) {
        OfflineDownloadRecord record = OfflineDatabaseManager.getInstance().getRecord(recordId);
        if (record == null) {
            Log.e("tpproxy_offline", "get record is null");
            return;
        }
        if (this.listener != null) {
            this.listener.onDownloadStateChanged(recordId, newState, globalId);
        }

        DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline",
                "recordId:" + recordId + " state changed, state:" + newState);
        record.setState(newState);
        OfflineDatabaseManager.getInstance().updateRecord(record);
    }

    @Override
    public void onVerifyOfflineFailed(String recordId, int status, long offlineId) {
        if (this.listener != null) {
            DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline",
                    "recordId:" + recordId + " verify failed, state:" + status);
            this.listener.onVerifyOfflineFailed(recordId, status, offlineId);
        }
    }

    @Override
    public void onDownloadRemoved(String recordId, String globalId) {
        if (this.listener != null) {
            this.listener.onDownloadRemoved(recordId, globalId);
        }

        DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline", "recordId:" + recordId + " removed!");
        synchronized (pendingRecords) {
            pendingRecords.notify();
        }
    }

    @Override
    public void onDownloadFailedToRemove(String recordId, int errCode, String globalId) {
        if (this.listener != null) {
            DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline",
                    "recordId:" + recordId + " remove failed, errcode:" + errCode);
            this.listener.onDownloadFailedToRemove(recordId, errCode, globalId);
        }
    }

    @Override
    public void onDownloadFailedToAdd(String recordId, int errCode, String globalId) {
        OfflineDownloadRecord record = OfflineDatabaseManager.getInstance().getRecord(recordId);
        if (record == null) {
            Log.e("tpproxy_offline", "get record is null ");
            return;
        }
        DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline",
                "recordId:" + recordId + " add failed, errcode:" + errCode);
        record.setErrorCode(errCode);
        OfflineDatabaseManager.getInstance().updateRecord(record);
        if (this.listener != null) {
            this.listener.onDownloadFailedToAdd(recordId, errCode, globalId);
        }
    }

    /**
     * Stops and forgets the transport task, if any; the id stays in runningRecords and
     * pendingRecords unless notifyNow is true, in which case onDownloadStopped sets state 2 and
     * takes it out of both. Returns 0 on every path.
     */
    public int stopRecord(String vid, String format, boolean notifyNow) {
        String recordId = DownloadUtils.formatPair(vid, format);
        synchronized (pendingRecords) {
            Integer taskId = taskIds.get(recordId);

            if (taskId != null) {
                TPDataTransportMgr.getOfflineTaskMgr().stopOfflineTask(taskId);
                taskIds.remove(recordId);
            }

            if (notifyNow) {
                OfflineDownloadRecord record = OfflineDatabaseManager.getInstance().getRecord(recordId);
                if (record != null) {
                    onDownloadStopped(recordId, record.getGlobalId());
                }
            }
        }
        return 0;
    }

    /**
     * Wakes the worker so the new cap applies at once. Lowering it from 3 to 1 with running
     * [A,B,C] stops C and then B, each added at the queue head, so the queue starts [B,C].
     */
    public void setMaxConcurrent(int maxConcurrent) {
        DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline", "set MultCount:" + maxConcurrent);
        synchronized (pendingRecords) {
            this.maxConcurrent = maxConcurrent;
            pendingRecords.notify();
        }
    }

    /**
     * Synchronized on the instance, not on the queue monitor.
     */
    public synchronized void setContext(Context context) {
        this.context = context;
    }

    public synchronized void setListener(DownloadCallback cb) {
        this.listener = cb;
    }

    /**
     * Writes nothing: it returns whether the record's cache is complete under the path registered
     * for the database's current storage id, which is null if none was registered.
     */
    public boolean updateRecord(OfflineDownloadRecord record) {
        String path;
        synchronized (storagePaths) {
            path = storagePaths.get(OfflineDatabaseManager.getInstance().getCurrentStorageId());
        }
        return OfflineDatabaseManager.getInstance().isCacheComplete(path, record);
    }

    /**
     * Sets the flag, then drains every running id to the queue head. Ids with a transport task are
     * stopped and set to state 0; ids whose record no longer exists are dropped. Since each goes
     * to index 0, running [A,B] comes out as pending [B,A].
     */
    public void pauseAll() {
        DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline",
                "pause all task ");
        synchronized (pendingRecords) {
            paused = true;
            while (!runningRecords.isEmpty()) {
                String recordId = runningRecords.poll();
                OfflineDownloadRecord record = OfflineDatabaseManager.getInstance().getRecord(recordId);
                if (record == null) {
                    continue;
                }
                Integer taskId = taskIds.get(recordId);

                if (taskId != null) {
                    TPDataTransportMgr.getOfflineTaskMgr().stopOfflineTask(taskId);
                    DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline",
                            "stop offline " + recordId);
                    record.setState(0);
                    taskIds.remove(recordId);
                    onDownloadStateChanged(recordId, record.getState(), record.getGlobalId());
                }

                pendingRecords.add(0, recordId);
            }
        }
    }

    /**
     * Submits the endless scheduling loop to the shared executor. Each pass trims running records
     * above the cap, then starts pending ones until the cap is reached, then waits up to 3 seconds
     * or for a notify.
     */
    public void startWorkerThread() {
        ScheduledExecutors.getScheduledExecutor().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // 按最大并发数停止多余的任务，并启动等待中的任务
                        while (true) {
                        // The try sits inside while(true), so an exception in one pass is printed
                        // and the loop goes on.
                        try {
                            synchronized (pendingRecords) {
                                if (paused) {
                                    pendingRecords.wait(3000L);
                                    continue;
                                }

                                // Walks from the end while the running count is above the cap. A
                                // stopped record is set to state 0, persisted and put back at the
                                // queue head.
                                for (int i = runningRecords.size(); i > maxConcurrent; i--) {
                                    String recordId = runningRecords.get(i - 1);
                                    OfflineDownloadRecord record = OfflineDatabaseManager.getInstance().getRecord(recordId);
                                    int ret = -1;
                                    if (record == null) {
                                        DownloadUtils.logMessage("TVKOfflineManager", 0, 6, "tpproxy_offline",
                                                "get record is null, recordId:" + recordId);
                                    } else {
                                        ret = stopRecord(record.getVid(), record.getFormat(), false);
                                        if (0 != ret) {
                                            DownloadUtils.logMessage("TVKOfflineManager", 0,  6, "tpproxy_offline",
                                                    "stop failed, recordId:" + recordId);
                                            ret = -2;
                                        } else {
                                            record.setState(0);
                                            OfflineDatabaseManager.getInstance().updateRecord(record);
                                            runningRecords.remove(recordId);
                                            if (!pendingRecords.contains(recordId)) {
                                                pendingRecords.add(0, recordId);
                                            }
                                            onDownloadStateChanged(recordId, record.getState(), record.getGlobalId());
                                        }
                                    }

                                    // Failed stops are reported through the singleton; a record
                                    // missing from the database is reported with empty ids.
                                    if (ret != 0) {
                                        if (record == null) {
                                            OfflineManager.getInstance().onDownloadFailedToStop("", ret, "");
                                        } else {
                                            OfflineManager.getInstance().onDownloadFailedToStop(record.getRecordId(),
                                                    ret,
                                                    record.getGlobalId());
                                        }
                                    }
                                }

                                int runningCount = runningRecords.size();

                                // startRecord returns nonzero only when the record is gone; on
                                // success the id joins runningRecords here, and onSuccess later
                                // requires that membership before it creates a task.
                                while (runningCount < maxConcurrent && !pendingRecords.isEmpty()) {
                                    String recordId = pendingRecords.poll();
                                    int ret = startRecord(recordId);
                                    if (ret != 0) {
                                        DownloadUtils.logMessage("TVKOfflineManager", 0,  6, "tpproxy_offline",
                                                "start failed, recordId:" + recordId);
                                        OfflineDownloadRecord record = OfflineDatabaseManager.getInstance().getRecord(recordId);

                                        if (record != null) {
                                            OfflineManager.getInstance().onDownloadFailedToStart(recordId, ret, record.getGlobalId());
                                        } else {
                                            OfflineManager.getInstance().onDownloadFailedToStart(recordId, ret, "");
                                        }
                                    } else {
                                        if (!runningRecords.contains(recordId)) {
                                            runningRecords.add(recordId);
                                        }

                                        runningCount++;
                                    }
                                }

                                try {
                                    synchronized (pendingRecords) {
                                        // Woken early by enqueue, resumeRecord, setMaxConcurrent
                                        // and the finish, error, stop and remove callbacks.
                                        pendingRecords.wait(3000L);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        }
                }
                }
        );
    }

    /**
     * Ignores ids already pending or running, otherwise sets state 0, persists and tells the
     * listener directly. Records of type 2 go ahead of the first queued record of another type but
     * behind earlier type 2 records, and any other type is appended. For example, pending [X(2),
     * Y(1), Z(1)] plus W(2) gives [X, W, Y, Z].
     */
    public void enqueue(String recordId) {
        synchronized (pendingRecords) {
            if (pendingRecords.contains(recordId) || runningRecords.contains(recordId)) {
                return;
            }

            OfflineDownloadRecord record = OfflineDatabaseManager.getInstance().getRecord(recordId);
            record.setState(0);

            OfflineDatabaseManager.getInstance().updateRecord(record);

            if (this.listener != null) {
                this.listener.onDownloadStateChanged(recordId, 0, record.getGlobalId());
            }

            if (pendingRecords.isEmpty() || record.getRecordType() != 2) {
                pendingRecords.add(recordId);
            } else {
                int position = -1;

                for (int i = 0; i < pendingRecords.size(); i++) {
                    String id = pendingRecords.get(i);
                    if (OfflineDatabaseManager.getInstance().getRecord(id).getRecordType() != 2) {
                        position = i;
                        break;
                    }
                }

                // No record of another type was found, so the new one joins the end behind the
                // other type 2 records.
                if (position < 0) {
                    pendingRecords.add(recordId);
                } else {
                    pendingRecords.add(position, recordId);
                }
            }

            pendingRecords.notify();
        }
    }

    @Override
    public void onDownloadAdded(String recordId, String globalId) {
        if (this.listener != null) {
            this.listener.onDownloadAdded(recordId, globalId);
        }

        if (OfflineDatabaseManager.getInstance().getRecord(recordId) == null) {
            Log.e("tpproxy_offline", "get record is null ");
            return;
        }

        DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline", "recordId:" + recordId + " added!");
    }

    @Override
    public void onSwitchVideoStorage(String storageId, int errorCode) {
        if (this.listener != null) {
            DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline",
                    "switchVideoStorage, storageId:" + storageId + " failed, errorcode:" + errorCode);
            this.listener.onSwitchVideoStorage(storageId, errorCode);
        }
    }

    @Override
    public void onSwitchVideoStorageDefault(String storageId) {
        if (this.listener != null) {
            DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline",
                    "switchVideoStorage, storageId:" + storageId + " success!");
            this.listener.onSwitchVideoStorageDefault(storageId);
        }
    }

    @Override
    public void onDownloadFailedToStart(String recordId, int errCode, String globalId) {
        if (this.listener != null) {
            DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline",
                    "recordId:" + recordId + " start failed, errcode:" + errCode);
            this.listener.onDownloadFailedToStart(recordId, errCode, globalId);
        }
    }

    @Override
    public void onDownloadStopped(String recordId, String globalId) {
        OfflineDownloadRecord record = OfflineDatabaseManager.getInstance().getRecord(recordId);
        if (record == null) {
            Log.e("tpproxy_offline", "get record is null");
            return;
        }

        DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline", "recordId:" + recordId + " stoped!");
        synchronized (pendingRecords) {
            record.setState(2);
            runningRecords.remove(record.getRecordId());
            pendingRecords.remove(record.getRecordId());
            pendingRecords.notify();

            OfflineDatabaseManager.getInstance().updateRecord(record);
            if (this.listener != null) {
                this.listener.onDownloadStopped(recordId, globalId);
            }
        }
    }

    @Override
    public void onLoadOfflineSuccess(String storageId) {
        if (this.listener != null) {
            DownloadUtils.logMessage("TVKOfflineManager", 0,  4, "tpproxy_offline",
                    "load offline record success, storageId:" + storageId);
            this.listener.onLoadOfflineSuccess(storageId);
        }
    }
}
