package com.tencent.qqlivetv.base.log.upload.log;

/**
 * Holds how much of the system log to keep when it is dumped for an upload.
 */
public class LogcatCollector {
    public static final int DEFAULT_BUFFER_SIZE = 512 * 1024;

    final int bufferSize;

    public LogcatCollector(int bufferSize) {
        this.bufferSize = bufferSize > 0 ? bufferSize : DEFAULT_BUFFER_SIZE;
    }
}
