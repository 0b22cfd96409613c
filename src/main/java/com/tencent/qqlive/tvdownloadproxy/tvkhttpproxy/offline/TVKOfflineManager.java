/*
 * Schedules offline video downloads. Record ids wait in one queue and move into a running queue
 * until the running count reaches a configurable limit, all under the waiting queue's monitor. A
 * background loop started by the constructor does the scheduling: it stops surplus running tasks
 * from the tail and starts waiting ones from the head. Starting a task first requests video info
 * through an offline getter, and only its success callback starts the real download-engine task.
 * Engine and getter callbacks come back into this class's own listener methods, which update the
 * stored record's state, forward the event to an optional outer listener and wake the scheduler.
 */
package com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.offline;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.TVKProxyConfig;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.TVKUserDataManager;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.api.ITVKDownloadRecord;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.api.TVKTencentDownloadProxy;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.middleproxy.ITVKDownloadListenerProxy;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.offlinedb.TVKDatabaseManager;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.offlinedb.TVKOfflineVideoInfo;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.offlinedb.TVKRecordInfo;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.utils.TVKDownloadFile;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.utils.TVKIOUtil;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.vinfo.TVKCGIConfig;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.api.vinfo.ITVKVodInfoOfflineGetter;
import com.tencent.qqlive.tvkplayer.api.vinfo.TVKOfflineGetterFactory;
import com.tencent.qqlive.tvkplayer.vinfo.vod.TVKCGIVideoInfo;
import com.tencent.qqlive.utils.B;
import com.tencent.qqlive.utils.C;
import com.tencent.thumbplayer.core.downloadproxy.api.ITPDownloadProxy;
import com.tencent.thumbplayer.core.downloadproxy.api.ITPOfflineDownloadListener;
import com.tencent.thumbplayer.core.downloadproxy.api.TPDownloadParam;
import com.tencent.thumbplayer.core.downloadproxy.api.TPDownloadProxyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Singleton that is both the scheduler and the listener for its own tasks, so every state change
 * is written to the record store before or after being forwarded. The monitor of taskQueueWaiting
 * guards taskQueueWaiting, taskQueueDoing, recordId2DLTaskIdMap, mIsStop and maxCount; any code
 * touching them must hold that lock.
 */
public class TVKOfflineManager implements ITVKDownloadListenerProxy {
    private static final String FILE_NAME = "TVKOfflineManager";

    private static final String TAG = "tpproxy_offline";

    /**
     * Lazily created by getInstance; creating it also starts the scheduler loop.
     */
    private static TVKOfflineManager offlineManager = null;
    
    /**
     * Download engine that all start, stop and cache-removal calls go to. It stays null until
     * setTpDLProxyInstance is given a non-null value.
     */
    private ITPDownloadProxy tpDLProxyInstance = null;
    
    /**
     * Outer listener that receives forwarded events. Every forwarding method checks it for null,
     * so events are dropped silently while it is unset.
     */
    private ITVKDownloadListenerProxy TVKDownloadListenerInstance = null;

    /**
     * Upper bound on taskQueueDoing. It starts at 0, so the scheduler starts nothing until
     * setMultCount raises it.
     */
    private int maxCount;

    /**
     * Record ids waiting to start, served from the head. Its object is also the shared lock and
     * the wait/notify channel that wakes the scheduler.
     */
    private LinkedList<String> taskQueueWaiting = null;

    /**
     * Record ids the scheduler has started. The last element is the first to be stopped when the
     * limit drops or resumeTask pre-empts a task.
     */
    private LinkedList<String> taskQueueDoing = null;

    /**
     * Upper bound on each scheduler wait, so flag changes made without a notify are still seen
     * within this many milliseconds.
     */
    private static final int TASK_MAX_WAIT_TIME_MS = 3000;  // ms
    
    /**
     * While true, the scheduler neither stops nor starts anything; it only sleeps in timed waits.
     */
    private boolean mIsStop = false;
    
    /**
     * Maps a record id to the engine task id. An entry exists only after onSuccess has started the
     * engine task, so a task still waiting for video info has no entry.
     */
    private Map<String, Integer> recordId2DLTaskIdMap = null;
    
    /**
     * Storage ids registered by setVideoStorage, each mapped to the path handed to the engine on
     * switchVideoStorage. It uses its own lock rather than the queue monitor.
     */
    private Map<String, String> storageID2PathMap = null;
    
    /**
     * Synchronized, so concurrent first calls still build a single instance and a single scheduler
     * loop.
     */
    public static synchronized TVKOfflineManager getInstance() {
        if (null == offlineManager) {
            offlineManager= new TVKOfflineManager();
        }
        return offlineManager;
    }
    
    private TVKOfflineManager() {
        taskQueueWaiting = new LinkedList<String>();
        taskQueueDoing = new LinkedList<String>();
        recordId2DLTaskIdMap = new HashMap<String, Integer>();
        storageID2PathMap = new HashMap<String, String>();
        // Must run after the queues and maps exist, because the loop's first pass dereferences
        // them.
        process();
    }
    
    public synchronized void setTpDLProxyInstance(ITPDownloadProxy tpDLProxyInstance) {
        // A null argument is ignored, so an engine already set can't be cleared this way.
        if (null != tpDLProxyInstance) {
            this.tpDLProxyInstance = tpDLProxyInstance;
        }
    }
    
    public synchronized void setTVKDownloadListener(ITVKDownloadListenerProxy listener) {
        this.TVKDownloadListenerInstance = listener;
    }
    
    /**
     * Stops every running engine task and puts its id back at the head of the waiting queue, then
     * sets mIsStop so the scheduler starts nothing until resumeAllTask.
     */
    public void pauseAllTask() {
        C.a(FILE_NAME, 0, 4, TAG, "pause all task ");
        synchronized (taskQueueWaiting) {
            mIsStop = true;
            // Polling from the head and inserting each id at index 0 reverses the order. For
            // example, doing [A,B,C] in front of waiting [D] becomes waiting [C,B,A,D].
            while (!taskQueueDoing.isEmpty()) {
                String recordId = taskQueueDoing.poll();
                TVKRecordInfo record = TVKDatabaseManager.getInstace().getRecord(recordId);
                // An id whose record is gone is dropped from both queues, because the continue
                // skips the re-insert below.
                if (null == record) {
                    continue;
                }
                Integer downloadTaskId = recordId2DLTaskIdMap.get(recordId);
                // An id still waiting for video info has no engine task. It is moved back without
                // a stop call or a state notification.
                if (null != downloadTaskId) {
                    this.tpDLProxyInstance.stopOfflineDownload(downloadTaskId);
                    C.a(FILE_NAME, 0, 4, TAG, "stop offline " + recordId);
                    record.setState(0);
                    recordId2DLTaskIdMap.remove(recordId);
                    this.onDownloadStateChanged(recordId, record.getState(), record.getGlobalId());
                }
                taskQueueWaiting.add(0, recordId);
            }
        }
    }

