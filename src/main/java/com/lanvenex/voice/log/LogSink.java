/*
 * Receives VoiceLog output, reduced to two severities, once installed.
 */
package com.lanvenex.voice.log;

public interface LogSink {
    void info(String tag, String msg);

    void error(String tag, String msg);
}
