/*
 * Turns offline download requests into queued messages and runs them one at a time on a single
 * background worker. A caller builds a Message with an id and up to two payload objects and passes
 * it to putMessage. putMessage accepts it only if a handler is registered for that id, and the
 * worker later polls it and calls that handler, discarding the return code. Handlers are
 * registered once in the constructor and pass the work on to the offline database and offline
 * managers. The 1004 (set path) and 1003 (load) handlers share the storage id to path map.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.offline;

import android.util.Log;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKDownloadParam;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.offlinedb.OfflineDatabaseManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.offlinedb.OfflineDownloadRecord;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.VinfoProvider;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadRecord;
import com.tencent.qqlive.utils.DownloadUtils;
import com.tencent.qqlive.utils.ScheduledExecutors;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class DownloadMessageManager {
    /**
     * A queued unit of work: msgId picks the handler, and first and second carry that handler's
     * arguments. Each handler casts them to its own types, so a wrong type throws on the worker
     * thread, where it is caught and logged.
     */
    public static class Message {
        int msgId;
        public Object first, second;

        public Message(int msgId) {
            this.msgId = msgId;
        }
    }

    /**
     * Handler for one message id; the int is a status code, 0 for success in the handlers below,
     * but the worker ignores it.
     */
    private interface MessageHandler {
        int handle(Message message);
    }

    /**
     * Message id to handler, filled once by registerHandlers during construction and only read
     * afterwards, by putMessage and the worker.
     */
    private Map<Integer, MessageHandler> handlers=new HashMap<Integer, MessageHandler>();
    private static DownloadMessageManager instance=null;
    /**
     * Creates the instance lazily under the class lock, so the handler table is built and the
     * worker started at most once.
     */
    public static synchronized DownloadMessageManager getInstance(){
        if(instance==null){
            instance=new DownloadMessageManager();
        }
        return instance;
    }
    /**
     * Field initializers, including messageQueue and storageIdToPath declared below, run before
     * this body, so the queue exists before the worker starts polling it.
     */
    private DownloadMessageManager(){
        registerHandlers();
        startWorker();
        DownloadUtils.logMessage("TVKMessageManger", 0, 4, "downloadProxy", "init TVKMessageManager");
    }
    /**
     * FIFO of pending messages, also used as the monitor for the worker's wait and putMessage's
     * notify.
     */
    private Queue<Message> messageQueue =new LinkedList<Message>();
    /**
     * Storage id to path, written by the 1004 handler and read by the 1003 handler to pick the
     * path to verify.
     */
    private Map<String, String> storageIdToPath = new HashMap<String, String>();
    /**
     * Finds or creates the record for a request and stores its request data. It returns null when
     * creation fails, the flags can't be set, or an existing record is in state 3; the 2000
     * handler then returns 1 without inserting.
     */
    private static OfflineDownloadRecord prepareRecord(TVKDownloadParam tvkDownloadParam, IVBDownloadRecord vbDownloadRecord){
        String vid=tvkDownloadParam.getFileName();
        String fmt=tvkDownloadParam.getVideoId();
        String strKey= DownloadUtils.formatPair(vid, fmt);
        OfflineDownloadRecord offlineDownloadRecord = OfflineDatabaseManager.getInstance().getRecord(strKey);
        DownloadUtils.logMessage("TVKMessageManger", 0, 4, "downloadProxy", "start download vid:" + vid + ", format:" + fmt + ", size:" + (tvkDownloadParam.getExtraParams() == null ? 0 : tvkDownloadParam.getExtraParams().size()));
        if(offlineDownloadRecord ==null){
            offlineDownloadRecord = OfflineDatabaseManager.getInstance().createRecord(vid, fmt, strKey, vbDownloadRecord);
            if(offlineDownloadRecord ==null){
                Log.d("downloadProxy", "create record failed!");
                return null;
            }
            try{
                // Flags for a new record: charge is 1 or 0, recordType is the param's (2 for a
                // preparation record, which the queue puts first).
                offlineDownloadRecord.setCharge(tvkDownloadParam.isVip()?1:0);
                offlineDownloadRecord.setRecordType(tvkDownloadParam.getRecordType());
            }catch (Throwable ex){
                ex.printStackTrace();
                return null;
            }
        }else if(offlineDownloadRecord.getState()==3){
            return null;
        }
        //save record info
        offlineDownloadRecord.setVinfoParams(tvkDownloadParam.getExtraParams());
        offlineDownloadRecord.setParams(tvkDownloadParam.getHeaders());
        //save vinfo info
        Map<String, String> vCgi = tvkDownloadParam.getExtraParams();
        if(null != vCgi)
        {
            // Changes the caller's map in place; a null map skips this, and null is then passed to
            // VinfoProvider under the same key.
            vCgi.put("spwm", "1");
        }
        VinfoProvider.getInstance().setVinfoParams(strKey, vCgi);
        return offlineDownloadRecord;
    }
    private void registerHandlers(){
        MessageHandler pushEvent=new MessageHandler() {
            @Override
            public int handle(Message message) {
                // The payload must be a boxed Integer; null or another type throws here, and the
                // worker logs it.
                int event=(int)message.first;
                DownloadUtils.logMessage("TVKMessageManger", 0, 4, "downloadProxy", "pushEvent:" +event);
                // Events 1 and 3 call pauseAll and 4 calls resumeAll; any other event is only
                // logged. Case 4 needs no break as it is last.
                switch (event){
                    case 3:
                    case 1:
                        OfflineManager.getInstance().pauseAll();
                        break;
                    case 4:
                        OfflineManager.getInstance().resumeAll();
                }
                return 0;
            }
        };
        handlers.put(1002, pushEvent);

        MessageHandler onSetVideoStoragePath=new MessageHandler() {
            @Override
            public int handle(Message message) {
                String strStorageId=(String)message.first;
                String strPath = (String)message.second;
                // The open result is only logged; the path is still recorded and passed on even if
                // opening failed.
                int ret2 = OfflineDatabaseManager.getInstance().openStorage(strStorageId);
                DownloadUtils.logMessage("TVKMessageManger", 0, 4, "downloadProxy", "storageId:" +strStorageId+", path:"+strPath+", ret:"+ret2);
                // This path is what the later verify step in message 1003 looks up. If 1003
                // arrives first for this storage id, its switch fails, as only 1004 opens storages.
                storageIdToPath.put(strStorageId, strPath);
                OfflineManager.getInstance().setStoragePath(strStorageId, strPath);
                return 0;
            }
        };
        handlers.put(1004, onSetVideoStoragePath);
        MessageHandler onLoadOffline=new MessageHandler() {
            @Override
            public int handle(Message message) {
                String strStorageId=(String)message.first;
                // A failed switch is reported to OfflineManager and ends the load here, before any
                // records are loaded or verified.
                int ret=OfflineDatabaseManager.getInstance().switchStorage(strStorageId);
                if(ret!=0){
                    OfflineManager.getInstance().onSwitchVideoStorage(strStorageId, ret);
                    return ret;
                }else{
                    OfflineManager.getInstance().onSwitchVideoStorageDefault(strStorageId);
                }
                OfflineManager.getInstance().switchStorage(strStorageId);
                int count=OfflineDatabaseManager.getInstance().loadRecords();
                DownloadUtils.logMessage("TVKMessageManger", 0, 4, "downloadProxy", "load fini" + count);
                // Null when no 1004 message has set a path for this storage id.
                final String storagePath=storageIdToPath.get(strStorageId);
                // Verification runs later on the shared executor, so load success is reported
                // below without waiting for it.
                ScheduledExecutors.getScheduledExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        OfflineDatabaseManager.getInstance().verifyRecords(storagePath);
                    }
                });
                OfflineManager.getInstance().onLoadOfflineSuccess(strStorageId);
                DownloadUtils.logMessage("TVKMessageManger", 0, 4, "downloadProxy", "storageId:" +strStorageId);
                // A failed switch returned its code above; this is the status code of loadRecords.
                return count;
            }
        };
        handlers.put(1003, onLoadOffline);
        MessageHandler closeOfflineStorage = new MessageHandler() {
            @Override
            public int handle(Message msg) {
                return OfflineDatabaseManager.getInstance().closeStorage((String)msg.first);
            }
        };
        handlers.put(1005, closeOfflineStorage);
        MessageHandler offlineInsertDownloadRecord=new MessageHandler() {
            @Override
            public int handle(Message message) {
                // Payload: first is the TVKDownloadParam, second the IVBDownloadRecord.
                OfflineDownloadRecord ready=prepareRecord((TVKDownloadParam) message.first, (IVBDownloadRecord) message.second);
                if(ready==null)
                    return 1;
                int ret= OfflineDatabaseManager.getInstance().insertRecord(ready);
                // On success the record is announced and queued for download; on failure listeners
                // get the insert code instead and nothing is queued.
                if(ret==0){
                    DownloadUtils.logMessage("TVKMessageManger", 0, 4, "downloadProxy", "insert record success");
                    OfflineManager.getInstance().onDownloadAdded(ready.getRecordId(), ready.getGlobalId());
                    OfflineManager.getInstance().enqueue(ready.getRecordId());
                }else {
                    DownloadUtils.logMessage("TVKMessageManger", 0, 4, "downloadProxy", "insert record failed! ret:"+ret);
                    OfflineManager.getInstance().onDownloadFailedToAdd(ready.getRecordId(), ret, ready.getGlobalId());
                }
                return ret;
            }
        };
        handlers.put(2000, offlineInsertDownloadRecord);
        MessageHandler stopTask = new MessageHandler() {
            @Override
            public int handle(Message msg) {
                String vid = (String)msg.first;
                String fmt = (String)msg.second;
                return OfflineManager.getInstance().stopRecord(vid, fmt, true);
            }
        };
        handlers.put(2001, stopTask);
        MessageHandler removeRecord = new MessageHandler() {
            @Override
            public int handle(Message msg) {
                String vid = (String)msg.first;
                String fmt = (String)msg.second;
                // A stop failure is reported, but removal still goes ahead; ret is then replaced,
                // so the handler returns only the removal result.
                int ret = OfflineManager.getInstance().stopRecord(vid, fmt, true);
                if (ret != 0){
                    OfflineManager.getInstance().onDownloadFailedToRemove(DownloadUtils.formatPair(vid, fmt), ret, "");
                }
                ret = OfflineManager.getInstance().removeRecord(DownloadUtils.formatPair(vid, fmt));
                if (ret != 0){
                    OfflineManager.getInstance().onDownloadFailedToRemove(DownloadUtils.formatPair(vid, fmt), ret, "");
                }
                return ret;
            }
        };
        handlers.put(2003, removeRecord);
        MessageHandler recoverDownload = new MessageHandler() {
            @Override
            public int handle(Message msg) {
                String vid = (String)msg.first;
                String fmt = (String)msg.second;
                return OfflineManager.getInstance().resumeRecord(vid, fmt);
            }
        };
        // Does the same as message 5007: both resume the record for vid and fmt.
        handlers.put(2004, recoverDownload);
        MessageHandler offlineOpenStorage = new MessageHandler() {
            @Override
            public int handle(Message msg) {
                String storage = (String)msg.first;
                // Only switches storage, without the path lookup, record load or verify that
                // message 1003 adds.
                int ret = OfflineDatabaseManager.getInstance().switchStorage(storage);
                if (ret != 0){
                    OfflineManager.getInstance().onSwitchVideoStorage(storage, ret);
                }else{
                    OfflineManager.getInstance().onSwitchVideoStorageDefault(storage);
                }
                return ret;
            }
        };
        handlers.put(2008, offlineOpenStorage);
        MessageHandler offlineLoad=new MessageHandler() {
            @Override
            public int handle(Message message) {
                // Loads records for the current storage, with no switch, verify or notification.
                return OfflineDatabaseManager.getInstance().loadRecords();
            }
        };
        handlers.put(2009,offlineLoad);
        MessageHandler resumeRecord =new MessageHandler() {
            @Override
            public int handle(Message message) {
                String vid = (String)message.first;
                String fmt = (String)message.second;
                return OfflineManager.getInstance().resumeRecord(vid, fmt);
            }
        };
        handlers.put(5007, resumeRecord);
    }

    // Single consumer: dispatches queued messages, waiting up to 3s while the queue is empty
    private void startWorker(){
        ScheduledExecutors.getScheduledExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for(;;) {
                    try {
                        // Checked outside the lock as a fast path. After a wait, timeout or
                        // spurious wakeup the loop checks again, so a notify sent before the wait
                        // is still picked up within 3s.
                        if (messageQueue.isEmpty()) {
                            synchronized (messageQueue) {
                                messageQueue.wait(3000);
                            }
                            continue;
                        }
                        Message msg = null;
                        synchronized (messageQueue) {
                            msg = messageQueue.poll();
                        }
                        // The worker is the only code that polls, and it polls only after a
                        // non-empty check, so msg is set here.
                        int type = msg.msgId;
                        MessageHandler handler = handlers.get(type);
                        if (handler == null){
                            DownloadUtils.logMessage("TVKMessageManger", 0, 6, "downloadProxy", "msg handler not found! msgId:"+type);
                            continue;
                        }
                        // The status code is dropped; callers see outcomes through the
                        // OfflineManager callbacks that some handlers make.
                        handler.handle(msg);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        DownloadUtils.logMessage("TVKMessageManger", 0, 6, "downloadProxy", e.toString());
                    }
                }
            }
        });
    }

    /**
     * Returns -1 for a null or unregistered message, else 0 once queued; 0 means accepted, not
     * handled, as the handler runs later on the worker.
     */
    public int putMessage(Message msg){
        if(msg==null || !handlers.containsKey(msg.msgId))
            return -1;
        DownloadUtils.logMessage("TVKMessageManger", 0, 4, "downloadProxy", "putMessage msg:" + msg.msgId);
        synchronized (messageQueue){
            messageQueue.add(msg);
            // Wakes the worker at once instead of letting it sleep out its 3s wait.
            messageQueue.notify();
        }
        return 0;
    }
}
