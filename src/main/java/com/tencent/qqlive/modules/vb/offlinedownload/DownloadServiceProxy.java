/*
 * Static facade that forwards download calls to the object returned by
 * TVKFactoryManager.getApiProxy(), mostly one call per method. The listener methods do not reach
 * the proxy directly. They share one lazily built DownloadListenerWrapper, which is registered
 * with the proxy the first time any of them runs and which fans events out to the added listeners.
 * Start and resume first convert a VBDownloadParam into a TVKDownloadParam. A null param makes
 * either method return false without touching the proxy.
 */
package com.tencent.qqlive.modules.vb.offlinedownload;

import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.DownloadListenerProvider;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKDownloadParam;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadListener;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadRecord;
import com.tencent.qqlive.modules.vb.offlinedownload.export.VBDownloadParam;
import com.tencent.qqlive.modules.vb.offlinedownload.export.VBDownloadRecord;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 将下载接口调用转发到底层下载代理的静态方法集合
 */
class DownloadServiceProxy {


    public static boolean verifyFinishRecord(String vid, String format) {
        return TVKFactoryManager.getApiProxy().verifyFinishRecord(vid, format);
    }

    public static List<IVBDownloadRecord> getFinishedRecords() {
        return TVKFactoryManager.getApiProxy().getFinishedRecords();
    }

    public static List<IVBDownloadRecord> getUnFinishedRecords() {
        return TVKFactoryManager.getApiProxy().getUnFinishedRecords();
    }

    /**
     * Null until the first add, remove or clear listener call; after that every listener call
     * reuses this one wrapper.
     */
    private static DownloadListenerWrapper downloadListener;

    /**
     * Synchronized so that two threads arriving at once still create and register a single
     * wrapper. Registering twice would hand the proxy two wrappers. Remove and clear also go
     * through here, so they too register the wrapper if none exists yet.
     */
    private static synchronized DownloadListenerWrapper getOrCreateListener() {
        if (downloadListener == null) {
            downloadListener = new DownloadListenerWrapper();
            TVKFactoryManager.getApiProxy().registerListener(downloadListener);
        }
        return downloadListener;
    }

    /**
     * Returns null when the proxy has no record for this vid and format pair; otherwise the proxy
     * record is turned into a VBDownloadRecord by fromIVBDownloadRecord.
     */
    public static VBDownloadRecord getDownloadRecord(String vid, String format) {
        IVBDownloadRecord originRecord = TVKFactoryManager.getApiProxy().getDownloadRecord(vid, format);
        if (originRecord == null) {
            return null;
        } else {
            return VBDownloadRecord.fromIVBDownloadRecord(originRecord);
        }
    }

    public static List<IVBDownloadRecord> getDownloadRecordsByState(int state) {
        return TVKFactoryManager.getApiProxy().getDownloadRecordsByState(state);
    }

    /**
     * Filters the full record list locally rather than asking the proxy by vid. Null items are
     * skipped. TextUtils.equals treats two nulls as equal, so a null vid matches records whose vid
     * is null. The result is a new list, empty when nothing matches.
     */
    public static List<IVBDownloadRecord> getRecordsByVid(String vid) {
        List<IVBDownloadRecord> all = getAllDownloadRecords();
        List<IVBDownloadRecord> filtered = new ArrayList<>();
        for (IVBDownloadRecord item : all) {
            if (item != null && TextUtils.equals(item.getVid(), vid)) {
                filtered.add(item);
            }
        }
        return filtered;
    }


    public static void appToBack() {
        TVKFactoryManager.getApiProxy().appToBack();
    }


    public static void addDownloadListener(IVBDownloadListener listen) {
        DownloadListenerWrapper listener = getOrCreateListener();
        listener.registerListener(listen);
    }

    public static void setTvkUserInfo(TVKUserInfo info) {
        TVKFactoryManager.getApiProxy().setTvkUserInfo(info);
    }

    /**
     * A null map is dropped here and never reaches the proxy.
     */
    public static void setUserData(Map<String, Object> map) {
        if (map != null) {
            TVKFactoryManager.getApiProxy().setUserData(map);
        }
    }

