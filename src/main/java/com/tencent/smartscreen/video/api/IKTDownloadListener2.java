package com.tencent.smartscreen.video.api;

public interface IKTDownloadListener2 {
    /**
     * taskId ties updates and failures of one download together.
     */
    void onDownloadUpdated(String taskId, int downloadState, String filePath, String fileName);

    void onDownloadFailed(String taskId, int errorCode, String errorMessage);
}
