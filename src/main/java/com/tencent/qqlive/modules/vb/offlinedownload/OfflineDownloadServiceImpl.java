/*
 * Implements the offline download service as a process-wide singleton that holds no state of its
 * own and forwards each call to the static DownloadServiceProxy methods. State-changing and
 * lifecycle calls first write an info line with their arguments under one fixed tag. Most plain
 * lookups return the proxy's result without logging, while getAllDownloadRecords logs the size of
 * what it returns. Listener registration also goes through the proxy, so callers never touch
 * listener storage directly.
 */
package com.tencent.qqlive.modules.vb.offlinedownload;

import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadListener;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadRecord;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBOfflineDownloadService;
import com.tencent.qqlive.modules.vb.offlinedownload.export.VBDownloadParam;
import com.tencent.qqlive.modules.vb.offlinedownload.export.VBDownloadRecord;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import java.util.List;
import java.util.Map;

public  class OfflineDownloadServiceImpl implements IVBOfflineDownloadService {

    /**
     * Package-private accessor. The first call loads InstanceHolder, whose class initialization
     * builds the single instance exactly once even under concurrent first calls, and later calls
     * return that same object.
     */
    static IVBOfflineDownloadService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void appToBack() {
        OfflineLog.info("KTOfflineDownloaderService", "api call : appToBack");
        // Only logs and forwards; this class keeps no foreground or background flag of its own.
        DownloadServiceProxy.appToBack();
    }

    @Override
    public void appToFront() {
        OfflineLog.info("KTOfflineDownloaderService", "api call : appToFront");
        DownloadServiceProxy.appToFront();
    }

    @Override
    public void clearAllDownloadListeners() {
        OfflineLog.info("KTOfflineDownloaderService", "api call : clearAllDownloadListeners");
        DownloadServiceProxy.clearAllDownloadListeners();
    }

    @Override
    public List<IVBDownloadRecord> getAllDownloadRecords() {
        List<IVBDownloadRecord> records = DownloadServiceProxy.getAllDownloadRecords();
        // A null result is logged as "null" rather than dereferenced, so a missing list from the
        // proxy passes through to the caller unchanged.
        OfflineLog.info("KTOfflineDownloaderService", "api call : getAllDownloadRecords return records.size = "  + (records == null ? "null" : Integer.valueOf(records.size())));
        return records;
    }

    @Override
    public String getCurrentVersion() {
        return DownloadServiceProxy.getCurrentVersion();
    }

    @Override
    public IVBDownloadRecord getDownloadRecord(String vid, String format) {
        // Looks up one record by the vid and format pair; the overload taking only vid returns a
        // list instead.
        return DownloadServiceProxy.getDownloadRecord(vid, format);
    }

    @Override
    public List<IVBDownloadRecord> getDownloadRecordsByState(int recordState) {
        return DownloadServiceProxy.getDownloadRecordsByState(recordState);
    }

    @Override
    public List<IVBDownloadRecord> getFinishedRecords() {
        return DownloadServiceProxy.getFinishedRecords();
    }

    @Override
    public List<IVBDownloadRecord> getUnFinishedRecords() {
        return DownloadServiceProxy.getUnFinishedRecords();
    }

    @Override
    public boolean pauseDownload(String vid, String format) {
        OfflineLog.info("KTOfflineDownloaderService", "api call : pauseDownload vid = [" + vid + "], format = [" + format + "]");
        // The boolean comes straight from the proxy, and this layer adds no check of vid or
        // format.
        return DownloadServiceProxy.pauseDownload(vid, format);
    }

    @Override
    public void pushEvent(int eventType) {
        OfflineLog.info("KTOfflineDownloaderService", "api call : pushEvent event = [" + eventType + "]");
        DownloadServiceProxy.pushEvent(eventType);
    }

    @Override
    public void registerDownloadListener(IVBDownloadListener listener) {
        OfflineLog.info("KTOfflineDownloaderService", "api call : registerDownloadListener listener = [" + listener + "]");
        // Maps the register and unregister names onto the proxy's add and remove listener methods.
        DownloadServiceProxy.addDownloadListener(listener);
    }

    @Override
    public boolean removeDownload(String vid, String format) {
        OfflineLog.info("KTOfflineDownloaderService", "api call : removeDownload vid = [" + vid + "], format = [" + format + "]");
        return DownloadServiceProxy.removeDownload(vid, format);
    }

    @Override
    public void removeVideoStorage(String storageId) {
        OfflineLog.info("KTOfflineDownloaderService", "api call : removeVideoStorage id = [" + storageId + "]");
        DownloadServiceProxy.removeVideoStorage(storageId);
    }

