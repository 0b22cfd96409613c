package com.tencent.smartscreen.video.api;

public interface IKTDownloadListener2 {
    /**
     * CoBindingManager sends bind results here and unbind results to onDownloadFailed; traceId
     * ties each result to its request.
     */
    void onDownloadUpdated(String traceId, int ret, String coAccountId, String vuid);

    void onDownloadFailed(String traceId, int ret, String coAccountId);
}
