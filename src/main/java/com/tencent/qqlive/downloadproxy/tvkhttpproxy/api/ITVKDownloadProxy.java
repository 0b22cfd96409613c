/*
 * Contract for a download proxy. It covers user and VIP state, image and video storage paths, task
 * control (add, start, pause, remove) and queries of download records, as lists or one at a time.
 * A task is named by its videoId and fileName pair across pause, remove, verify and lookup.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.api;

import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadListener;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadRecord;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import java.util.List;
import java.util.Map;

public interface ITVKDownloadProxy {

    List<IVBDownloadRecord> getAllDownloadRecords();

    void setUpc(String upc);

    void setUpcState(int state);

    void setIsVip(boolean isVip);

    void setTvkUserInfo(TVKUserInfo tvkUserInfo);

    //-----------------------进行下载任务的管理-----------------------

    /**
     * 设置两种存储路径
     */
    void setVideoStorage(String imageStoragePath, String videoStoragePath);
    void removeVideoStorage(String videoStoragePath);
    void switchVideoStorage(String videoStoragePath);
    /**
     * 添加录制 & 下载
     */
    boolean addDownload(TVKDownloadParam downloadParam, IVBDownloadRecord downloadRecord);

    /**
     * videoId and fileName together identify the task, the same pair used by removeDownload,
     * verifyFinishRecord and getDownloadRecord.
     */
    boolean pauseDownload(String videoId, String fileName);

    boolean removeDownload(String videoId, String fileName);

    //启动下载录制
    boolean startDownload(TVKDownloadParam downloadParam);

    //判断是否已经下载了
    boolean verifyFinishRecord(String videoId, String fileName);

    //-----------------------获取下载任务记录-----------------------
    //检索已下载完成任务
    List<IVBDownloadRecord> getFinishedRecords();

    //检索已下载未完成任务
    List<IVBDownloadRecord> getUnFinishedRecords();

    //根据状态检索已下载任务
    List<IVBDownloadRecord> getDownloadRecordsByState(int state);

    //根据videoId和fileName获取下载记录
    IVBDownloadRecord getDownloadRecord(String videoId, String fileName);
    /**
     * 设置下载监听器
     */
    void registerListener(IVBDownloadListener listener);

    /**
     * 设置用户数据
     */
    void setUserData(Map<String, Object> userData);

    /**
     * 设置下载数
     */
    void setDownloadLimit(int downloadLimit);


    /**
     * getCurrentVersion and pushEvent match, by name and signature, the calls of the same names in
     * the play-manager Binder interface.
     */
    String getCurrentVersion();

    void pushEvent(int eventId);

    void appToBack();

    void appToFront();
}