    @Override
    public boolean resumeDownload(VBDownloadParam downloadParam) {
        // describeParam reads the param while building this log line, so a null downloadParam
        // throws NullPointerException before the proxy is reached. Only the param is passed on, to
        // the proxy's one-argument startDownload.
        OfflineLog.info("KTOfflineDownloaderService", "api call : resumeDownload downloadParam = " + describeParam(downloadParam));
        return DownloadServiceProxy.startDownload(downloadParam);
    }

    @Override
    public void setIsVip(boolean vip) {
        OfflineLog.info("KTOfflineDownloaderService", "api call : setIsVip isVip = [" + vip + "]");
        DownloadServiceProxy.setIsVip(vip);
    }

    @Override
    public void setOfflineDownloadMultipleCount(int maxTask) {
        OfflineLog.info("KTOfflineDownloaderService", "api call : setOfflineDownloadMultipleCount count = [" + maxTask + "]");
        DownloadServiceProxy.setOfflineDownloadMultipleCount(maxTask);
    }

    @Override
    public void setTvkUserInfo(TVKUserInfo tvkUserInfo) {
        OfflineLog.info("KTOfflineDownloaderService", "api call : setTvkUserInfo userInfo = [" + tvkUserInfo + "]");
        DownloadServiceProxy.setTvkUserInfo(tvkUserInfo);
    }

    @Override
    public void setUpc(String upc) {
        OfflineLog.info("KTOfflineDownloaderService", "api call : setUpc upc = [" + upc + "]");
        DownloadServiceProxy.setUpc(upc);
    }

    @Override
    public void setUpcState(int upcState) {
        OfflineLog.info("KTOfflineDownloaderService", "api call : setUpcState upcState = [" + upcState + "]");
        DownloadServiceProxy.setUpcState(upcState);
    }

    @Override
    public void setUserData(Map<String, Object> userData) {
        OfflineLog.info("KTOfflineDownloaderService", "api call : setUserData userDataMap = [" + userData + "]");
        DownloadServiceProxy.setUserData(userData);
    }

    @Override
    public void setVideoStorage(String storageId, String storagePath) {
        OfflineLog.info("KTOfflineDownloaderService", "api call : setVideoStorage id = [" + storageId + "], path = [" + storagePath + "]");
        DownloadServiceProxy.setVideoStorage(storageId, storagePath);

    }

    @Override
    public void setWifi(boolean isWifi) {
        OfflineLog.info("KTOfflineDownloaderService", "api call : setWifi isWifiOn = [" + isWifi + "]");
        DownloadServiceProxy.setWifi(isWifi);
    }

    @Override
    public boolean startDownload(VBDownloadParam downloadParam, VBDownloadRecord downloadRecordInfo) {
        OfflineLog.info("KTOfflineDownloaderService", "api call : startDownload downloadParam = " + describeParam(downloadParam) + ", downloadRecordInfo = [" + downloadRecordInfo + "]");
        // Both the param and the record are passed on, to the proxy's two-argument resumeDownload.
        // As above, a null downloadParam fails in describeParam first.
        return DownloadServiceProxy.resumeDownload(downloadParam, downloadRecordInfo);
    }

    @Override
    public void switchVideoStorage(String storageId) {
        OfflineLog.info("KTOfflineDownloaderService", "api call : switchVideoStorage id = [" + storageId + "]");
        DownloadServiceProxy.switchVideoStorage(storageId);
    }

    @Override
    public void unregisterDownloadListener(IVBDownloadListener listener) {
        OfflineLog.info("KTOfflineDownloaderService", "api call : unregisterDownloadListener listener = [" + listener + "]");
        DownloadServiceProxy.removeDownloadListener(listener);
    }

    @Override
    public boolean verifyFinishRecord(String vid, String format) {
        return DownloadServiceProxy.verifyFinishRecord(vid, format);
    }

    @Override
    public List<IVBDownloadRecord> getDownloadRecord(String vid) {
        // Returns every record the proxy holds for this vid, through getRecordsByVid.
        return DownloadServiceProxy.getRecordsByVid(vid);
    }

    private static String describeParam(VBDownloadParam download) {
        // Produces text such as "{ vid = v1,format = f1,configmap = {},extmap = {} }", using the
        // maps' own toString output.
        return "{ vid = " + download.getVid() + ",format = " + download.getFormat() + ",configmap = " + download.getVideoConfigMap() + ",extmap = " + download.getRequestExtParamMap() + " }";
    }

    /**
     * Holder class for lazy creation: INSTANCE is not built until getInstance first touches this
     * class.
     */
    private static class InstanceHolder {
        private static final IVBOfflineDownloadService INSTANCE = new OfflineDownloadServiceImpl();
    }
}
