package com.tencent.qqlivetv.base.log.upload.log.engine;

/**
 * Told when the log files of an upload are collected and sending starts.
 */
public interface UploadStateListener {
    void onComplete(boolean succ);
}
