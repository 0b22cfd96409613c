/*
 * Read-only view of one offline download record, giving sizes, speed, state, error codes, type,
 * duration and format. The int constants below name the values for state, error, download type and
 * file format.
 */
package com.tencent.qqlive.tvdownloadproxy.tvkhttpproxy.api;

/**
 * 离线缓存的相关接口
 */
public interface ITVKDownloadRecord {
    long getFileSize();

    long getCurrentSize();

    /**
     * 下载速度(单位kb/s)
     *
     * @notes downloading的情况下准确，其他情况下无效
     */
    int getAccelerateSpeed();

    int getState();

    String getVid();

    int getErrorCode();

    /**
     * 透传错误码
     * 一般出错时会有意义，为客户端拿到正确的错误信息
     * 0.正常, 1.存储空间不足, 2.网络不可用, 3.鉴权异常, 4.地域限制, 5.没投入,
     * 6.个人版权限制, 7. 集团版权限制, 8.个人付费限制, 9.集团付费限制
     */
    int getExtendErrorCode();

    String getRecordId();

    /**
     * 转码类型
     */
    int getDownloadType();

    /**
     * 视频时长（单位ms）,对于短片这个值为-1
     */
    int getDuration();

    /**
     * 视频播放时长
     */
    long getPlayDuration();

    /**
     * 文件是否被加密
     */
    boolean isDrm();

    /**
     * 视频清晰度
     */
    String getFormat();

    boolean isCharge();

    /**
     * States run from 0 to 8. The *_REQUESTED values and STATE_TEMP_PAUSED are defined alongside
     * the waiting, downloading, pause, finish and error states.
     */
    int STATE_WAITTING = 0;
    int STATE_DOWNLOADING = 1;
    int STATE_PAUSE = 2;
    int STATE_FINISH = 3;
    int STATE_ERROR = 4;
    int STATE_DOWNLOAD_REQUESTED = 5;
    int STATE_PAUSE_REQUESTED = 6;
    int STATE_REMOVE_REQUESTED = 7;
    int STATE_TEMP_PAUSED = 8;

    //无错误
    int SCR_NO_ERROR = 0;
    //访问存储失败
    int SCR_ACCESS_STORAGE_FAILED = 1;
    //存储空间不足
    int SCR_STORAGE_FULL = 2;
    //网络被禁用
    int SCR_NETWORK_FORBIDDEN = 3;
    //网络不佳
    int SCR_NETWORK_BAD = 4;
    //播放器VID或FORMAT无效
    int SCR_URL_ERR = 5;
    //IP授权失败
    int SCR_IP_FORBIDDEN = 6;
    //APP已经存在
    int SCR_APP_EXIST = 7;
    //内存不足
    int SCR_OUT_OF_MEMORY = 8;
    //离线缓存升级失败
    int SCR_UPDATE_FAILED = 10;
    //离线缓存升级数据库操作失败
    int SCR_UPDATE_DBERROR = 11;
    //版权限制
    int SCR_COPYRIGHT_LIMIT = 12;
    //计费限制
    int SCR_ISCHARGE_LIMIT = 14;
    // 文件不存在
    int SCR_FILE_NOT_FOUND = 15;
    //未知错误
    int SCR_UNKNOWN = 100;
    //记录没找到
    int SRC_GET_NULL_RECORD = 0x5300;
    //拿到的播放文件类型错误
    int SRC_FORMATID_FAIL = 0x5307;
    //vinfo为空
    int SRC_GET_VINFO_FAIL = 0x5308;
    //vkey为空
    int SRC_GET_VKEY_FAIL = 0x5309;
    //创建任务失败
    int SRC_NEW_TASK_FAIL = 0x530b;
    //新URL为空
    int SRC_NULL_URL = 0x530a;
    //更新数据库记录失败
    int SRC_UPDATE_RECORD_FAIL = 0x530c;
    //更新vinfo数据失败
    int SRC_UPDATE_VINFO_FAIL = 0x530d;
    //无cKey
    int SRC_NO_KEY = 0x5306;
    //写入本地文件失败
    int SRC_WRITE_CACHE_FAIL = 0x530f;
    //ckey校验失败
    int SRC_CHECKTIME_FAIL = 0x5317;
    //未获取到servicehttp
    int SRC_GET_NULL_HTTPSERVICE = 0x5320;
    //无网络可用
    int SRC_NETWORK_UNAVAILABLE = 0x5321;

    /**
     * Falls in the same 0x53xx block: 0x531c lies between SRC_CHECKTIME_FAIL (0x5317) and
     * SRC_GET_NULL_HTTPSERVICE (0x5320).
     */
    int SRC_NULL_MCS = 0x531c;

    int SRC_MD5_FAIL = 0x5324;

    /**
     * Values 1–4 are consecutive, then jump to 9; nothing here defines 5 through 8.
     */
    int TYPE_MP4 = 1;
    int TYPE_HLS = 2;
    int TYPE_MP4_5MIN = 3;
    int TYPE_MP4_20MIN = 4;
    int TYPE_GAME_FILE_DOWNLOAD = 9;

    /**
     * 0 marks an unknown format; the known formats take 1 through 5.
     */
    int FILE_FORMAT_UNKNOW = 0;
    int FILE_FORMAT_MP4 = 1;
    int FILE_FORMAT_CLIP = 2;
    int FILE_FORMAT_HLS = 3;
    int FILE_FORMAT_FILE = 4;
    int FILE_FORMAT_INSERT = 5;
}
