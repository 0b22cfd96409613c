/*
 * An error type that records no stack of its own. Its fill-in step stores an empty frame array, so
 * a new instance carries no frames. Nested ErrorInfo keeps a saved frame array, and its inner
 * ANRThread throwable reports those frames as its own stack.
 */
package com.tencent.qqliveaudiobox.crash.api;

public class ANRError extends Error {

    // 不记录自身的调用栈
    @Override
    public Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    private static class ErrorInfo {
        private StackTraceElement[] stackTrace;

        private class ANRThread extends Throwable {
            ErrorInfo info;

            @Override
            public Throwable fillInStackTrace() {
                // Takes frames from the linked info's stored array instead of from the current
                // call stack.
                setStackTrace(info.stackTrace);
                return this;
            }
        }
    }
}
