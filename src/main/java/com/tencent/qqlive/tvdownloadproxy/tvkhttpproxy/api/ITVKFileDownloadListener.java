package com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.api;

public interface ITVKFileDownloadListener {

    /**
     * 文件下载进度回调（不要在这里调用SDK,否则会阻塞线程）
     * 
     * @param fileId        文件id
     * @param downloadSize  文件下载的大小
     * @param allFileSize   文件大小
     */
    void OnFileDownloadProgress(String fileId, long downloadSize, long allFileSize);


    /**
     * 下载状态变化，不会高频次回调
     *
     * @param fileId         文件id
     * @param newState       新状态
     * @param errCode        错误码
     * @param errReason  错误原因
     */
    void onFileDownloadStateChanged(String fileId, int newState, int errCode, String errReason);

    /**
     * Values for newState. 0 to 4 match ITVKDownloadRecord STATE_WAITTING to STATE_ERROR
     * numerically. 10 and 11 fall outside that range.
     */
    int FILE_DONWLOAD_WAITING = 0;
    int FILE_DONWLOADING = 1;
    int FILE_DONWLOAD_PAUSE = 2;
    int FILE_DONWLOAD_SUCCEED = 3;
    int FILE_DONWLOAD_FAILED = 4;
    int FILE_DONWLOAD_DELETE = 10;
    int FILE_DONWLOAD_STARTED = 11;
}
