/*
 * Times trace spans and writes every event to Android Log under one tag. begin and end key a start
 * time by traceId alone, while beginDetailed and endDetailed key it by traceId followed by action,
 * so the two pairs track separate spans. An end call logs the elapsed milliseconds and removes the
 * entry. The trace methods only log and keep no state.
 */
package com.tencent.qqlive.modules.baseinjector.tracer;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 日志打印实现的跟踪器
 */
public class LogTracer implements Tracer {
    private String tag = LogTracer.class.getSimpleName();
    /**
     * Open spans by key; a second begin with the same key replaces the earlier start time.
     */
    private ConcurrentHashMap<String, TraceSpan> spans = new ConcurrentHashMap<>();

    public LogTracer() {
    }

    public LogTracer(String name) {
        this.tag = name;
    }

    /**
     * 构造key
     * @param traceId 定位id
     * @param action 动作
     * @return 返回拼接后的key值
     */
    private String buildKey(String traceId, String action) {
        // Plain concatenation, for example traceId "42" and action "load" give the key "42load".
        return traceId + action;
    }

    @Override
    public void begin(String traceId) {
        TraceSpan span = new TraceSpan();
        span.startTime = System.currentTimeMillis();
        spans.put(traceId, span);
        logDebug(traceId + "[begin]");
    }

    @Override
    public void end(String traceId) {
        TraceSpan span = spans.get(traceId);
        if (span != null) {
            // For example, a span begun at 1000 ms and ended at 1250 ms logs "spendTime: 250ms".
            logInfo(traceId + "[end], spendTime: " + (System.currentTimeMillis() - span.startTime) + "ms");
        } else {
            logInfo(traceId + "[end], not call begin");
        }
        // Because the entry is removed after logging, a second end for the same id logs "not call
        // begin".
        spans.remove(traceId);
    }

    @Override
    public void traceIllegal(String traceId, String action, String errorMsg) {
        logInfo(action + "-" + traceId + "[trace_illegal], " + errorMsg);
    }

    @Override
    public synchronized void beginDetailed(String traceId, String action, String detailedMsg) {
        TraceSpan span = new TraceSpan();
        span.startTime = System.currentTimeMillis();
        spans.put(buildKey(traceId, action), span);
        logDebug(action + "-" + traceId + "[begin], " + detailedMsg);
    }

    @Override
    public synchronized void endDetailed(String traceId, String action, String detailedMsg) {
        String key = buildKey(traceId, action);
        TraceSpan span = spans.get(key);
        if (span != null) {
            logInfo(action + "-" + traceId + "[end], spendTime: " + (System.currentTimeMillis() - span.startTime) + "ms, " + detailedMsg);
        } else {
            logInfo(action + "-" + traceId + "[end], not call begin, " + detailedMsg);
        }
        spans.remove(key);
    }

    @Override
    public void traceDetailed(String traceId, String action, String detailedMsg) {
        logDebug(action + "-" + traceId + "[trace], " + detailedMsg);
    }

    @Override
    public void trace(String traceId, String action, String msg) {
        logInfo(action + "-" + traceId + "[trace], " + msg);
    }

    public String getTag() {
        return tag;
    }

    /**
     * 此处直接封装Log，提供外部调用
     * @param msg 打印内容
     */
    public void logDebug(String msg) {
        // logDebug writes at debug level for begin, beginDetailed and traceDetailed; logInfo
        // writes at info level for end, endDetailed, trace and traceIllegal.
        Log.d(tag, msg);
    }

    public void logInfo(String msg) {
        Log.i(tag, msg);
    }

    static class TraceSpan {
        long startTime;
    }
}
