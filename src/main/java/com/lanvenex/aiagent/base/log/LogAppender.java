package com.lanvenex.aiagent.base.log;

/**
 * Receives what Logger2 writes; the host sets one (VoiceLogger) to route the agent's log into its own.
 */
public interface LogAppender {
    int v(String tag, String msg);

    int d(String tag, String msg);

    int i(String tag, String msg);

    int w(String tag, String msg);

    int e(String tag, String msg);

    int e(String tag, Throwable throwable);

    int e(String tag, String msg, Throwable throwable);

    void printStackTrace(Throwable throwable);

    boolean isDebug();

    void appenderFlush(boolean force);
}
