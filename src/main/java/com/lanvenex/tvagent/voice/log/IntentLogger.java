/*
 * Reports command execution results to VoiceSessionLogger2 and AutoTestManager. For commands that
 * finish asynchronously, cacheRecord stores an early result under a query id, and logPendingResult
 * later merges it with the final code. The merged record supplies the message when none is given,
 * plus the task name and type. At most five records are cached; a missing record makes the final
 * result be logged on its own.
 */
package com.lanvenex.tvagent.voice.log;

import android.text.TextUtils;
import android.util.LruCache;

import com.lanvenex.tvagent.voice.debug.autotest.AutoTestManager;

/**
 * 执行结果上报
 */
public class IntentLogger {
    /**
     * Holds at most 5 entries. A sixth put evicts the least recently used record, and a later
     * logPendingResult for that id falls back to a simple result.
     */
    private static final LruCache<String, PendingRecord> pendingRecords = new LruCache<>(5);
    public static void logResult(int code, String message) {
        VoiceSessionLogger2.finishCommand(code, message, null, null);
        AutoTestManager.getInstance().onExecuteResult(code, message, null, null);
    }

    public static void logResultSimple(int code, String message) {
        VoiceSessionLogger2.finishCommand(code, message, null, null);
        AutoTestManager.getInstance().onExecuteResult(code, message, null, null);
    }

    public static void logResultDetail(int code, String message,
                                       String taskName, String taskType) {
        VoiceSessionLogger2.finishCommand(code, message, taskName, taskType);
        AutoTestManager.getInstance().onExecuteResult(code, message, taskName, taskType);
    }

    /**
     * 处理待执行指令的打点
     *
     * @param queryId 缓存记录的键
     * @param code    执行结果
     */
    public static void logPendingResult(String queryId, int code, String message) {
        if (TextUtils.isEmpty(queryId)) {
            logResultSimple(code, message);
            return;
        }

        // The record is removed, so it is used once; a second call with the same id logs a simple
        // result.
        PendingRecord record = pendingRecords.remove(queryId);
        if (record != null) {
            // 面向VoiceSession，合并概念到 [101:指令执行成功]
            int revisedCode = code;
            // 将异步待执行指令的[0]调整成[100:指令无需执行]
            if (record.code == 102) {
                if (code == 102) {
                    revisedCode = 101;
                } else if (code == 0) {
                    revisedCode = 100;
                }
            }
            // A null final message takes the cached message instead.
            final String revisedMessage = message == null ? record.message : message;
            logResultDetail(revisedCode, revisedMessage, record.data1, record.data2);
        } else {
            logResultSimple(code, message);
        }
    }

    /**
     * 缓存待执行的打点
     */
    public static void cacheRecord(String queryId, int code, String message,
                                   String data1, String data2) {
        // Empty ids are not cached, which matches logPendingResult treating them as simple
        // results.
        if (TextUtils.isEmpty(queryId)) {
            return;
        }

        PendingRecord record = new PendingRecord();
        record.key = queryId;
        record.code = code;
        record.message = message;
        record.data1 = data1;
        record.data2 = data2;
        // Caching again under the same id replaces the earlier record.
        pendingRecords.put(queryId, record);
    }

    private static class PendingRecord {
        public String key;
        public int code;
        public String message;
        public String data1;
        public String data2;
    }

    /**
     * Turns result codes into constant names for logging. Any code not listed, for example 6,
     * gives "UNDEFINED".
     */
    public static String describeResult(int result) {
        switch (result) {
            case 0:
                return "RESULT_DO_NOTHING";
            case 1:
                return "RESULT_EXECUTE";
            case 2:
                return "RESULT_MID_PAGE";
            case 3:
                return "RESULT_GLOBAL";
            case 4:
                return "RESULT_SEARCH";
            case 5:
                return "RESULT_SHOW";
            case 11:
                return "RESULT_QQ_MUSIC";
            case 12:
                return "RESULT_INTENT_EXECUTE";
            case 13:
                return "RESULT_SCENE_COMMAND";
            case 100:
                return "INTENT_DO_NOTHING";
            case 101:
                return "INTENT_EXECUTED";
            case 102:
                return "INTENT_EXECUTING";
            case 103:
                return "ACTION_INTENT_URI";
            case -1:
                return "ERROR_NOT_SUPPORTED";
            case -101:
                return "ERROR_INTENT_NOT_SUPPORTED";
            case -2:
                return "ERROR_EXCEPTION";
            case -3:
                return "ERROR_DATA_ERROR";
            default:
                return "UNDEFINED";
        }
    }
}