    /**
     * Only clears the flag and sends no notify, so the scheduler resumes on its next timed
     * wake-up, at most TASK_MAX_WAIT_TIME_MS later.
     */
    public void resumeAllTask() {
        synchronized (taskQueueWaiting) {
            C.a(FILE_NAME, 0, 4, TAG, "resume all task ");
            mIsStop = false;
        }
    }

    /*
     * 暂停指定任务，返回0
     */
    public int stopTask(String vid, String format, boolean isNotify) {
        // Always returns 0; callers that check for a non-zero result never take that branch. The
        // key passed to the map is the value C.a returns for vid and format.
        String recordId = C.a(vid, format);
        
        synchronized (taskQueueWaiting) {
            Integer downloadTaskId = recordId2DLTaskIdMap.get(recordId);
            // Without an engine task id nothing is stopped in the engine, but the notify step
            // below still runs.
            if (null != downloadTaskId) {
                this.tpDLProxyInstance.stopOfflineDownload(downloadTaskId);
                recordId2DLTaskIdMap.remove(recordId);
            }

            // With isNotify, onDownloadStoped sets state 2 and removes the id from both queues.
            // Without it, the caller must fix the state and queues itself, as the scheduler and
            // resumeTask do.
            if (isNotify) {
                TVKRecordInfo record = TVKDatabaseManager.getInstace().getRecord(recordId);
                if (null != record) {
                    this.onDownloadStoped(recordId, record.getGlobalId());
                }
            }
        }
        
        return 0;
    }
    
    /**
     * Queues a record once: an id already in either queue is ignored, and the notify wakes the
     * scheduler.
     */
    public void addTask(String recordId) {
        synchronized (taskQueueWaiting) {
            if (!taskQueueWaiting.contains(recordId) && !taskQueueDoing.contains(recordId)) {
                boolean isAdd = true;
                TVKRecordInfo record = TVKDatabaseManager.getInstace().getRecord(recordId);
                // Type ordering only applies when the waiting queue already has entries and the
                // record exists; otherwise the id is simply appended.
                if (!taskQueueWaiting.isEmpty() && null != record) {
                    // Records of type 2 go in front of the first waiting record of another type.
                    // For example, waiting [A(2), B(1), C(1)] plus X(2) gives index 1 and [A, X,
                    // B, C]. If every waiting record is type 2 or missing, X is appended.
                    if (record.getRecordType() == 2) {
                        int firstMovieIndex = -1;
                        
                        for (int i = 0; i < taskQueueWaiting.size(); i++) {
                            String firstMovieRecordId = taskQueueWaiting.get(i);
                            TVKRecordInfo movieRecord = TVKDatabaseManager.getInstace().getRecord(firstMovieRecordId);
                            if (null != movieRecord && movieRecord.getRecordType() != 2) {
                                firstMovieIndex = i;
                                break;
                            }
                        }
                        
                        if (firstMovieIndex < 0) {
                            taskQueueWaiting.add(recordId);
                        }
                        else {
                            taskQueueWaiting.add(firstMovieIndex, recordId);
                        }
                        isAdd = false;
                    }
                }
                
                if (isAdd) {
                    taskQueueWaiting.add(recordId);
                }
                taskQueueWaiting.notify();
            }
        }
    }
    
    /**
     * Returns 0 on success or for an unknown record, -1 if the engine cache removal fails and -2
     * if deleting the record fails. Each failure is reported through onDownloadFailedToRemove.
     */
    public int removeRecord(String recordId) {
        TVKRecordInfo record = TVKDatabaseManager.getInstace().getRecord(recordId);
        if (null == record) {
            // An unknown record still counts as removed, reported with an empty global id.
            this.onDownloadRemoved(recordId, "");
            return 0;
        }
        
        String resourceId = record.getResourceId();
        C.a(FILE_NAME, 0, 4, TAG, "dltype:" + record.getDownloadType() + "recordId:" + recordId + " resourceId:" + resourceId + " removed!");

        // 释放offline
        if (!TextUtils.isEmpty(record.getActualFormat())) {
            // Only records with an actual format, which onSuccess sets from the video info, have
            // engine cache to release under their resource id.
            int ret = tpDLProxyInstance.removeStorageCache(resourceId);
            C.a(FILE_NAME, 0, 4, TAG, "1 dltype:" + record.getDownloadType() + "recordId:" + recordId + " resourceId:" + resourceId + " removed!");
            if (0 != ret) {
                C.a(FILE_NAME, 0, 4, TAG, "recordId:" + recordId + ", remove failed! ret:" + ret);
                this.onDownloadFailedToRemove(recordId, -1, record.getGlobalId());
                return -1;
            }
        }
        
        // 删除数据库记录
        if (0 != TVKDatabaseManager.getInstace().deleteRecord(recordId)) {
            // Runs after the cache is released. If the delete fails, the cache is already gone
            // while the record remains.
            this.onDownloadFailedToRemove(recordId, -1, record.getGlobalId());
            return -2;
        }
        
        // 删除内部数据
        TVKDatabaseManager.getInstace().deleteVinfo(recordId);
        
        // onDownloadRemoved also notifies the scheduler, so a freed slot is filled promptly.
        this.onDownloadRemoved(recordId, record.getGlobalId());
        
        return 0;
    }

