/*
 * Public offline download API, grouped into getters, setters, listener management and actions.
 * VideoDownloadModule.getDownloader returns the OfflineDownloadServiceImpl singleton as this type.
 */
package com.tencent.qqlive.modules.vb.offlinedownload.export;

import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import java.util.List;
import java.util.Map;

public interface IVBOfflineDownloadService {

    // getter
    String getCurrentVersion();

    IVBDownloadRecord getDownloadRecord(String vid, String formatId);

    List<IVBDownloadRecord> getDownloadRecordsByState(int state);

    List<IVBDownloadRecord> getDownloadRecord(String vid);

    List<IVBDownloadRecord> getUnFinishedRecords();

    List<IVBDownloadRecord> getFinishedRecords();

    List<IVBDownloadRecord> getAllDownloadRecords();

    // setter
    void setUserData(Map<String, Object> map);

    void setIsVip(boolean isVip);

    void switchVideoStorage(String globalId);

    void setVideoStorage(String globalId, String videoStoragePath);

    void appToBack();

    void appToFront();

    void setTvkUserInfo(TVKUserInfo loginInfo);

    void setUpcState(int upcState);

    void setUpc(String upcId);

    // listener
    void registerDownloadListener(IVBDownloadListener listener);

    void unregisterDownloadListener(IVBDownloadListener listen);

    void clearAllDownloadListeners();

    // actions
    boolean startDownload(VBDownloadParam finParam, VBDownloadRecord record);

    void removeVideoStorage(String globalId);

    boolean resumeDownload(VBDownloadParam finParam);

    void pushEvent(int eventType);

    void setWifi(boolean isWifi);

    boolean removeDownload(String vid, String formatId);

    boolean verifyFinishRecord(String id, String rateType);

    boolean pauseDownload(String vid, String formatId);

    /**
     * Init calls this with the config's initial multiple-download limit.
     */
    void setOfflineDownloadMultipleCount(int count);
}
