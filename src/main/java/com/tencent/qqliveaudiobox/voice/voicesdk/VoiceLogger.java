/*
 * Adapts the voice SDK's LogAppender interface onto TvLog: v and d map to debug, i maps to info,
 * and w and every e form map to error, and each of these returns 0. VoiceSdk.init installs the
 * single eagerly created instance through Logger2.setAppender.
 */
package com.tencent.qqliveaudiobox.voice.voicesdk;

import com.lanvenex.aiagent.base.log.LogAppender;
import com.tencent.qqliveaudiobox.log.TvLog;

public class VoiceLogger implements LogAppender {
    private static final VoiceLogger instance = new VoiceLogger();


    public static VoiceLogger getInstance() {
        return instance;
    }

    private VoiceLogger() {
    }

    @Override
    public int v(String tag, String msg) {
        TvLog.debug(tag, msg);
        return 0;
    }

    @Override
    public int d(String tag, String msg) {
        TvLog.debug(tag, msg);
        return 0;
    }

    @Override
    public int i(String tag, String msg) {
        TvLog.info(tag, msg);
        return 0;
    }

    @Override
    public int w(String tag, String msg) {
        TvLog.error(tag, msg);
        return 0;
    }

    @Override
    public int e(String tag, String msg) {
        TvLog.error(tag, msg);
        return 0;
    }

    @Override
    public int e(String tag, Throwable throwable) {
        TvLog.errorWithStack(tag, throwable);
        return 0;
    }

    /**
     * Does nothing, so stack traces reach TvLog only through e(tag, throwable).
     */
    @Override
    public void printStackTrace(Throwable throwable) {}

    @Override
    public int e(String tag, String msg, Throwable throwable) {
        // Only the throwable's toString is appended to the message, with no separator and no stack
        // trace.
        TvLog.error(tag, msg + throwable);
        return 0;
    }

    public boolean isDebug() {
        return false;
    }

    public void appenderFlush(boolean force) {}
}