    public static void setIsVip(boolean isVip) {
        TVKFactoryManager.getApiProxy().setIsVip(isVip);
    }

    /**
     * Null is rejected before conversion, because toTvkDownloadParam dereferences the param
     * without checking.
     */
    public static boolean startDownload(VBDownloadParam finParam) {
        if (finParam == null) {
            return false;
        }
        return TVKFactoryManager.getApiProxy().startDownload(toTvkDownloadParam(finParam));
    }

    /**
     * Resume goes through addDownload with the existing record instead of startDownload. A null
     * originRecord is passed on as is.
     */
    public static boolean resumeDownload(VBDownloadParam finParam,
            IVBDownloadRecord originRecord) {
        if (finParam == null) {
            return false;
        }
        return TVKFactoryManager.getApiProxy().addDownload(toTvkDownloadParam(finParam), originRecord);
    }


    /**
     * The constructor takes vid, format and charge flag. The global id becomes the storage path
     * and isDrm sets auto record. Only recordType 2 maps to PREPARATION; any other value, for
     * example 0 or 1, maps to NORMAL. The request extra-param map becomes extra params, and the
     * video config map becomes headers.
     */
    private static TVKDownloadParam toTvkDownloadParam(VBDownloadParam finParam) {
        TVKDownloadParam tvkDownloadParam = new TVKDownloadParam(finParam.getVid(),
                finParam.getFormat(), finParam.isCharge());
        tvkDownloadParam.setStoragePath(finParam.getGlobalId());
        tvkDownloadParam.setAutoRecord(finParam.isDrm());
        tvkDownloadParam.setRecordType(finParam.getRecordType() == 2 ?
                TVKDownloadParam.RecordType.RECORD_TYPE_ENUM_PREPARATION :
                TVKDownloadParam.RecordType.RECORD_TYPE_ENUM_NORMAL);
        tvkDownloadParam.setExtraParams(finParam.getRequestExtParamMap());
        tvkDownloadParam.setHeaders(finParam.getVideoConfigMap());
        return tvkDownloadParam;
    }

    public static void appToFront() {
        TVKFactoryManager.getApiProxy().appToFront();
    }

    public static void pushEvent(int eventType) {
        TVKFactoryManager.getApiProxy().pushEvent(eventType);
    }


    public static void removeDownloadListener(IVBDownloadListener listen) {
        DownloadListenerWrapper listener = getOrCreateListener();
        listener.unregisterListener(listen);
    }

    public static void removeVideoStorage(String storageId) {
        TVKFactoryManager.getApiProxy().removeVideoStorage(storageId);
    }

    /**
     * Goes to DownloadListenerProvider.setConnected, not to the API proxy.
     */
    public static void setWifi(boolean isWifi) {
        DownloadListenerProvider.setConnected(isWifi);
    }

    public static boolean removeDownload(String vid, String format) {
        return TVKFactoryManager.getApiProxy().removeDownload(vid, format);
    }

    public static void clearAllDownloadListeners() {
        getOrCreateListener().clearListeners();
    }

    /**
     * The count is passed to the proxy as its download limit.
     */
    public static void setOfflineDownloadMultipleCount(int count) {
        TVKFactoryManager.getApiProxy().setDownloadLimit(count);
    }

    public static void setUpc(String upcId) {
        TVKFactoryManager.getApiProxy().setUpc(upcId);
    }

    public static void setVideoStorage(String storageId, String videoStoragePath) {
        TVKFactoryManager.getApiProxy().setVideoStorage(storageId, videoStoragePath);
    }


    public static List<IVBDownloadRecord> getAllDownloadRecords() {
        return TVKFactoryManager.getApiProxy().getAllDownloadRecords();
    }

    public static void setUpcState(int upcState) {
        TVKFactoryManager.getApiProxy().setUpcState(upcState);
    }

    public static void switchVideoStorage(String globalId) {
        TVKFactoryManager.getApiProxy().switchVideoStorage(globalId);
    }

    public static boolean pauseDownload(String vid, String formatId) {
        return TVKFactoryManager.getApiProxy().pauseDownload(vid, formatId);
    }

    public static String getCurrentVersion() {
        return TVKFactoryManager.getApiProxy().getCurrentVersion();
    }

}
