package com.tencent.qqlivetv.base.log.upload.log.engine;

import java.io.File;

/**
 * Engine that performs the low-level upload of a log zip to the server.
 */
public interface UploadEngine {
    /**
     * Upload a log file.
     * @param logFile Log file to upload.
     * @param url Destination URL.
     * @return true if succeeded, otherwise false.
     */
    boolean upload(File logFile, String url, int retryCount, int retrySec, boolean isIPUpload);
}
