package com.tencent.qqlivetv.base.log.upload.log.engine;

/**
 * Callback interface invoked for upload-engine events.
 */
public interface UploadListener {
    /**
     * Called when an upload-engine event needs to be reported.
     */
    void onUploadEvent(int retryType, String url, int retryCount, int errorCode, boolean isIpRequest);
}
