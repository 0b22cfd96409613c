package com.tencent.qqlivetv.base.log.upload.log.engine;

/**
 * Sink notified when an upload completes or fails.
 */
public interface UploadCallback {
    /**
     * Receives whether the upload succeeded; true means success.
     */
    void onComplete(boolean succ);
}
