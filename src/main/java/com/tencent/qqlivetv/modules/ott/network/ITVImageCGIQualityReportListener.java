/*
 * Hands one image request's outcome, timings, IP, timeouts and retry details to whoever collects
 * access quality.
 */
package com.tencent.qqlivetv.modules.ott.network;

/** Receives the access quality of an image request. */
public interface ITVImageCGIQualityReportListener {
    void reportCgiAccessQuality(String requestName, String host, int sourceType, int state, int errorCode,
                                int useTime, int connectTime, int transferTime, String ip, int soTimeout,
                                int connectTimeout, int retryCount, int usedDefaultIp);
}
