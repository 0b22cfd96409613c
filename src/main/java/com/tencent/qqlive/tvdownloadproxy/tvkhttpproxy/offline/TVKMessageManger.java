/*
 * Runs offline-download and storage commands one at a time in arrival order through a single
 * queue. A caller builds a Message with an ID and up to two parameters and hands it to putMessage,
 * which queues it only if a handler is registered for that ID. A loop started once by the private
 * constructor drains the queue and runs the matching handler, which calls into the
 * TVKDatabaseManager and TVKOfflineManager singletons. The storage handlers share storageIDToPath,
 * so SetVideoStorage for an ID must run before SwitchVideoStorage for that ID can find its path.
 */
package com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.offline;

import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.offlinedb.TVKDatabaseManager;
import com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.offlinedb.TVKRecordInfo;
import com.tencent.qqlive.utils.B;
import com.tencent.qqlive.utils.C;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * 消息处理的类
 */
public class TVKMessageManger {
    private static final String TAG = "downloadProxy";
    private static final String FILE_NAME = "TVKMessageManger";
    /**
     * Longest time, in milliseconds, the loop sleeps on an empty queue before checking again;
     * putMessage wakes it sooner with notify.
     */
    private static final int MSG_MAX_WAIT_TIME_MS = 3000;

    /**
     * Created lazily by the synchronized getInstance, so only one instance and therefore only one
     * processing loop exists.
     */
    private static TVKMessageManger messageManger = null;
    /**
     * Message ID to handler. Filled once in init and only read afterwards, including by putMessage
     * on caller threads without a lock, so init has to finish before the loop starts or anyone can
     * put a message.
     */
    private Map<Integer, MessageHandler> msgReq = new HashMap<>();
    /**
     * Written only by the SetVideoStorage handler and read only by the SwitchVideoStorage handler,
     * both on the loop, so it needs no lock of its own.
     */
    private Map<String, String> storageIDToPath = new HashMap<>();
    /**
     * First-in first-out queue that also serves as the monitor for wait and notify; every access
     * to it is inside synchronized (msgQueue).
     */
    private Queue<Message> msgQueue = new LinkedList<>();

    /**
     * Message IDs; each one below has a handler registered in init. An ID added here without a
     * handler there makes putMessage return -1.
     */
    public static final int eInternMessage_PushEvent = 1002;
    public static final int eInternMessage_SwitchVideoStorage = 1003;
    public static final int eInternMessage_SetVideoStorage = 1004;
    public static final int eInternMessage_RemoveVideoStorage = 1005;

    public static final int eInternMessage_StartOffline = 2000;
    public static final int eInternMessage_StopOffline = 2001;
    public static final int eInternMessage_RemoveOffline = 2003;
    public static final int eInternMessage_UpdateOfflinePosition = 2004;
    public static final int eInternMessage_SwitchRecordStorage = 2008;
    public static final int eInternMessage_LoadOfflineRecords = 2009;
    public static final int eInternMessage_ResumeOffline = 5007;


    /**
     * The parameter types are set by each handler's casts, for example an Integer event for
     * PushEvent or a TVKRecordInfo for StartOffline. A wrong type throws inside the handler, the
     * loop's catch logs it, and that message is dropped.
     */
    public static class Message {
        int msgId;
        public Object param1;
        public Object param2;

        public Message(int msgId) {
            this.msgId = msgId;
        }
    }

    /**
     * Handlers return a status code, but the processing loop discards it, so a caller of
     * putMessage only learns whether the message was queued.
     */
    private interface MessageHandler {
        int process(Message msg);
    }

    public static synchronized TVKMessageManger getInstance() {
        if (messageManger == null) {
            messageManger = new TVKMessageManger();
        }
        return messageManger;
    }

    /**
     * init must run before process, because the loop it starts looks handlers up in msgReq.
     */
    private TVKMessageManger() {
        init();
        process();
        C.a(FILE_NAME, 0, 4, TAG, "init TVKMessageManager");
    }

