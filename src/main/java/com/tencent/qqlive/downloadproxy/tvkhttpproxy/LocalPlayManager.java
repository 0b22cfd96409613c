/*
 * Answers offline-playback questions from the local offline download database through
 * OfflineDatabaseManager. Each lookup is keyed by vid alone when format is empty and by vid plus
 * format otherwise. An empty vid short-circuits to a negative answer, and any Throwable is
 * swallowed and reported as that same negative answer, so callers cannot tell a missing record
 * from a failed query. The version comes from the native data transport library, and user data and
 * events are ignored.
 */
package com.tencent.qqlive.downloadproxy.tvkhttpproxy;

import android.text.TextUtils;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.PlayManagerApi;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.offlinedb.OfflineDatabaseManager;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.offlinedb.OfflineDownloadRecord;
import com.tencent.qqlive.downloadproxy.tvkhttpproxy.offlinedb.RecordKey;
import com.tencent.qqlive.utils.DownloadUtils;
import com.tencent.thumbplayer.core.datatransport.api.TPDataTransportMgr;

import java.util.Map;

public class LocalPlayManager implements PlayManagerApi {
    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.PlayManagerApi
    public boolean isOfflineRecord(String vid, String format) {
        if (TextUtils.isEmpty(vid)) {
            return false;
        }
        try {
            OfflineDownloadRecord record = new OfflineDownloadRecord();
            // The query methods return 0 on a hit, and any other code counts as no record; here
            // only the hit matters, not the contents of the filled record.
            if ((TextUtils.isEmpty(format) ? OfflineDatabaseManager.getInstance().queryRecordByVid(vid, record) : OfflineDatabaseManager.getInstance().queryRecord(DownloadUtils.formatPair(vid, format), record)) == 0) {
                DownloadUtils.logMessage("PlayManagerImp.java", 0, 4, "downloadProxy", "new offline download, query record, vid:" + vid + ", format:" + format);
                return true;
            }
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.PlayManagerApi
    public String getOfflineRecordVinfo(String vid, String format) {
        if (TextUtils.isEmpty(vid)) {
            return "";
        }
        try {
            RecordKey vinfo;
            if (TextUtils.isEmpty(format)) {
                vinfo = OfflineDatabaseManager.getInstance().queryVinfoByVid(vid);
            } else {
                // The key is vid and format joined by a dot, e.g. vid "abc" and format "hd" give
                // "abc.hd".
                vinfo = OfflineDatabaseManager.getInstance().queryVinfo(vid + "." + format);
            }
            String result;
            if (vinfo != null) {
                // The stored path goes through stripM3u8Tag before being returned; with no
                // RecordKey the result is the empty string, which is logged just the same.
                result = DownloadUtils.stripM3u8Tag(vinfo.getPath());
            } else {
                result = "";
            }
            DownloadUtils.logMessage("PlayManagerImp.java", 0, 4, "downloadProxy", "vid:" + vid + ", format:" + format + ", simpleVinfo:" + result);
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.PlayManagerApi
    public String getCurrentVersion() {
        return TPDataTransportMgr.getNativeLibVersion();
    }

    /**
     * setUserData and pushEvent do nothing here; DownloadProxyAdapter's setUserData is the one
     * that stores user data in ProxyConfig.
     */
    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.PlayManagerApi
    public void setUserData(Map<String, Object> params) {
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.PlayManagerApi
    public void pushEvent(int eventId) {
    }

    @Override // com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.PlayManagerApi
    public int getRecordDuration(String vid, String format) {
        if (TextUtils.isEmpty(vid)) {
            return 0;
        }
        try {
            OfflineDownloadRecord record = new OfflineDownloadRecord();
            // Same lookup as isOfflineRecord; on a hit the record filled by the query supplies the
            // value returned.
            if ((TextUtils.isEmpty(format) ? OfflineDatabaseManager.getInstance().queryRecordByVid(vid, record) : OfflineDatabaseManager.getInstance().queryRecord(DownloadUtils.formatPair(vid, format), record)) == 0) {
                DownloadUtils.logMessage("PlayManagerImp.java", 0, 4, "downloadProxy", "new offline download, query record, vid:" + vid + ", format:" + format + " success, duration: " + record.getPlayDuration());
                return record.getDuration();
            }
            return 0;
        } catch (Throwable e) {
            e.printStackTrace();
            // Zero stands for an empty vid, no record and a failed query alike.
            return 0;
        }
    }
}
