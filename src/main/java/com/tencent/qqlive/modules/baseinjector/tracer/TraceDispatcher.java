/*
 * Routes trace calls through one static Tracer, which is a LogTracer until setTracer replaces it.
 * In strict mode the traceIllegal methods throw IllegalStateException instead of reporting to the
 * tracer, so illegal states become failures.
 */
package com.tencent.qqlive.modules.baseinjector.tracer;

/**
 * 跟踪器分发器
 */
public final class TraceDispatcher {
    private static boolean strictMode;
    private static Tracer tracer = new LogTracer();

    /**
     * 设置日志跟踪器
     * @param newTracer 跟踪器类型
     * @param isStrict 是否严格模式
     */
    public static void setTracer(Tracer newTracer, boolean isStrict) {
        // Strict mode is updated even when newTracer is null, in which case the current tracer is
        // kept.
        strictMode = isStrict;
        if (newTracer == null) {
            return;
        }
        tracer = newTracer;
    }

    public static void trace(String traceId, String action, String msg) {
        tracer.trace(traceId, action, msg);
    }

    public static void traceIllegal(String traceId, String action, String errorMsg) {
        if (strictMode) {
            throw new IllegalStateException("[" + action + "_" + traceId + "]" + errorMsg);
        } else {
            tracer.traceIllegal(traceId, action, errorMsg);
        }
    }

    public static void traceIllegalWithCause(String traceId, String action, String errorMsg, Exception e) {
        if (strictMode) {
            // The cause e is attached only here; in non-strict mode only errorMsg reaches the
            // tracer.
            throw new IllegalStateException("[" + action + "_" + traceId + "]" + errorMsg, e);
        } else {
            tracer.traceIllegal(traceId, action, errorMsg);
        }
    }

    public static void beginDetailed(String traceId, String action, String msg) {
        tracer.beginDetailed(traceId, action, msg);
    }

    public static void endDetailed(String traceId, String action, String msg) {
        tracer.endDetailed(traceId, action, msg);
    }
}