    private void init() {
        MessageHandler pushEventHandler = new MessageHandler() {
            @Override
            public int process(Message msg) {
                // Casting the Object to int unboxes it, so param1 must be an Integer. Events 1 and
                // 3 pause all tasks, 4 resumes them, and 2 or any other value does nothing.
                int event = (int) msg.param1;
                C.a(FILE_NAME, 0, 4, TAG, "pushEvent:" + event);
                switch (event) {
                    case 1:
                    case 3:
                        // 暂停所有任务
                        TVKOfflineManager.getInstance().pauseAllTask();
                        break;
                    case 4:
                        // 恢复所有任务
                        TVKOfflineManager.getInstance().resumeAllTask();
                        break;
                    case 2:
                    default:
                        break;
                }
                return 0;
            }
        };
        msgReq.put(eInternMessage_PushEvent, pushEventHandler);

        MessageHandler setVideoStorageHandler = new MessageHandler() {
            @Override
            public int process(Message msg) {
                String storageId = (String) msg.param1;
                String path = (String) msg.param2;
                // The result of addDataBase is only logged: the path is recorded and passed to the
                // offline manager even when ret is non-zero.
                int ret = TVKDatabaseManager.getInstace().addDataBase(storageId);

                C.a(FILE_NAME, 0, 4, TAG, "storageId:" + storageId
                        + ", path:" + path + ", ret:" + ret);

                storageIDToPath.put(storageId, path);
                TVKOfflineManager.getInstance().setVideoStorage(storageId, path);
                return 0;
            }
        };
        msgReq.put(eInternMessage_SetVideoStorage, setVideoStorageHandler);

        MessageHandler switchVideoStorageHandler = new MessageHandler() {
            @Override
            public int process(Message msg) {
                int ret_res = 0;
                String storageId = (String) msg.param1;
                // A failed switch is reported and ends here, with the switch's code.
                int ret = TVKDatabaseManager.getInstace().switchDataBase(storageId);

                if (ret != 0) {
                    TVKOfflineManager.getInstance().switchVideoStorageFailded(storageId, ret);
                    return ret;
                } else {
                    TVKOfflineManager.getInstance().switchvideoStorageSuccess(storageId);
                }
                // Reached only after a successful database switch: the offline manager switches
                // storage, then the records of the new database are loaded.
                TVKOfflineManager.getInstance().switchVideoStorage(storageId);
                ret_res = TVKDatabaseManager.getInstace().loadRecord();

                int finalRet_res = ret_res;
                C.a(FILE_NAME, 0, 4, TAG, "load fini" + finalRet_res);

                // The path is looked up on this thread before the task is queued, so it is null for
                // a storage ID never set through SetVideoStorage.
                final String storagePath = storageIDToPath.get(storageId);
                B.a().execute(new Runnable() {
                    @Override
                    public void run() {
                        TVKDatabaseManager.getInstace().verifyOfflineRecords(storagePath);
                    }
                });
                // Success is reported to the offline manager whatever loadRecord returned; only
                // the return value carries a load failure.
                TVKOfflineManager.getInstance().loadOfflineSuccess(storageId);
                C.a(FILE_NAME, 0, 4, TAG, "storageId:" + storageId);

                // Result of loadRecord once the database switch succeeded.
                return ret_res;
            }
        };
        msgReq.put(eInternMessage_SwitchVideoStorage, switchVideoStorageHandler);

        MessageHandler removeVideoStorageHandler = new MessageHandler() {
            @Override
            public int process(Message msg) {
                String storageId = (String) msg.param1;
                // Returns the database manager's code directly and leaves storageIDToPath as it
                // was.
                return TVKDatabaseManager.getInstace().removeDataBase(storageId);
            }
        };
        msgReq.put(eInternMessage_RemoveVideoStorage, removeVideoStorageHandler);

        // 开始离线任务实现
        MessageHandler startOfflineHandler = new MessageHandler() {
            @Override
            public int process(Message msg) {
                // A record is handed to the offline manager as a task only after it is inserted
                // into the database; any other insert code goes to onDownloadFailedToAdd with the
                // same code and is returned.
                TVKRecordInfo info = (TVKRecordInfo) msg.param1;
                int ret = TVKDatabaseManager.getInstace().insertRecord(info);

                if (ret == 0) {
                    C.a(FILE_NAME, 0, 4, TAG, "insert record success");
                    TVKOfflineManager.getInstance().onDownloadAdded(info.getRecordId(), info.getGlobalId());
                    TVKOfflineManager.getInstance().addTask(info.getRecordId());
                } else {
                    C.a(FILE_NAME, 0, 4, TAG, "insert record failed! ret:" + ret);
                    TVKOfflineManager.getInstance().onDownloadFailedToAdd(info.getRecordId(),
                            ret, info.getGlobalId());
                }
                return ret;
            }
        };
        msgReq.put(eInternMessage_StartOffline, startOfflineHandler);

        // 停止离线任务实现
        MessageHandler stopOfflineHandler = new MessageHandler() {
            @Override
            public int process(Message msg) {
                String recordId = (String) msg.param1;
                String globalId = (String) msg.param2;
                return TVKOfflineManager.getInstance().stopTask(recordId, globalId, true);
            }
        };
        msgReq.put(eInternMessage_StopOffline, stopOfflineHandler);

        // 移除离线任务实现
        MessageHandler removeOfflineHandler = new MessageHandler() {
            @Override
            public int process(Message msg) {
                String recordId = (String) msg.param1;
                String globalId = (String) msg.param2;
                // Removal goes ahead even when stopping fails; each failure is reported
                // separately. The returned code is removeRecord's, so a stop failure followed by a
                // successful removal returns 0.
                int ret = TVKOfflineManager.getInstance().stopTask(recordId, globalId, true);

                if (ret != 0) {
                    TVKOfflineManager.getInstance().onDownloadFailedToRemove(
                            C.a(recordId, globalId), ret, "");
                }
                ret = TVKOfflineManager.getInstance().removeRecord(C.a(recordId, globalId));

                if (ret != 0) {
                    TVKOfflineManager.getInstance().onDownloadFailedToRemove(
                            C.a(recordId, globalId), ret, "");
                }

                return ret;
            }
        };
        msgReq.put(eInternMessage_RemoveOffline, removeOfflineHandler);

        // 更新离线任务位置实现（恢复该任务）
        MessageHandler updateOfflinePositionHandler = new MessageHandler() {
            @Override
            public int process(Message msg) {
                String recordId = (String) msg.param1;
                String globalId = (String) msg.param2;
                // Same call as the ResumeOffline handler, so both message IDs resume the task in
                // the same way.
                return TVKOfflineManager.getInstance().resumeTask(recordId, globalId);
            }
        };
        msgReq.put(eInternMessage_UpdateOfflinePosition, updateOfflinePositionHandler);

        // 切换离线媒体库实现
        MessageHandler switchRecordStorageHandler = new MessageHandler() {
            @Override
            public int process(Message msg) {
                String storageId = (String) msg.param1;
                // Same switch and success or failure reporting as SwitchVideoStorage, but it
                // neither switches the offline manager nor loads or verifies records.
                int ret = TVKDatabaseManager.getInstace().switchDataBase(storageId);
                if (ret != 0) {
                    TVKOfflineManager.getInstance().switchVideoStorageFailded(storageId, ret);
                } else {
                    TVKOfflineManager.getInstance().switchvideoStorageSuccess(storageId);
                }
                return ret;
            }
        };
        msgReq.put(eInternMessage_SwitchRecordStorage, switchRecordStorageHandler);

        // 加载离线任务实现
        MessageHandler loadOfflineRecordsHandler = new MessageHandler() {
            @Override
            public int process(Message msg) {
                return TVKDatabaseManager.getInstace().loadRecord();
            }
        };
        msgReq.put(eInternMessage_LoadOfflineRecords, loadOfflineRecordsHandler);

        // 恢复离线任务实现
        MessageHandler resumeOfflineHandler = new MessageHandler() {
            @Override
            public int process(Message msg) {
                String recordId = (String) msg.param1;
                String globalId = (String) msg.param2;
                return TVKOfflineManager.getInstance().resumeTask(recordId, globalId);
            }
        };
        msgReq.put(eInternMessage_ResumeOffline, resumeOfflineHandler);
    }