    /**
     * Returns -1 for an unknown record and 0 otherwise, including for finished records (state 3),
     * which are left untouched. Any other record moves to the head of the waiting queue and may
     * pre-empt the last running task.
     */
    public int resumeTask(String vid, String format) {
        String recordId = C.a(vid, format);
        TVKRecordInfo recordInfo = TVKDatabaseManager.getInstace().getRecord(recordId);
        if (recordInfo == null) {
            C.a(FILE_NAME, 0, 6, TAG, "resume task failed, recordId:" + recordId);
            return -1;
        }
        
        // 状态为FINISH的任务不需要重新开启
        if (recordInfo.getState() == 3) {
            return 0;
        }
        // 任务加入到等待队列头
        else {
            // 状态变更至排队状态，更新请求参数
            recordInfo.setState(0);
            // The request parameters are refreshed here, so the next video-info request uses the
            // current extra parameters for this record.
            recordInfo.setExtraInfoMap(TVKCGIConfig.getInstance().getRequestExtParam(recordId));
            onDownloadStateChanged(recordInfo.getRecordId(), recordInfo.getState(), recordInfo.getGlobalId());
            
            synchronized (taskQueueWaiting) {
                taskQueueWaiting.remove(recordId);
                taskQueueWaiting.add(0, recordId);
                
                // Pre-emption only happens when this record isn't already running and something
                // else is. The task pushed out goes right behind the resumed one. For example,
                // doing [A,B] and waiting [C] with X resumed: waiting becomes [X,C], B is stopped,
                // waiting becomes [X,B,C], and the scheduler then starts X in B's slot.
                if (!taskQueueDoing.contains(recordId) && !taskQueueDoing.isEmpty()) {
                    // 找到还在下载的最后一个任务
                    String stopRecordId = taskQueueDoing.getLast();
                    TVKRecordInfo stopRecordInfo = TVKDatabaseManager.getInstace().getRecord(stopRecordId);
                    if (stopRecordInfo == null) {
                        // A running id whose record is gone is simply dropped, freeing its slot
                        // without any stop call.
                        taskQueueDoing.remove(stopRecordId);
                        recordId2DLTaskIdMap.remove(stopRecordId);
                        taskQueueWaiting.notify();
                        return 0;
                    }
                    int ret = stopTask(stopRecordInfo.getVid(), stopRecordInfo.getFormat(), false);
                    if (0 != ret) {
                        return -1;
                    }
                    stopRecordInfo.setState(0);
                    TVKDatabaseManager.getInstace().updateRecord(stopRecordInfo);
                    onDownloadStateChanged(stopRecordInfo.getRecordId(), stopRecordInfo.getState(), stopRecordInfo.getGlobalId());
                    
                    // 从DOING队列里删除
                    taskQueueDoing.remove(stopRecordId);
                    // 放到WAITING队列的第二个
                    if (taskQueueWaiting.contains(stopRecordId)) {
                        taskQueueWaiting.remove(stopRecordId);
                    }
                    // Index 1 is always valid because the resumed id was inserted at index 0 just
                    // above.
                    taskQueueWaiting.add(1, stopRecordId);
                }
                
                taskQueueWaiting.notify();
            }
        }
        
        return 0;
    }
    
    /**
     * Notifies the scheduler so a new limit applies at once. Lowering it makes the next pass stop
     * tasks from the tail of taskQueueDoing.
     */
    public void setMultCount(int count) {
        C.a(FILE_NAME, 0, 4, TAG, "set MultCount:" + count);
        synchronized (taskQueueWaiting) {
            maxCount = count;
            taskQueueWaiting.notify();
        }
    }

