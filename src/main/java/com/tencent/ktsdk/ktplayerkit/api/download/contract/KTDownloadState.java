/*
 * Int-def annotation listing the download task states, numbered 0 through 8, that annotated ints
 * in IKTDownloadListener take.
 */
package com.tencent.ktsdk.ktplayerkit.api.download.contract;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * With SOURCE retention the annotation is dropped at compile time, so nothing checks these values
 * at run time.
 */
@Retention(RetentionPolicy.SOURCE)
@Documented
public @interface KTDownloadState {

    // 等待下载
    public static final int STATE_WAITTING = 0;
    // 下载中
    public static final int STATE_DOWNLOADING = 1;
    // 下载暂停
    public static final int STATE_PAUSE = 2;
    // 下载完成
    public static final int STATE_FINISH = 3;

    // 下载出错
    public static final int STATE_ERROR = 4;

    // 下载任务即将添加
    public static final int STATE_DOWNLOAD_REQUESTED = 5;

    // 下载任务即将暂停
    public static final int STATE_PAUSE_REQUESTED = 6;

    // 下载任务即将移除
    public static final int STATE_REMOVE_REQUESTED = 7;

    // 临时停止
    public static final int STATE_TEMP_PAUSED = 8;
}
