/*
 * Implements LogAppender by forwarding each call one-to-one to the matching AppLog method. Every
 * int-returning method passes AppLog's return value straight back to the caller.
 */
package com.lanvenex.tvagent.impl;

import com.lanvenex.aiagent.base.log.LogAppender;
import com.lanvenex.utils.log.AppLog;

/***
 * 日志输出适配器
 */
public class LogAdapter implements LogAppender {


    @Override
    public void appenderFlush(boolean isSystemExit) {
        AppLog.flush(isSystemExit);
    }

    @Override
    public int d(String tag, String msg) {
        return AppLog.debug(tag, msg);
    }

    @Override
    public int e(String tag, String msg) {
        return AppLog.error(tag, msg);
    }

    @Override
    public int i(String tag, String msg) {
        return AppLog.info(tag, msg);
    }

    @Override
    public boolean isDebug() {
        // Answers with AppLog's debug-build check.
        return AppLog.isDebugBuild();
    }

    @Override
    public void printStackTrace(Throwable e) {
        AppLog.logException(e);
    }

    @Override
    public int v(String tag, String msg) {
        return AppLog.verbose(tag, msg);
    }

    @Override
    public int w(String tag, String msg) {
        return AppLog.warn(tag, msg);
    }

    /**
     * The tag-plus-Throwable overload maps to errorWithException, while the tag, message and
     * Throwable overload maps to errorWithTrace.
     */
    @Override
    public int e(String tag, Throwable e) {
        return AppLog.errorWithException(tag, e);
    }

    @Override
    public int e(String tag, String msg, Throwable e) {
        return AppLog.errorWithTrace(tag, msg, e);
    }
}