    /**
     * Builds the scheduler loop and hands it to B.a().execute. Each pass under the queue lock
     * stops any surplus running tasks, starts waiting ones up to maxCount, then waits up to
     * TASK_MAX_WAIT_TIME_MS or until notified.
     */
    public void process() {
        B.a().execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // Any Throwable escaping a pass is printed and the outer loop starts a new
                        // pass, so the scheduler keeps running after unexpected errors.
                        while (true) {
                            synchronized (taskQueueWaiting) {
                                if (mIsStop) {
                                    // The paused state still uses a timed wait, so clearing
                                    // mIsStop without a notify is noticed within three seconds.
                                    taskQueueWaiting.wait(TASK_MAX_WAIT_TIME_MS);
                                    continue;
                                }
                                
                                int errorCode = 0;
                                
                                // 超过最大并发数进行pause
                                for (int i = taskQueueDoing.size(); i > maxCount; --i) {
                                	errorCode = 0;
                                	
                                    // 从尾部开始替换
                                    String recordId = taskQueueDoing.get(i - 1);
                                    TVKRecordInfo record = TVKDatabaseManager.getInstace().getRecord(recordId);
                                    // A missing or unstoppable record stays in taskQueueDoing and
                                    // is reported through onDownloadFailedToStop; the loop still
                                    // moves on to the next lower index.
                                    if (null == record) {
                                        C.a(FILE_NAME, 0, 6, TAG, "get record is null, recordId:" + recordId);
                                        errorCode = -1;
                                    } else {
                                        int ret = stopTask(record.getVid(), record.getFormat(), false);
                                        if (0 != ret) {
                                            C.a(FILE_NAME, 0, 6, TAG, "stop failed, recordId:" + recordId);
                                            errorCode = -2;
                                        } else {
                                        	// 停止任务成功
                                        	// 状态重置为0
                                            record.setState(0);
                                            TVKDatabaseManager.getInstace().updateRecord(record);
                                            // 将此任务从doing队列移除
                                            taskQueueDoing.remove(recordId);
                                            // 将此任务放到waiting队列的最前面
                                            if (!taskQueueWaiting.contains(recordId)) {
                                                taskQueueWaiting.add(0, recordId);
                                            }
                                            
                                            onDownloadStateChanged(recordId, record.getState(), record.getGlobalId());
                                        }
                                    }
                                    
                                    if (0 != errorCode) {
                                    	// 操作失败回调该函数
                                    	if (null == record) {
    	                                	getInstance().onDownloadFailedToStop("", errorCode, "");
                                    	} else {
                                      	  getInstance().onDownloadFailedToStop(record.getRecordId(), errorCode, record.getGlobalId());
                                    	}
                                    }
                                }

                                int doingSize = taskQueueDoing.size();
                                
                                // 当doing队列未达到最大并发数且等待队列有任务时，取出task进行start
                                while ((doingSize < maxCount) && !taskQueueWaiting.isEmpty()) {
                                	errorCode = 0;
                                	
                                    String recordId = taskQueueWaiting.poll();
                                    
                                    // A result of 0 only means the video-info request was issued;
                                    // the engine task is started later in onSuccess.
                                    int ret = startTask(recordId);
                                    
                                    if (0 != ret) {
                                        C.a(FILE_NAME, 0, 6, TAG, "start failed, recordId:" + recordId);
                                        errorCode = ret;
                                        
                                        TVKRecordInfo record = TVKDatabaseManager.getInstace().getRecord(recordId);
                                        
                                        if (null != record) {
                                      	  getInstance().onDownloadFailedToStart(recordId, errorCode, record.getGlobalId());
                                        } else {
                                        	getInstance().onDownloadFailedToStart(recordId, errorCode, "");
                                        }
                                        
                                        // A failed id has already been polled from the waiting
                                        // queue and is not put back.
                                        continue;
                                    }
                                    
                                    // 开启下载任务成功
                                    if (!taskQueueDoing.contains(recordId)) {
                                        taskQueueDoing.add(recordId);
                                    }
                                    
                                    doingSize++;
                                }

                                // Re-entering the monitor already held is harmless; the wait
                                // releases it, letting notify callers in.
                                try {
                                    synchronized (taskQueueWaiting) {
                                        taskQueueWaiting.wait(TASK_MAX_WAIT_TIME_MS);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Registers one engine task for all clips, with params.size() as the clip count. It then
     * attaches each param under its clip number and key id. The engine task id is returned
     * unstarted; onSuccess starts it.
     */
    private int startClipOfflineDownload(final String recordId, String path, 
            final String globalId, ArrayList<TPDownloadParam> params) {
        int taskId = tpDLProxyInstance.startClipOfflineDownload(path, params.size(), new ITPOfflineDownloadListener() {
            
            @Override
            public void onDownloadProgressUpdate(int playable, int speed, long curpos,
                    long totalSize, String params) {
                // Each progress tick feeds the speed rule, and the additional speed it computes
                // goes into the JSON string that onDownloadProgress parses back. The raw engine
                // speed is what this listener reports as the download speed.
                TVKOfflineSpeedRule.getInstance().setLastUserSpeed(speed);
                TVKOfflineSpeedRule.SpeedObj speedObj = TVKOfflineSpeedRule.getInstance().new SpeedObj(speed, 0);
                TVKOfflineSpeedRule.getInstance().getDownloadSpeedAndAdditionalSpeed(speedObj);
                // playable is divided by 1000 for canPlayDuration, so 45000 becomes 45. The
                // single-quoted JSON is accepted by the lenient org.json parser in
                // onDownloadProgress.
                String formatString = String.format("{'recordCallback':{'globalId':'%s','accelerateSpeed':%d, 'canPlayDuration':%d}}", 
                        globalId, speedObj.aSpeed, playable / 1000);
                
                TVKOfflineManager.this.onDownloadProgress(recordId, curpos, speed, totalSize, formatString);
            }
            
            @Override
            public void onDownloadFinish() {
                TVKOfflineManager.this.onDownloadFinish(recordId, globalId);
            }
            
            @Override
            public void onDownloadError(int what, int type, String msg) {
                // Only the type argument is passed on as the error code; what and msg are not
                // used.
                TVKOfflineManager.this.onDownloadError(recordId, type, globalId);
            }

            @Override
            public void onDownloadStatusUpdate(int status) {
            }

            @Override
            public void onDownloadCdnUrlUpdate(String cdnUrl) {
            }

            @Override
            public void onDownloadProtocolUpdate(String oldProtocol,
                    String newProtocol) {
            }

            @Override
            public void onDownloadCdnUrlExpired(Map<String, String> cdnUrlInfoMap) {
            }

            @Override
            public void onDownloadCdnUrlInfoUpdate(String oldIp, String oldHost,
                    String newIp, String newHost) {
            }
        });
        for (TPDownloadParam param : params) {
            tpDLProxyInstance.setClipInfo(taskId, param.getClipNo(), param.getKeyid(), param);
        }
        return taskId;
    }
    
    /**
     * Starts an engine task for a single file or an HLS stream with one param. It returns the
     * engine's task id, which onSuccess requires to be positive.
     */
    private int startOfflineDownload(final String recordId, String path, final String globalId, final TPDownloadParam param) {
        return tpDLProxyInstance.startOfflineDownload(path, param, new ITPOfflineDownloadListener() {
            
            @Override
            public void onDownloadProgressUpdate(int playable, int speed, long curPos,
                    long totalSize, String params) {
                TVKOfflineSpeedRule.getInstance().setLastUserSpeed(speed);
                TVKOfflineSpeedRule.SpeedObj speedObj = TVKOfflineSpeedRule.getInstance().new SpeedObj(speed, 0);
                TVKOfflineSpeedRule.getInstance().getDownloadSpeedAndAdditionalSpeed(speedObj);
                String formatString = String.format("{'recordCallback':{'globalId':'%s','accelerateSpeed':%d, 'canPlayDuration':%d}}", 
                        globalId, speedObj.aSpeed, playable / 1000);
                
                // When the engine reports no byte position, progress is estimated in proportion to
                // playable time. For example, totalSize 1,000,000, playable 30,000 and a total
                // duration of 120,000 give 250,000. If neither value is positive, curPos is passed
                // through unchanged.
                long current = curPos;
                if (curPos > 0) {
                    current = curPos;
                } else if (param.getTotalDurationMS() > 0) {
                    current = (totalSize * playable) / param.getTotalDurationMS();
                }
                // This listener reports the speed rule's dSpeed rather than the raw engine speed.
                TVKOfflineManager.this.onDownloadProgress(recordId, current, speedObj.dSpeed, totalSize, formatString);
            }
            
            @Override
            public void onDownloadFinish() {
                TVKOfflineManager.this.onDownloadFinish(recordId, globalId);
            }
            
            @Override
            public void onDownloadError(int what, int type, String msg) {
                TVKOfflineManager.this.onDownloadError(recordId, type, globalId);
            }

            @Override
            public void onDownloadStatusUpdate(int status) {
            }

            @Override
            public void onDownloadCdnUrlUpdate(String cdnUrl) {
            }

            @Override
            public void onDownloadProtocolUpdate(String oldProtocol,
                    String newProtocol) {
            }

            @Override
            public void onDownloadCdnUrlExpired(Map<String, String> cdnUrlInfoMap) {
            }

            @Override
            public void onDownloadCdnUrlInfoUpdate(String oldIp, String oldHost,
                    String newIp, String newHost) {
            }
        });
    }

    /**
     * Marks the record as downloading (state 1), builds the video-info request and returns 0
     * without waiting for the reply. It returns -1 only for an unknown record. The engine download
     * starts, if ever, inside onSuccess; onFailure goes through onDownloadError.
     */
    public int startTask(String recordId) {
        final TVKRecordInfo recordInfo = TVKDatabaseManager.getInstace().getRecord(recordId);
        if (recordInfo == null) {
            return -1;
        }
        
        final String gloablId = recordInfo.getGlobalId();
        
        // 任务状态变更为下载中
        recordInfo.setState(1);
        this.onDownloadStateChanged(recordInfo.getRecordId(), recordInfo.getState(), gloablId);
        
        // 拼装请求CGI的参数
        int type = 1;
        Map<String, String> extraParams = recordInfo.getExtraInfoMap();
        if (null == extraParams) {
            extraParams = new HashMap<String, String>();
        }
        // Every request carries drm=8, added on top of any stored extra parameters.
        extraParams.put("drm", "8");
        
        // Kept so that, if the new video info gives a different resource id, the old engine cache
        // can be removed.
        final String oldResourceId = recordInfo.getResourceId();
        
        // Maps the stored download type to the request type: 1 stays 1, 3 becomes 4, and any other
        // value, including 2, becomes 3.
        if (recordInfo.getDownloadType() == 1) {
            type = 1;
        } else if (recordInfo.getDownloadType() == 3) {
            type = 4;
        } else {
            type = 3;
        }

        // 如果是m3u8，则尝试补充exttag
        if (type == 3) {
            // Only for request type 3: the saved video-info XML may provide the text between <lnk>
            // and </lnk>, which goes into exttag generation. For example, "<vi><lnk>abc</lnk>"
            // gives begin 4, a substring from 9 to 12, and "abc".
            final TVKOfflineVideoInfo videoInfo = TVKDatabaseManager.getInstace().queryVinfo(recordId);
            
            if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getVinfoXml())) {
                String fullInfo = videoInfo.getVinfoXml();
                int begin = fullInfo.indexOf("<lnk>");
                int end = fullInfo.indexOf("</lnk>", begin);
                final String lnk;
                
                // begin must be greater than 0, so a tag at the very start of the XML is skipped.
                // A missing closing tag makes end -1, and both the exttag and randnum are then
                // left out.
                if (begin > 0 && end > 0) {
                    lnk = fullInfo.substring(begin + "<lnk>".length(), end);

                    // The seed used for exttag is also sent as randnum, so the two always travel
                    // as a pair.
                    int currSeed = new Random(System.currentTimeMillis()).nextInt();
                    String exttag = TPDownloadProxyHelper.getHLSOfflineExttag(recordInfo.getVid(), lnk, C.a(recordInfo.getFormatId(), 10), currSeed);
                    if (!exttag.isEmpty()) {
                        extraParams.put("exttag", exttag);
                        extraParams.put("randnum", String.valueOf(currSeed));
                    }
                }
            }
        }
        
        C.a(FILE_NAME, 0, 4, TAG, "start task, recordId:" + recordId + ", downloadType:" + recordInfo.getDownloadType() + ", type:" + type);
        
        TVKUserInfo info = new TVKUserInfo();
        info.setLoginCookie(TVKProxyConfig.getInstance().getCookie());
        TVKPlayerVideoInfo vinfo = new TVKPlayerVideoInfo();
        vinfo.setNeedCharge(recordInfo.isCharge());
        for (java.util.Map.Entry<String, String> entry : extraParams.entrySet()) {
            vinfo.addExtraRequestParamsMap(entry.getKey(), entry.getValue());
        }
        vinfo.setVid(recordInfo.getVid());
        // The getter is built with the context from setContext, so setContext must have been
        // called before tasks start.
        ITVKVodInfoOfflineGetter offlineGetter = TVKOfflineGetterFactory.getInstance().createOfflineGetter(vinfoRequestContext);
        offlineGetter.setParameter(String.valueOf(TVKUserDataManager.getInstance().getUserDataPlatform()), TVKUserDataManager.getInstance().getOfflineSdtfrom(), TVKUserDataManager.getInstance().getUserDataUPC());
        offlineGetter.getPlayInfo(info, vinfo, recordInfo.getFormat(), type, 1, new ITVKVodInfoOfflineGetter.ITVKOfflineGetterCallback() {
            
            // Runs with the queue lock held, and proceeds only if the task is still running, has
            // no engine task yet and its record is still in state 1. So a task paused, stopped,
            // failed or removed while the request was pending is never started.
            @Override
            public void onSuccess(int requestId, TVKNetVideoInfo info) {
                synchronized (taskQueueWaiting) {
                    // 任务已经移除，不再启动
                    if (!taskQueueDoing.contains(recordId)) {
                        return;
                    }
                    
                    TVKRecordInfo record = TVKDatabaseManager.getInstace().getRecord(recordId);
                    // 已经存在，或者状态已经不是下载中
                    if (recordId2DLTaskIdMap.containsKey(recordId) || (null == record) || 
                            (record.getState() != 1)) {
                        return;
                    }
                    
                    C.a(FILE_NAME, 0, 4, TAG, "vinfo success, recordId:" + recordId);
                    // The stored download type is rewritten from dltype: 3 for MP4 clips when fc >
                    // 0, 2 for dltype 3 or 8, and 1 otherwise.
                    int dltype = info.getCGIVideoInfo().getDltype();
                    
                    recordInfo.setBitrate(info.getCGIVideoInfo().getBr());
                    recordInfo.setActualFormat(info.getCGIVideoInfo().getSelectedFormat());
                    recordInfo.setKeyId(info.getCGIVideoInfo().getKeyid());
                    recordInfo.setDuration((int) info.getCGIVideoInfo().getTd());
                    recordInfo.setFileSize(info.getCGIVideoInfo().getFs());
                    recordInfo.setFormatId(String.valueOf(info.getCGIVideoInfo().getSelectedFormatID()));
                    // An encrypt value of -1 is filled in from the response's enc flag; any other
                    // stored value is kept.
                    if (recordInfo.getEncrypt() == -1) {
                        recordInfo.setEncrypt(info.getCGIVideoInfo().getEnc() == 1 ? 1 : 0);
                    }
                    
                    // The saved video info is replaced with the new XML, tagged with the current
                    // storage id.
                    String path = C.a(info.getCGIVideoInfo(), recordInfo.getFormat());
                    // 更新vinfo数据
                    TVKDatabaseManager.getInstace().insertVinfo(
                            new TVKOfflineVideoInfo(recordId, info.getCGIVideoInfo().getVinfoXml(), TVKDatabaseManager.getInstace().getCurStorageId()));
                    
                    ArrayList<TPDownloadParam> params = C.a(info.getCGIVideoInfo(), recordInfo.getFormat(), recordInfo.getEncrypt() > 0);
                    int ret = 0;
                    // MP4分段，启动分段下载
                    if (dltype == 1 && info.getCGIVideoInfo().getFc() > 0) {
                        recordInfo.setDownloadType(3);
                        for (TVKCGIVideoInfo.TVKCGIVideoMp4ClipInfo clipInfo : info.getCGIVideoInfo().getMp4ClipInfos()) {
                            recordInfo.addClipInfos(new TVKRecordInfo.ClipInfo(clipInfo.getIdx(), clipInfo.getKeyid(), clipInfo.getSize(), clipInfo.getCmd5()));
                        }
                        C.a(FILE_NAME, 0, 4, TAG, "start clip mp4 offline, recordId:" + recordId + ", resourceId:" + recordInfo.getResourceId());
                        ret = startClipOfflineDownload(recordId, path, gloablId, params);
                    } else {
                        // 普通MP4下载或者是HLS下载
                        if (dltype != 3 && dltype != 8) {
                            recordInfo.setDownloadType(1);
                            C.a(FILE_NAME, 0, 4, TAG, "start mp4 offline, recordId:" + recordId + ", resourceId:" + recordInfo.getResourceId());
                        }
                        else {
                        	recordInfo.setDownloadType(2);
                        	C.a(FILE_NAME, 0, 4, TAG, "start hls offline, recordId:" + recordId + ", resourceId:" + recordInfo.getResourceId());
                        }
                        ret = startOfflineDownload(recordId, path, gloablId, params.get(0));
                    }
                    
                    // Resource ids are compared without regard to case. When the new one differs,
                    // the old cache is removed whether or not the new start succeeded.
                    if (!TextUtils.isEmpty(oldResourceId) && !oldResourceId.equalsIgnoreCase(recordInfo.getResourceId())) {
                        tpDLProxyInstance.removeStorageCache(oldResourceId);
                        C.a(FILE_NAME, 0, 4, TAG, "resourceId changed, remove offline download, oldResourceId:" + oldResourceId + 
                                " ,newResourceId:" + recordInfo.getResourceId());
                    }
                    
                    // Engine task ids must be positive. Zero or a negative value is reported as a
                    // start failure, and the id stays in taskQueueDoing with no entry in
                    // recordId2DLTaskIdMap.
                    if (ret <= 0) {
                        C.a(FILE_NAME, 0, 4, TAG, "recordId:" + recordId + ", start offline download failed");
                        onDownloadFailedToStart(recordId, ret, recordInfo.getGlobalId());
                        
                        return;
                    }
                    // 启动任务下载
                    tpDLProxyInstance.startTask(ret);
                    // The map entry is what later stop, error and finish paths use to reach the
                    // engine task.
                    recordId2DLTaskIdMap.put(recordId, ret);
                    
                    // 下载台标
                    for (TVKCGIVideoInfo.TVKCGIVideoWatermarkInfo watermarkInfo : info.getCGIVideoInfo().getWatermarkInfos()) {
                        String md5 = watermarkInfo.getMd5();
                        if (TVKIOUtil.checkFileIsExist(TVKTencentDownloadProxy.getOfflineLogoPath(md5))) {
                            C.a(FILE_NAME, 0, 4, TAG, "resourceId:" + recordInfo.getResourceId() + " ,logo: " + md5 + " is exist!");
                        } else {
                            C.a(FILE_NAME, 0, 4, TAG, "resourceId:" + recordInfo.getResourceId() + " ,download logo: " + md5);
                            new TVKDownloadFile(watermarkInfo.getUrl(), watermarkInfo.getSurl(), TVKTencentDownloadProxy.getOfflineLogoPath(md5)).execute();
                        }
                    }
                }
            }
            
            @Override
            public void onFailure(int requestId, String errorMsg, int mediaId, int error, String xml) {
                // Handing off to onDownloadError sets state 4, removes the id from taskQueueDoing
                // and wakes the scheduler to fill the slot.
                onDownloadError(recordId, error, gloablId);
                C.a(FILE_NAME, 0, 4, TAG, "vinfo failed, errorCodeStr:" + errorMsg + ", error:" + error + ", xml:" + xml);
            }
        });
        
        // Reported as soon as the request is issued, before the video info arrives.
        onDownloadStarted(recordId, gloablId);

        return 0;
    }

    public synchronized void setContext(Context context) {
        this.vinfoRequestContext = context;
    }

    /**
     * Empty ids or paths are ignored; an id registered again overwrites its path.
     */
    public void setVideoStorage(String storageId, String path) {
        if (!TextUtils.isEmpty(storageId) && !TextUtils.isEmpty(path)) {
            synchronized (storageID2PathMap) {
                storageID2PathMap.put(storageId, path);
            }
        }
    }
    
    /**
     * Only a storage id registered through setVideoStorage has a path. Unknown ids are logged and
     * nothing is sent to the engine.
     */
    public void switchVideoStorage(String storageId) {
        if (!TextUtils.isEmpty(storageId)) {
            String path = null;
            synchronized (storageID2PathMap) {
                path = storageID2PathMap.get(storageId);
            }
            C.a(FILE_NAME, 0, 4, TAG, "switchVideoStorage, storageId:" + storageId + ",path:" + path);
            if (!TextUtils.isEmpty(path)) {
                if (null != tpDLProxyInstance) {
                    tpDLProxyInstance.updateStoragePath(path);
                }
            }
        }
    }

    /**
     * Context given to the offline getter factory in startTask, set through setContext.
     */
    private Context vinfoRequestContext;

    @Override
    public void onUpdateProcessChanged(int arg0, int arg1, int arg2, String arg3,
            ITVKDownloadRecord arg4) {
        if (null != TVKDownloadListenerInstance) {
            this.TVKDownloadListenerInstance.onUpdateProcessChanged(arg0, arg1, arg2, arg3, arg4);
        }
    }

    @Override
    public void loadOfflineSuccess(String path) {
        if (null != TVKDownloadListenerInstance) {
            C.a(FILE_NAME, 0, 4, TAG, "load offline record success, storageId:" + path);
            this.TVKDownloadListenerInstance.loadOfflineSuccess(path);
        }
    }
    
    /**
     * Forwards the add first, then resets the stored record to state 0 and forwards that state
     * change directly to the outer listener. Nothing is queued here; queuing is done by addTask.
     */
    @Override
    public void onDownloadAdded(String recordId, String globalId) {
        if (null != TVKDownloadListenerInstance) {
            this.TVKDownloadListenerInstance.onDownloadAdded(recordId, globalId);
        }

        TVKRecordInfo recordInfo = TVKDatabaseManager.getInstace().getRecord(recordId);
        if (null == recordInfo) {
            Log.e(TAG, "get record is null ");
            return;
        }
        
        C.a(FILE_NAME, 0, 4, TAG, "recordId:" + recordId + " added!");

        recordInfo.setState(0);

        TVKDatabaseManager.getInstace().updateRecord(recordInfo);
        if (null != TVKDownloadListenerInstance) {
            this.TVKDownloadListenerInstance.onDownloadStateChanged(recordId, recordInfo.getState(), recordInfo.getGlobalId());
        }
    }

    /**
     * Under the queue lock, stores the error code and state 4, stops any engine task, and frees
     * the slot so the scheduler can start the next waiting id. An unknown record is only logged,
     * and nothing is forwarded.
     */
    @Override
    public void onDownloadError(String recordId, int errcode, String globalId) {
    	synchronized (taskQueueWaiting) {
    		TVKRecordInfo recordInfo = TVKDatabaseManager.getInstace().getRecord(recordId);
            if (null == recordInfo) {
                C.a(FILE_NAME, 0, 6, TAG, "get record is null, recordId:" + recordId);
                return;
            }
            if (null != TVKDownloadListenerInstance) {
                this.TVKDownloadListenerInstance.onDownloadError(recordId, errcode, globalId);
            }
                
            C.a(FILE_NAME, 0, 4, TAG, "recordId:" + recordId + " download error, errcode:" + errcode);

            recordInfo.setErrCode(errcode);
            recordInfo.setState(4);
            TVKDatabaseManager.getInstace().updateRecord(recordInfo);
            
            Integer integer = recordId2DLTaskIdMap.get(recordId);
            if (integer != null) {
                tpDLProxyInstance.stopOfflineDownload(integer); 
            }
        	
            recordId2DLTaskIdMap.remove(recordId);
            taskQueueDoing.remove(recordId);
            taskQueueWaiting.notify();
            return;
		}
    }

    @Override
    public void onDownloadFacadeNetworkChange(int networkType) {
        if (null != TVKDownloadListenerInstance) {
            this.TVKDownloadListenerInstance.onDownloadFacadeNetworkChange(networkType);
        }
    }

    /**
     * Stores the error code on the record before forwarding; the record's state is left unchanged.
     */
    @Override
    public void onDownloadFailedToAdd(String recordId, int errcode, String globalId) {
        TVKRecordInfo recordInfo = TVKDatabaseManager.getInstace().getRecord(recordId);
        if (null == recordInfo) {
            Log.e(TAG, "get record is null ");
            return;
        }
        C.a(FILE_NAME, 0, 4, TAG, "recordId:" + recordId + " add failed, errcode:" + errcode);
        recordInfo.setErrCode(errcode);
        TVKDatabaseManager.getInstace().updateRecord(recordInfo);
        if (null != TVKDownloadListenerInstance) {
            TVKDownloadListenerInstance.onDownloadFailedToAdd(recordId, errcode, globalId);
        }
    }

    @Override
    public void onDownloadFailedToRemove(String recordId, int errcode, String globalId) {
        if (null != TVKDownloadListenerInstance) {
            C.a(FILE_NAME, 0, 4, TAG, "recordId:" + recordId + " remove failed, errcode:" + errcode);
            this.TVKDownloadListenerInstance.onDownloadFailedToRemove(recordId, errcode, globalId);
        }
    }

    @Override
    public void onDownloadFailedToStart(String recordId, int errcode, String globalId) {
        if (null != TVKDownloadListenerInstance) {
        	C.a(FILE_NAME, 0, 4, TAG, "recordId:" + recordId + " start failed, errcode:" + errcode);
            this.TVKDownloadListenerInstance.onDownloadFailedToStart(recordId, errcode, globalId);
        }
    }

    @Override
    public void onDownloadFailedToStop(String recordId, int errcode, String globalId) {
        if (null != TVKDownloadListenerInstance) {
        	C.a(FILE_NAME, 0, 4, TAG, "recordId:" + recordId + " stop failed, errcode:" + errcode);
            this.TVKDownloadListenerInstance.onDownloadFailedToStop(recordId, errcode, globalId);
        }
    }

    /**
     * Marks the record finished (state 3) with current size equal to file size and error code 0.
     * It then stops and forgets the engine task and frees the running slot for the scheduler.
     */
    @Override
    public void onDownloadFinish(String recordId, String globalId) {
    	synchronized (taskQueueWaiting) {
    		TVKRecordInfo recordInfo = TVKDatabaseManager.getInstace().getRecord(recordId);
            if (null == recordInfo) {
                Log.e(TAG, "get record is null");
                return;
            }
            
            C.a(FILE_NAME, 0, 4, TAG, "recordId:" + recordId + " download finished!");
            recordInfo.setErrCode(0);
            recordInfo.setCurrentSize(recordInfo.getFileSize());
            recordInfo.setState(3);

            TVKDatabaseManager.getInstace().updateRecord(recordInfo);
            if (null != TVKDownloadListenerInstance) {
                TVKDownloadListenerInstance.onDownloadFinish(recordId, globalId);
            }
            
            Integer integer = recordId2DLTaskIdMap.get(recordId);
            if (integer != null) {
                tpDLProxyInstance.stopOfflineDownload(integer);                
            }

            recordId2DLTaskIdMap.remove(recordId);
            taskQueueDoing.remove(recordId);
            taskQueueWaiting.notify();
		}
    }

    /**
     * Saves sizes from every progress tick, then the additional speed, playable duration and
     * global id from the JSON built by the progress listeners. If the JSON can't be parsed, the
     * sizes are still saved.
     */
    @Override
    public void onDownloadProgress(String recordId, long currentSize, int speed, long totalSize, String strExt) {
        TVKRecordInfo recordInfo = TVKDatabaseManager.getInstace().getRecord(recordId);
        C.a(FILE_NAME, 0, 4, TAG, "progress:" + currentSize + ", fileSize:" + totalSize);
        if (null == recordInfo) {
            C.a(FILE_NAME, 0, 6, TAG, "get record is null, recordId:" + recordId);
            return;
        }
        
        if (null != TVKDownloadListenerInstance) {
            TVKDownloadListenerInstance.onDownloadProgress(recordId, currentSize, speed, totalSize, strExt);
        }
        recordInfo.setCurrentSize(currentSize);
        recordInfo.setFileSize(totalSize);
        try {
            JSONObject jsonObject = new JSONObject(strExt).getJSONObject("recordCallback");
            int accelerateSpeed = jsonObject.optInt("accelerateSpeed");
            String globalId = jsonObject.optString("globalId");
            int canPlayDuration = jsonObject.optInt("canPlayDuration");
            recordInfo.setAccelerateSpeed(accelerateSpeed);
            recordInfo.setPlayDuration(canPlayDuration);
            // The global id stored on the record is overwritten with the one carried in the
            // progress string.
            recordInfo.setGlobalId(globalId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        TVKDatabaseManager.getInstace().updateRecord(recordInfo);
    }

    /**
     * Only forwards and wakes the scheduler; removing the record and its data is done by
     * removeRecord.
     */
    @Override
    public void onDownloadRemoved(String recordId, String globalId) {
        if (null != TVKDownloadListenerInstance) {
            this.TVKDownloadListenerInstance.onDownloadRemoved(recordId, globalId);
        }
        C.a(FILE_NAME, 0, 4, TAG, "recordId:" + recordId + " removed!");
        synchronized (taskQueueWaiting) {
			// 唤醒调度线程的等待
			taskQueueWaiting.notify();
		}
    }

    /**
     * The stored state is set to 1 only when an outer listener is registered; otherwise this
     * method does nothing.
     */
    @Override
    public void onDownloadStarted(String recordId, String globalId) {
        if (null != TVKDownloadListenerInstance) {
        	synchronized (taskQueueWaiting) {
        		TVKRecordInfo recordInfo = TVKDatabaseManager.getInstace().getRecord(recordId);
                if (null != recordInfo) {
                	recordInfo.setState(1);
                	TVKDatabaseManager.getInstace().updateRecord(recordInfo);
                }
                
            }	
            
            C.a(FILE_NAME, 0, 4, TAG, "recordId:" + recordId + " started!");
            this.TVKDownloadListenerInstance.onDownloadStarted(recordId, globalId);
        }
    }

    /**
     * Forwards first, then persists the state. An unknown record is neither forwarded nor
     * persisted.
     */
    @Override
    public void onDownloadStateChanged(String recordId, int state, String globalId) {
        TVKRecordInfo recordInfo = TVKDatabaseManager.getInstace().getRecord(recordId);
        if (null == recordInfo) {
            Log.e(TAG, "get record is null");
            return;
        }
        
        if (null != this.TVKDownloadListenerInstance) {
            this.TVKDownloadListenerInstance.onDownloadStateChanged(recordId, state, globalId);
        }

        C.a(FILE_NAME, 0, 4, TAG, "recordId:" + recordId + " state changed, state:" + state);
        
        recordInfo.setState(state);
        TVKDatabaseManager.getInstace().updateRecord(recordInfo);
    }

    /**
     * Sets state 2 and removes the id from both queues, so the scheduler won't restart it until
     * resumeTask or addTask queues it again.
     */
    @Override
    public void onDownloadStoped(String recordId, String globalId) {
        TVKRecordInfo recordInfo = TVKDatabaseManager.getInstace().getRecord(recordId);
        if (null == recordInfo) {
            Log.e(TAG, "get record is null");
            return;
        }

        C.a(FILE_NAME, 0, 4, TAG, "recordId:" + recordId + " stoped!");
        synchronized (taskQueueWaiting) {
			recordInfo.setState(2);
	        taskQueueDoing.remove(recordInfo.getRecordId());
	        taskQueueWaiting.remove(recordInfo.getRecordId());
	        // 唤醒调度线程的等待
	        taskQueueWaiting.notify();
	        TVKDatabaseManager.getInstace().updateRecord(recordInfo);
	        if (null != TVKDownloadListenerInstance) {
	            this.TVKDownloadListenerInstance.onDownloadStoped(recordId, globalId);
	        }
		}
    }

    /**
     * The value logged as the state is errcode; the state argument is only forwarded.
     */
    @Override
    public void onVerifyOfflineFailed(String recordId, int errcode, long state) {
        if (null != TVKDownloadListenerInstance) {
            C.a(FILE_NAME, 0, 4, TAG, "recordId:" + recordId + " verify failed, state:" + errcode);
            this.TVKDownloadListenerInstance.onVerifyOfflineFailed(recordId, errcode, state);
        }
    }

    @Override
    public void switchVideoStorageFailded(String arg0, int arg1) {
        if (null != TVKDownloadListenerInstance) {
            C.a(FILE_NAME, 0, 4, TAG, "switchVideoStorage, storageId:" + arg0 + " failed, errorcode:" + arg1);
            this.TVKDownloadListenerInstance.switchVideoStorageFailded(arg0, arg1);
        }
    }

    @Override
    public void switchvideoStorageSuccess(String arg0) {
        if (null != TVKDownloadListenerInstance) {
            C.a(FILE_NAME, 0, 4, TAG, "switchVideoStorage, storageId:" + arg0 + " success!");
            this.TVKDownloadListenerInstance.switchvideoStorageSuccess(arg0);
        }
    }
}