    /**
     * Hands one endless Runnable to B.a().execute. It empties the queue message by message, then
     * waits on the queue monitor until notified or for up to MSG_MAX_WAIT_TIME_MS, and repeats.
     */
    private void process() {
        B.a().execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        while (true) {
                            Message msg;
                            // Only the poll holds the lock; the handler runs outside it, so
                            // putMessage callers are not blocked while a handler works.
                            synchronized (msgQueue) {
                                msg = msgQueue.poll();
                            }
                            if (msg == null) {
                                break;
                            }

                            int msgId = msg.msgId;
                            MessageHandler messageHandler = msgReq.get(msgId);

                            if (messageHandler == null) {
                                C.a(FILE_NAME, 0, 6, TAG, "msg handler not found! msgId:" + msgId);
                                continue;
                            }
                            messageHandler.process(msg);
                        }

                        synchronized (msgQueue) {
                            // Emptiness is checked again under the lock before waiting, so a
                            // message added after the drain ended is handled at once instead of
                            // waiting for the timeout.
                            if (msgQueue.isEmpty()) {
                                msgQueue.wait(MSG_MAX_WAIT_TIME_MS);
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                        C.a(FILE_NAME, 0, 6, TAG, t.toString());
                    }
                }
            }
        });
    }

    /**
     * Returns -1 for a null message or an ID without a handler and 0 once the message is queued
     * and the loop notified. The message runs later on the loop, so 0 says nothing about the
     * handler's own result.
     */
    public int putMessage(Message message) {
        if (message != null && msgReq.containsKey(message.msgId)) {
            C.a(FILE_NAME, 0, 4, TAG, "putMessage msg:" + message.msgId);
            synchronized (msgQueue) {
                msgQueue.add(message);
                msgQueue.notify();
            }
            return 0;
        }
        return -1;
    }
}
