/*
 * Static facade over the HistoryManager singleton: each method forwards its arguments to one
 * HistoryManager call and returns that call's result unchanged, so callers never hold the manager
 * themselves. Only addHistory adds logic: it logs the record and derives a login flag from its
 * operate bits before forwarding. Listener registration, paging, lookups and sync requests all go
 * through the same instance.
 */
package com.tencent.smartscreen.video.history;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.smartscreen.video.api.IKTHistoryUpdatedListener;
import com.tencent.smartscreen.video.api.KTHistoryInfo;
import com.tencent.smartscreen.video.api.PlayerCallback;
import com.tencent.smartscreen.video.api.VideoListPage;
import com.tencent.smartscreen.video.data.po.HistoryInfo;

import java.util.List;

/**
 * History manager helper.
 */
public class HistoryManagerHelper {
    /**
     * A null record is still forwarded, with hasLogin false; the log line is written only for a
     * non-null record.
     */
    public static void addHistory(HistoryInfo historyRecord) {
        boolean hasLogin = false;
        if (historyRecord != null) {
            KTLog.i(
                    "HistoryManagerHelper",
                    "title: " + historyRecord.cTitle
                    + ", cid: " + historyRecord.cCoverId
                    + ", vid: " + historyRecord.vVid
                    + ", operate=" + historyRecord.operate);
            // Tests bit value 2 of operate: operate 3 gives 3 & 2 = 2, so hasLogin becomes true;
            // operate 1 gives 0, so it stays false.
            if ((historyRecord.operate & 2) == 2) {
                hasLogin = true;
            }
        }
        HistoryManager.getInstance().addHistory(historyRecord, hasLogin);
    }

    public static void clearHistory(boolean clearCloud) {
        HistoryManager.getInstance().clearHistory(clearCloud);
    }

    public static void deleteHistoryList(List<HistoryInfo> historyInfoList, boolean deleteCloud) {
        HistoryManager.getInstance().deleteHistoryList(historyInfoList, deleteCloud);
    }

    public static HistoryInfo getHistory(String cid) {
        return HistoryManager.getInstance().getHistoryByCoverId(cid);
    }

    /**
     * Unlike getHistory, which matches on cover id alone, this lookup is given both ids and
     * resolves by cover id or vid.
     */
    public static HistoryInfo getHistoryById(String cid, String vid) {
        return HistoryManager.getInstance().getHistoryByCoverIdOrVid(cid, vid);
    }

    public static int getHistoryCount() {
        return HistoryManager.getInstance().count();
    }

    public static void initHistory() {
        HistoryManager.getInstance().initHistory();
    }

    public static List<HistoryInfo> getAllHistory() {
        return HistoryManager.getInstance().getLocalHistoryList();
    }

    public static VideoListPage<KTHistoryInfo> getHistoryPage(int page, int pageSize) {
        return HistoryManager.getInstance().getHistoryPage(page, pageSize);
    }

    /**
     * The callback is registered for the history-initialized event, not for updates;
     * addUpdateListener is the entry point for those.
     */
    public static void registerObserver(PlayerCallback listener) {
        HistoryManager.getInstance().registerHistoryInitedListener(listener);
    }

    public static void addUpdateListener(IKTHistoryUpdatedListener listener) {
        HistoryManager.getInstance().registerHistoryUpdatedListener(listener);
    }

    /**
     * reloadHistory starts an asynchronous cloud sync, while syncHistory below starts the sync
     * timer instead.
     */
    public static void reloadHistory() {
        HistoryManager.getInstance().startCloudSyncAsync();
    }

    public static void syncHistory() {
        HistoryManager.getInstance().startSyncTimer();
    }

    public static void removeUpdateListener(IKTHistoryUpdatedListener listener) {
        HistoryManager.getInstance().unregisterHistoryUpdatedListener(listener);
    }
}
