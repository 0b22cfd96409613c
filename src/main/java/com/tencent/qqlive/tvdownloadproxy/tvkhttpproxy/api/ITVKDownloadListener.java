package com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.api;

/**
 * Progress callbacks can be frequent and should not call back into the SDK, or its thread blocks.
 * Status changes arrive less often. Operation results arrive through onUpdateProcessChanged and
 * onDownloadOperateFinish.
 */
public interface ITVKDownloadListener {

    /**
     * 下载进度、状态回调（不要在这里调用SDK,否则会阻塞线程）
     *
     * @param vid             视频id
     * @param format          视频清晰度
     * @param downloadSize    下载的大小
     * @param errorCode       错误码，当STATE_ERROR时会有大于0的值
     * @param downloadSpeed   下载速度
     * @param createTm        创建时间
     * @param recordId        记录id
     * @param state           下载状态
     */
    void onDownloadProgress(String vid, String format, long downloadSize, int errorCode, int downloadSpeed,
                            long createTm, String recordId, int state);

    /**
     * 下载状态变化，不会高频次回调
     *
     * @param vid           视频id
     * @param format        视频清晰度
     * @param oldState      旧状态
     * @param newState      新状态
     * @param recordId      记录id
     */
    void onDownloadStatusChange(String vid, String format, int oldState, int newState, String recordId);


    /**
     * 下载停止、删除、添加、下载完成、读取合作方结束时会回调
     *
     * @param operateType 操作类型
     * @param recordId    记录id
     * @param vid         视频id
     * @param recordList  正在下载的视频列表
     */
    void onUpdateProcessChanged(int operateType, int recordId, int cacheSize, String vid,
                                ITVKDownloadRecord recordList);

    /**
     * 离线缓存开始、停止、删除下载
     *
     * @param operateType 操作类型
     */
    void onDownloadOperateFinish(String vid, String format, int operateType, int errorCode, String errmsg);

    /**
     * 缓存切换存储回调（切换中不能做其他操作）
     *
     * @param oldStorage 旧的存储路径
     * @param result     结果，0为成功
     */
    void onSwitchVideoStorage(String oldStorage, int result);

    /**
     * 读取缓存回调
     *
     * @param recordCount 总记录个数
     */
    void onLoadOfflineSuccess(String recordCount);

    /**
     * 当前网络状态发生变化
     *
     * @param nowType 当前网络类型
     */
    void onDownloadFacadeNetworkChange(int nowType);

    /**
     * 离线缓存校验失败
     *
     * @param vid           视频id
     * @param format        视频清晰度
     * @param saveFilePath  失败文件路径
     * @param errorCode     错误码
     */
    void onVerifyOfflineFailed(String vid, String format, int errorCode, long saveFilePath);

    /**
     * Values for operateType, 1 to 7 in one range. SWITCH_VIDEO_STORAGE and OFFLINE_LOAD_RECORD
     * share the range so a single switch covers every operation.
     */
    int OFFLINE_OPERATE_START = 1;
    int OFFLINE_OPERATE_STOP = 2;
    int OFFLINE_OPERATE_REMOVED = 3;
    int OFFLINE_OPERATE_FINISHED = 4;
    int OFFLINE_OPERATE_ADD = 5;
    int SWITCH_VIDEO_STORAGE = 6;
    int OFFLINE_LOAD_RECORD = 7;
}
