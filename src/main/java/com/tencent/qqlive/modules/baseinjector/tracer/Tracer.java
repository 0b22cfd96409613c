/*
 * Receives span begins and ends, plain and detailed trace messages, and reports of illegal states,
 * each tagged with a trace id.
 */
package com.tencent.qqlive.modules.baseinjector.tracer;

/**
 * 跟踪类
 */
public interface Tracer {

    /**
     * 标志着方法调用的开始
     * @param traceId 跟踪id
     */
    void begin(String traceId);

    /**
     * 标志着方法调用的结束
     * @param traceId 跟踪id
     */
    void end(String traceId);

    /**
     * Paired with endDetailed through the same traceId and action.
     */
    void beginDetailed(String traceId, String action, String msg);

    void endDetailed(String traceId, String action, String msg);

    void trace(String traceId, String action, String msg);

    void traceDetailed(String traceId, String action, String msg);

    void traceIllegal(String traceId, String action, String errorMsg);
}
