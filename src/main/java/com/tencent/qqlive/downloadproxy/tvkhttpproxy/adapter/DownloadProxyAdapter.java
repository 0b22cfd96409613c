/*
 * Implements ITVKDownloadProxy on top of several singletons. Calls that change downloads or
 * storage become numbered DownloadMessageManager messages whose optional payloads ride in the
 * fields first and second, and the boolean methods answer whether putMessage returned 0. Record
 * queries read OfflineDatabaseManager directly on the caller's thread. Configuration calls write
 * global parameters to TPDataTransportMgr, values to ProxyConfig, or both.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy.adapter;

import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.DownloadListenerProvider;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.ProxyConfig;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadProxy;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.TVKDownloadParam;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.middleproxy.DownloadCallbackBridge;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.offline.DownloadMessageManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.offline.DownloadMessageManager.Message;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.offline.OfflineManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.offline.RateAdjuster;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.offlinedb.OfflineDatabaseManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.offlinedb.OfflineDownloadRecord;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.vinfo.VinfoProvider;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadListener;
import com.tencent.qqlive.modules.vb.offlinedownload.export.IVBDownloadRecord;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.utils.DownloadUtils;
import com.tencent.thumbplayer.core.datatransport.api.TPDataTransportMgr;

import java.util.List;
import java.util.Map;

public class DownloadProxyAdapter implements ITVKDownloadProxy {
    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadProxy
    public void setVideoStorage(String mediaId, String videoStorage) {
        Message message = new Message(1004);
        message.first = mediaId;
        message.second = videoStorage;
        // The putMessage result is discarded here and in switchVideoStorage, removeVideoStorage
        // and pushEvent, so callers of these void methods learn nothing about rejection.
        DownloadMessageManager.getInstance().putMessage(message);
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadProxy
    public void switchVideoStorage(String mediaId) {
        Message message = new Message(1003);
        message.first = mediaId;
        DownloadMessageManager.getInstance().putMessage(message);
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadProxy
    public void removeVideoStorage(String videoStorage) {
        Message message = new Message(1005);
        message.first = videoStorage;
        DownloadMessageManager.getInstance().putMessage(message);
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadProxy
    public boolean startDownload(TVKDownloadParam downloadParams) {
        // The log below labels getFileName as vid and getVideoId as format; that is the order
        // formatPair gets here and the order message 5007 carries in first and second.
        String key = DownloadUtils.formatPair(downloadParams.getFileName(), downloadParams.getVideoId());
        // The logged size is 0 when there is no extra parameter map.
        DownloadUtils.logMessage("TVKDownloadManagerImplAdapter.java", 0, 4, "downloadProxy", "resume download vid:" + downloadParams.getFileName() + ", format:" + downloadParams.getVideoId() + " ,size:" + (downloadParams.getExtraParams() == null ? 0 : downloadParams.getExtraParams().size()));
        // An empty key means nothing is stored or queued and the call returns false.
        if (!TextUtils.isEmpty(key)) {
            try {
                Map<String, String> extraParam = downloadParams.getExtraParams();
                if (extraParam != null) {
                    // When an extra parameter map exists, "spwm" is set to "1" in it; a null map
                    // is stored as is.
                    extraParam.put("spwm", "1");
                }
                // Extra params and headers are stored in VinfoProvider under the same key before
                // message 5007 is queued; the key is recomputed here from the same arguments.
                VinfoProvider.getInstance().putExtraParams(DownloadUtils.formatPair(downloadParams.getFileName(), downloadParams.getVideoId()), extraParam);
                VinfoProvider.getInstance().putHeaders(key, downloadParams.getHeaders());
                Message message = new Message(5007);
                message.first = downloadParams.getFileName();
                message.second = downloadParams.getVideoId();
                return DownloadMessageManager.getInstance().putMessage(message) == 0;
            } catch (Throwable tr) {
                // Any Throwable from storing or queuing ends in false, like an empty key.
                tr.printStackTrace();
            }
        }
        return false;
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadProxy
    public boolean removeDownload(String vid, String format) {
        // Message 2003 carries vid in first and format in second, the same layout pauseDownload
        // uses with 2001.
        Message message = new Message(2003);
        message.first = vid;
        message.second = format;
        return DownloadMessageManager.getInstance().putMessage(message) == 0;
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadProxy
    public boolean verifyFinishRecord(String vid, String format) {
        // Not queued. It looks up the record by formatPair(vid, format) and asks
        // OfflineManager.updateRecord on the caller's thread whether its cache is complete.
        String videoId = DownloadUtils.formatPair(vid, format);
        // The combined key matches the one getDownloadRecord uses for the same vid and format.
        OfflineDownloadRecord record = OfflineDatabaseManager.getInstance().getRecord(videoId);
        return OfflineManager.getInstance().updateRecord(record);
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadProxy
    public boolean addDownload(TVKDownloadParam downloadParams, IVBDownloadRecord downloadRecord) {
        Message message = new Message(2000);
        // Unlike the other queued calls, first and second hold whole objects: the download
        // parameters and the caller's record.
        message.first = downloadParams;
        message.second = downloadRecord;
        return DownloadMessageManager.getInstance().putMessage(message) == 0;
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadProxy
    public void registerListener(IVBDownloadListener listener) {
        // A second call replaces the stored listener; DownloadCallbackBridge registration runs on
        // every call.
        DownloadListenerProvider.setListener(listener);
        DownloadCallbackBridge.registerDownloadCallback();
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadProxy
    public List<IVBDownloadRecord> getAllDownloadRecords() {
        // This and the four record getters below bypass the message queue and read
        // OfflineDatabaseManager on the caller's thread.
        return OfflineDatabaseManager.getInstance().getAllRecords();
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadProxy
    public IVBDownloadRecord getDownloadRecord(String vid, String format) {
        return OfflineDatabaseManager.getInstance().getRecord(DownloadUtils.formatPair(vid, format));
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadProxy
    public List<IVBDownloadRecord> getDownloadRecordsByState(int downloadState) {
        return OfflineDatabaseManager.getInstance().getRecordsByState(downloadState);
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadProxy
    public List<IVBDownloadRecord> getUnFinishedRecords() {
        return OfflineDatabaseManager.getInstance().getUnfinishedRecords();
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadProxy
    public List<IVBDownloadRecord> getFinishedRecords() {
        return OfflineDatabaseManager.getInstance().getFinishedRecords();
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadProxy
    public void pushEvent(int eventId) {
        Message message = new Message(1002);
        // The event id is boxed into first; there is no second payload.
        message.first = Integer.valueOf(eventId);
        DownloadMessageManager.getInstance().putMessage(message);
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadProxy
    public void setUserData(Map<String, Object> params) {
        // Values go to the native layer only once it is initialized, while ProxyConfig receives
        // them either way; params must not be null, since this loop runs outside any try.
        if (TPDataTransportMgr.isNativeInit()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    // The native layer receives each value's toString, e.g. Integer 10 under
                    // "platform" becomes "10".
                    TPDataTransportMgr.setGlobalOptionalConfigParam(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        for (Map.Entry<String, Object> entry2 : params.entrySet()) {
            if (entry2 == null) {
                continue;
            }
            try {
                if (entry2.getValue() == null) {
                    continue;
                }
                DownloadUtils.logMessage("TVKDownloadManagerImplAdapter.java", 0, 4, "downloadProxy", "setuserdata key:" + entry2.getKey() + " ,value:" + entry2.getValue().toString());
                // ProxyConfig keeps the original object, so Integer 10 under "platform" passes
                // ProxyConfigResolver's class check and getPlatformId returns 10, while a String
                // "10" would fall back.
                ProxyConfig.getInstance().putParam(entry2.getKey(), entry2.getValue());
            } catch (Throwable error) {
                // A failing entry is logged at level 6 and the loop moves on to the next one.
                DownloadUtils.logMessage("TVKDownloadManagerImplAdapter.java", 0, 6, "downloadProxy", error.toString());
            }
        }
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadProxy
    public void setTvkUserInfo(TVKUserInfo vkUserInfo) {
        ProxyConfig.getInstance().setUserInfo(vkUserInfo);
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadProxy
    public void setIsVip(boolean isVip) {
        if (TPDataTransportMgr.isNativeInit()) {
            // The native flag is sent as "1" or "0" only after native init, but RateAdjuster is
            // enabled or disabled on every call.
            TPDataTransportMgr.setGlobalOptionalConfigParam("qq_is_vip", isVip ? "1" : "0");
        }
        RateAdjuster.getInstance().setEnabled(isVip);
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadProxy
    public void setUpc(String upc) {
        DownloadUtils.logMessage("TVKDownloadManagerImplAdapter.java", 0, 4, "downloadProxy", "set upc, upc:" + (TextUtils.isEmpty(upc) ? "" : upc));
        // The native parameter gets upc unchanged, null included; ProxyConfig stores "" for a null
        // or empty upc, so ProxyConfigResolver.getCarrierPseudoCode falls back to its empty
        // default.
        TPDataTransportMgr.setGlobalOptionalConfigParam("carrier_pesudo_code", upc);
        if (TextUtils.isEmpty(upc)) {
            ProxyConfig.getInstance().putParam("carrier_pesudo_code", "");
        } else {
            ProxyConfig.getInstance().putParam("carrier_pesudo_code", upc);
        }
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadProxy
    public void setUpcState(int state) {
        // The state is sent as its decimal string, e.g. 2 becomes "2".
        TPDataTransportMgr.setGlobalOptionalConfigParam("carrier_pesudo_state", String.valueOf(state));
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadProxy
    public String getCurrentVersion() {
        return TPDataTransportMgr.getNativeLibVersion();
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadProxy
    public boolean pauseDownload(String vid, String format) {
        // The answer is the result of queuing message 2001 (stop the record's task).
        Message message = new Message(2001);
        message.first = vid;
        message.second = format;
        return DownloadMessageManager.getInstance().putMessage(message) == 0;
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadProxy
    public void setDownloadLimit(int limit) {
        // The limit is handed to OfflineManager as given, with no range check here.
        OfflineManager.getInstance().setMaxConcurrent(limit);
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadProxy
    public void appToFront() {
        // app_state is "0" in the foreground and "1" after appToBack.
        TPDataTransportMgr.setGlobalOptionalConfigParam("app_state", String.valueOf(0));
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.api.ITVKDownloadProxy
    public void appToBack() {
        TPDataTransportMgr.setGlobalOptionalConfigParam("app_state", String.valueOf(1));
    }
}
