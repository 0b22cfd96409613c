package com.tencent.ktsdk.ktplayerkit.api.download;

import com.tencent.ktsdk.ktplayerkit.api.download.contract.KTDownloadState;
import com.tencent.ktsdk.ktplayerkit.api.download.contract.KTDownloadType;
import com.tencent.ktsdk.ktplayerkit.api.download.contract.KTOperateType;

/**
 * state values come from KTDownloadState and operate values come from KTOperateType. Those
 * annotations have SOURCE retention, so nothing checks the ints at runtime. Status and progress
 * callbacks identify a task by instanceId as well as vid, while onDownloadOperateFinish has only
 * vid and format.
 */
public interface IKTDownloadListener {

    /**
     * 视频下载状态发生变化
     *
     * @param instanceId 唯一标识
     * @param vid 视频id
     * @param state 任务状态
     * @param downloadError 下载错误时的错误信息
     * @param format 播放格式
     */
    void onDownloadStatusChange(String instanceId, String vid, @KTDownloadState int state, KTDownloadError downloadError, String format);

    /**
     * 视频下载操作结束
     *
     * @param vid 视频id
     * @param format 播放格式
     * @param operate 操作类型
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void onDownloadOperateFinish(String vid, String format, @KTOperateType int operate, int errorCode, String errorMsg);

    /**
     * 视频下载进度发生变化
     *
     * @param instanceId 唯一标识
     * @param currentDownloadSize 当前下载的文件大小
     * @param state 状态
     * @param fileSize 文件大小
     * @param format 播放格式
     */
    void onDownloadProgress(String instanceId, String vid, long currentDownloadSize,
                            @KTDownloadType int videoType, @KTDownloadState int state, long fileSize, String format, long duration);

    /**
     * 校验离线失败回调
     * @param vid 视频id
     * @param formatId 播放用的格式id
     * @param resultCode 结果码
     * @param videoFileSize 视频文件的大小
     */
    void onVerifyOfflineFailed(String vid, String formatId, int resultCode, long videoFileSize);

    /**
     * 下载系统启动成功回调
     */
    void onLoadOfflineSuccess();
}
