/*
 * Implements HistoryService by converting between the public KTHistoryInfo type and the internal
 * HistoryInfo type, then forwarding to HistoryManagerHelper or the HistoryManager singleton. Many
 * interface methods are aliases for other methods here. save calls addHistory and getVideoInfo
 * calls findHistory. refresh, refreshHistory, loadHistory and requestHistory all call sync. The
 * listener add, remove, register and unregister variants call addListener or removeListener. In
 * the list conversions, entries that convert to null are dropped rather than passed on.
 */
package com.tencent.smartscreen.video.history;

import com.tencent.smartscreen.video.api.HistoryService;
import com.tencent.smartscreen.video.api.IKTHistoryUpdatedListener;
import com.tencent.smartscreen.video.api.KTHistoryInfo;
import com.tencent.smartscreen.video.api.KTVideoInfo;
import com.tencent.smartscreen.video.api.PlayerCallback;
import com.tencent.smartscreen.video.data.po.HistoryInfo;
import com.tencent.smartscreen.video.utils.DataObjectConverter;

import java.util.ArrayList;
import java.util.List;

public class HistoryApiImpl implements HistoryService {

    @Override
    public void init() {
        HistoryManagerHelper.initHistory();
    }

    @Override
    public void addHistory(KTHistoryInfo history) {
        HistoryInfo historyInfo = DataObjectConverter.toHistoryInfo(history);
        HistoryManagerHelper.addHistory(historyInfo);
    }

    @Override
    public KTHistoryInfo getHistory(String vid) {
        // The first argument to getHistoryById is null, so this lookup goes by vid alone, while
        // findHistory looks up by cid.
        return DataObjectConverter.toKTHistoryInfo(HistoryManagerHelper.getHistoryById(null, vid));
    }

    @Override
    public KTHistoryInfo findHistory(String cid) {
        return DataObjectConverter.toKTHistoryInfo(HistoryManagerHelper.getHistory(cid));
    }

    @Override
    public void setHistory(List<KTHistoryInfo> histories, boolean syncOnce) {
        // Null or empty input reaches deleteHistoryList as null, not an empty list. Entries that convert
        // to null are dropped.
        List<HistoryInfo> historyInfos = null;

        if (histories != null && !histories.isEmpty()) {
            historyInfos = new ArrayList<>();
            for(KTHistoryInfo ktHistoryInfo: histories) {
                HistoryInfo historyInfo = DataObjectConverter.toHistoryInfo(ktHistoryInfo);
                if (historyInfo != null) {
                    historyInfos.add(historyInfo);
                }
            }
        }

        HistoryManagerHelper.deleteHistoryList(historyInfos, syncOnce);
    }

    @Override
    public void queryHistory(PlayerCallback callback) {
        // The callback is only handed to registerObserver; any result reaches the caller through
        // that callback, not through a return value.
        HistoryManagerHelper.registerObserver(callback);
    }

    @Override
    public List<KTHistoryInfo> getAllHistory() {
        // The result is null, not an empty list, when the helper returns null or no entries, so
        // callers must check for null.
        List<HistoryInfo> historyInfos = HistoryManagerHelper.getAllHistory();
        List<KTHistoryInfo> ktHistoryInfos = null;
        if (historyInfos != null && !historyInfos.isEmpty()) {
            ktHistoryInfos = new ArrayList<>();
            for(HistoryInfo historyInfo: historyInfos) {
                KTHistoryInfo ktHistoryInfo = DataObjectConverter.toKTHistoryInfo(historyInfo);
                if (ktHistoryInfo != null) {
                    ktHistoryInfos.add(ktHistoryInfo);
                }
            }
        }
        return ktHistoryInfos;
    }

    @Override
    public void load() {
        HistoryManagerHelper.reloadHistory();
    }

    @Override
    public void setSyncEnabled(boolean enable) {
        HistoryManagerHelper.clearHistory(enable);
    }

    @Override
    public void sync() {
        HistoryManagerHelper.syncHistory();
    }

    @Override
    public void addListener(IKTHistoryUpdatedListener listener) {
        HistoryManagerHelper.addUpdateListener(listener);
    }

    @Override
    public void removeListener(IKTHistoryUpdatedListener listener) {
        HistoryManagerHelper.removeUpdateListener(listener);
    }

    @Override
    public void syncOnLogin() {
        // syncOnLogin reloads history the same way load does; it does not call sync.
        HistoryManagerHelper.reloadHistory();
    }

    @Override
    public void clearOnLogout(boolean clearCloud) {
        // The sync timer is stopped before the clear here. clearAllHistory performs the same clear
        // without stopping the timer.
        HistoryManager.getInstance().stopSyncTimer();
        HistoryManager.getInstance().clearHistory(clearCloud);
    }

    @Override
    public KTVideoInfo getVideoInfo(String cid) {
        return findHistory(cid);
    }

    @Override
    public void save(KTHistoryInfo history) {
        addHistory(history);
    }

    @Override
    public List<KTHistoryInfo> getHistoryList() {
        return getAllHistory();
    }

    @Override
    public void registerCallback(PlayerCallback callback) {
        queryHistory(callback);
    }

    @Override
    public void addHistoryListener(IKTHistoryUpdatedListener listener) {
        addListener(listener);
    }

    @Override
    public void removeHistoryListener(IKTHistoryUpdatedListener listener) {
        removeListener(listener);
    }

    @Override
    public void registerListener(IKTHistoryUpdatedListener listener) {
        addListener(listener);
    }

    @Override
    public void unregisterListener(IKTHistoryUpdatedListener listener) {
        removeListener(listener);
    }

    @Override
    public void refresh() {
        sync();
    }

    @Override
    public void refreshHistory() {
        sync();
    }

    @Override
    public void loadHistory() {
        sync();
    }

    @Override
    public void requestHistory() {
        sync();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // setEnabled is an alias and takes the same path as setSyncEnabled.
        setSyncEnabled(enabled);
    }

    @Override
    public void clearAllHistory(boolean clearCloud) {
        HistoryManager.getInstance().clearHistory(clearCloud);
    }

    @Override
    public void deleteHistory(List<KTHistoryInfo> histories, boolean deleteCloud) {
        // Unlike setHistory, this always passes a list, which is empty for null input. It goes to
        // HistoryManager directly rather than through HistoryManagerHelper.
        List<HistoryInfo> historyInfos = new ArrayList<>();
        if (histories != null) {
            for (KTHistoryInfo ktHistoryInfo : histories) {
                HistoryInfo historyInfo = DataObjectConverter.toHistoryInfo(ktHistoryInfo);
                if (historyInfo != null) {
                    historyInfos.add(historyInfo);
                }
            }
        }
        HistoryManager.getInstance().deleteHistoryList(historyInfos, deleteCloud);
    }
}
