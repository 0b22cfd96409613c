/*
 * Static facade that forwards player trace calls to one shared Tracer, which is a LogTracer until
 * setTracer replaces it. The strict flag changes behaviour: it enables traceDebug output and turns
 * the traceError calls into thrown IllegalStateExceptions.
 */
package com.tencent.qqliveaudiobox.player.trace;

import com.tencent.qqlive.modules.baseinjector.tracer.LogTracer;
import com.tencent.qqlive.modules.baseinjector.tracer.Tracer;

public final class PlayerTracer {
    private static Tracer tracer = new LogTracer("PlayerTracer");
    private static boolean strict = false;

    public static void setTracer(Tracer tracer, boolean strict) {
        // strict is updated before the null check, so passing a null tracer still switches the
        // mode while keeping the current tracer.
        PlayerTracer.strict = strict;

        if (tracer == null) {
            return;
        }

        PlayerTracer.tracer = tracer;
    }

    public static void traceMark(String label) {
        tracer.begin(label);
    }

    public static void traceBegin(String label, String component, String desc) {
        tracer.beginDetailed(label, component, desc);
    }

    public static void traceEnd(String label) {
        tracer.end(label);
    }

    public static void traceInfo(String label, String component, String desc) {
        // Forwards to endDetailed, not to a separate info call on the tracer.
        tracer.endDetailed(label, component, desc);
    }

    public static void traceWarn(String label, String component, String desc) {
        tracer.trace(label, component, desc);
    }

    public static void traceDebug(String label, String component, String desc) {
        // Debug output reaches the tracer only in strict mode; otherwise it is dropped.
        if (!strict) {
            return;
        }

        tracer.traceDetailed(label, component, desc);
    }

    public static void traceError(String label, String component, String msg) {
        // In strict mode the error stops the caller; the message reads "[component_label]msg",
        // e.g. label "open" and component "core" give "[core_open]msg".
        if (strict) {
            throw new IllegalStateException("[" + component + "_" + label +
                                                "]" + msg);
        }

        tracer.traceIllegal(label, component, msg);
    }

    public static void traceErrorWithCause(String label, String component,
                                           String msg, Exception cause) {
        if (strict) {
            throw new IllegalStateException("[" + component + "_" + label +
                                                "]" + msg, cause);
        }
        // The cause only travels with the thrown exception; in non-strict mode only msg reaches
        // the tracer.
        tracer.traceIllegal(label, component, msg);
    }

}
