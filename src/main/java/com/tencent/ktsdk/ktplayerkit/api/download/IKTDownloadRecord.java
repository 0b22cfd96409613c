/*
 * Read-only view of one stored download task, returned by queryDownload and getRecords. Progress
 * follows from getCurrentSize over getFileSize, e.g. 250 of 1000 bytes is 25 percent.
 */
package com.tencent.ktsdk.ktplayerkit.api.download;

public interface IKTDownloadRecord {


    /**
     * getDuration returns an int while getPlayDuration returns a long.
     */
    public String getRecordId();

    /**
     * 得到点播视频的global Id 或者 直播的vid
     */
    public String getVid();

    /**
     * 得到视频的时长
     *
     */
    public int getDuration();

    /**
     * 下载的视频类型
     */
    public int getDownloadType();

    /**
     * 得到下载的状态
     *
     * @return 返回当前视频下载状态，取值见 KTDownloadState
     */
    public int getState();

    /**
     * 得到下载视频的总大小，对于多文件视频(例如m3u8格式的视频)，则返回所有文件大小之和
     */
    public long getFileSize();

    /**
     * 得到当前视频的下载大小，对于多文件视频(例如m3u8格式的视频)，则返回所有文件已下载部分大小之和
     */
    public long getCurrentSize();

    /**
     * 得到视频的播放格式
     */
    public String getFormat();

    public boolean isCharge();

    public boolean isDrm();

    /**
     * 错误以及错误类型
     */
    public KTDownloadError getError();


    /**
     * 得到播放时长
     */
    public long getPlayDuration();


}
