/*
 * Keeps the local play-history store and the cloud copy in step, and tells listeners about every
 * change. Public entry points check their input on the caller's thread and then hand the work to
 * one single-thread executor, so all reads and writes to historyDao run one at a time. Network
 * callbacks arrive on other threads and hop back onto that executor before they touch the store.
 * Listener notifications are posted to the main thread, and each listener list is guarded by its
 * own lock. A repeating task on the work handler pulls the cloud list and merges it into the
 * store.
 */
package com.tencent.smartscreen.video.history;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.net.NetworkManager;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqlivetv.base.utils.CollectionUtils;
import com.tencent.qqlivetv.base.utils.DebugConfig;
import com.tencent.qqlivetv.base.utils.HandlerUtils;
import com.tencent.smartscreen.video.account.AccountConfig;
import com.tencent.smartscreen.video.api.IKTHistoryUpdatedListener;
import com.tencent.smartscreen.video.api.KTHistoryInfo;
import com.tencent.smartscreen.video.api.PlayerCallback;
import com.tencent.smartscreen.video.api.VideoListPage;
import com.tencent.smartscreen.video.cloud.FailureInfo;
import com.tencent.smartscreen.video.cloud.ResponseCallback;
import com.tencent.smartscreen.video.cloud.SuccessInfo;
import com.tencent.smartscreen.video.config.item.HistoryRecordConfig;
import com.tencent.smartscreen.video.data.bo.CoverInfo;
import com.tencent.smartscreen.video.data.bo.OttTagImage;
import com.tencent.smartscreen.video.data.bo.SubVideoDataItem;
import com.tencent.smartscreen.video.data.po.HistoryInfo;
import com.tencent.smartscreen.video.utils.DataObjectConverter;
import com.tencent.smartscreen.video.utils.VideoInfoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Only reachable through getInstance; the constructor is private, so every caller shares one
 * store, one executor and one sync timer.
 */
class HistoryManager {
    private static final String TAG = "HistoryManager";
    /**
     * Local store wrapper. Only code running on the executor writes through it, apart from the
     * read-only lookups and paging calls that callers make directly.
     */
    private final HistoryCacheFactory historyDao;
    /**
     * Single worker thread named "history-single". Because it has one thread, history writes
     * queued from API calls, cloud callbacks and the sync timer run in the order they were queued.
     */
    private final ExecutorService executor;
    private final Object updatedListenersLock = new Object();
    private final List<IKTHistoryUpdatedListener> updatedListeners = new ArrayList<>();
    /**
     * Volatile so that registerHistoryInitedListener, running on any thread, sees the flag set by
     * markInitedAndNotify on the executor.
     */
    private volatile boolean initialized = false;
    private final Object initedListenersLock = new Object();
    private final List<PlayerCallback> initedListeners = new ArrayList<>();
    /**
     * Cloud side of history: query, add, bulk add, delete and clean, each reporting through a
     * ResponseCallback.
     */
    private final HistoryCloudFactory cloudHistoryService;
    // 每15分钟定时从云端同步历史记录
    private final Runnable syncRunnable = new Runnable() {
        private void runSync() {
            syncHistoryToLocal();
        }

        @Override
        public void run() {
            // Reposts itself before doing any work, so the 900000 ms period keeps running even if
            // one sync fails. Removing the pending post through stopSyncTimer is the only way to
            // end the cycle.
            HandlerUtils.getWorkHandler().postDelayed(syncRunnable, 900000L);
            executor.execute(this::runSync);
        }
    };

    /**
     * Lazily filled by isPositionValid from HistoryRecordConfig. Zero means not loaded yet, and
     * the config is read again on the next call.
     */
    private long recordInterval;
    private long recordValidPosition;

    /**
     * Receives cover metadata asked for by fetchVideoInfo and moves the merge onto the executor.
     * On failure it only logs, and no listener hears about it.
     */
    private final ResponseCallback<CoverInfo> coverInfoCallback = new ResponseCallback<CoverInfo>() {
        private void handleSuccess(final SuccessInfo<CoverInfo> successInfo) {
            updateCoverInfo(successInfo.items);
        }

        @Override
        public void onSuccess(final SuccessInfo<CoverInfo> successInfo) {
            executor.execute(() -> handleSuccess(successInfo));
        }

        @Override
        public void onFailure(final FailureInfo failureInfo) {
            KTLog.e(TAG, "cover info failure errCode=" + failureInfo.code + ", errMsg=" + failureInfo.message);
        }
    };

    /**
     * Same pattern as coverInfoCallback, for metadata of single videos that have no cover id.
     */
    private final ResponseCallback<SubVideoDataItem> singleVideoCallback = new ResponseCallback<SubVideoDataItem>() {
        private void handleSuccess(final SuccessInfo<SubVideoDataItem> successInfo) {
            updateSingleVideoInfo(successInfo.items);
        }

        @Override
        public void onSuccess(final SuccessInfo<SubVideoDataItem> successInfo) {
            executor.execute(() -> handleSuccess(successInfo));
        }

        @Override
        public void onFailure(final FailureInfo failureInfo) {
            KTLog.e(TAG, "Single Video Info failure errCode=" + failureInfo.code + ", errMsg=" + failureInfo.message);
        }
    };

    /**
     * The holder class is loaded only on the first call, so the JVM's class initialisation builds
     * the instance lazily and exactly once.
     */
    public static HistoryManager getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final HistoryManager instance = new HistoryManager();
    }

    /**
     * An empty cloud list makes deleteCloudStoredHistory drop every record marked storeType 1, the
     * value addHistoryToCloud sets after a successful upload. Records never uploaded stay. Login
     * is checked again here because the query may finish after the session has expired.
     */
    private void handleSyncToLocalSuccess(List<HistoryInfo> cloudHistoryList) {
        if (CollectionUtils.isListEmpty(cloudHistoryList)) {
            KTLog.e(TAG, "handleSyncHistoryToLocalSuccess fail: cloudHistoryList is empty");
            deleteCloudStoredHistory();
            return;
        }
        List<HistoryInfo> localHistoryList = getLocalHistoryList();
        KTLog.i(TAG, "cloudHistoryList.size=" + cloudHistoryList.size() 
                + ", localHistoryList.size=" + (localHistoryList != null ? localHistoryList.size() : 0));
        if (!AccountConfig.isLoginExpired()) {
            mergeHistoryToLocal(cloudHistoryList, localHistoryList);
        } else {
            KTLog.i(TAG, "syncHistoryToLocal onSuccess but login expired");
        }
    }

    private void addHistoryInternal(HistoryInfo historyInfo, boolean saveToCloud) {
        saveHistory(historyInfo, saveToCloud);
    }

    private void cleanHistoryInternal(boolean cleanCloud) {
        cleanHistory(cleanCloud);
    }

    private void deleteHistoryInternal(List historyList, boolean deleteCloud) {
        deleteHistory(historyList, deleteCloud);
    }

    /**
     * Runs on the executor, so any history task queued before initHistory has finished before
     * listeners hear that history is ready.
     */
    private void markInitedAndNotify() {
        initialized = true;
        notifyHistoryInitedAsync();
    }

    /**
     * Holds the lock while it calls out, so a listener that registers from inside onResult
     * re-enters the same lock on the same thread and does not deadlock.
     */
    private void notifyHistoryInited() {
        synchronized (initedListenersLock) {
            for (PlayerCallback listener : initedListeners) {
                listener.onResult(true);
            }
        }
    }

    private void notifyHistoryFailure(IKTHistoryUpdatedListener.KTHistoryAction action, boolean fromCloud, int errorCode, String errorMessage) {
        synchronized (updatedListenersLock) {
            for (IKTHistoryUpdatedListener listener : updatedListeners) {
                listener.onHistoryUpdated(action, fromCloud, errorCode, errorMessage);
            }
        }
    }

    /**
     * Called only through notifyHistoryUpdated, so listeners always receive onHistoryChanged on
     * the main thread.
     */
    private void notifyHistoryAction(IKTHistoryUpdatedListener.KTHistoryAction updateAction) {
        synchronized (updatedListenersLock) {
            for (IKTHistoryUpdatedListener listener : updatedListeners) {
                listener.onHistoryChanged(updateAction);
            }
        }
    }

    /**
     * Two-way merge keyed by cover id, or by vid when there is no cover id. For example, local {A,
     * B} and cloud {B, C} give: A is deleted locally, B gets cloud values merged in, and C is
     * added. Listeners hear HISTORY_UPDATE only when something changed.
     */
    private void mergeHistoryToLocal(final List<HistoryInfo> cloudList, final List<HistoryInfo> localList) {
        // The full diff runs unless the cloud list has entries and the local list is empty. That
        // case skips the diff and bulk-adds the cloud list below.
        if (cloudList == null || cloudList.size() <= 0 || (localList != null && localList.size() > 0)) {
            Map<String, HistoryInfo> cloudMap = new HashMap<>();
            putListToMap(cloudList, cloudMap);
            HashMap<String, HistoryInfo> localMap = new HashMap<>();
            putListToMap(localList, localMap);
            List<HistoryInfo> onlyLocalHistory = new ArrayList<>();
            List<HistoryInfo> onlyUpdateHistory = new ArrayList<>();
            // Leaves in cloudMap only the keys that local does not have. That is why the code
            // below treats what remains as cloud-only.
            classifyHistoryDiff(cloudMap, localMap, onlyLocalHistory, onlyUpdateHistory);
            List<HistoryInfo> onlyCloudHistory = null;
            // filterCloudOnlyHistory checks the store once more by id, so a cloud entry keyed by
            // vid whose cover already exists locally is not added twice.
            if (!cloudMap.isEmpty()) {
                onlyCloudHistory = filterCloudOnlyHistory(cloudMap);
                addHistoryToLocal(onlyCloudHistory);
            }
            KTLog.i(TAG, "mergeHistoryToLocal onlyLocalHistory=" + onlyLocalHistory.size()
                    + ", onlyUpdateHistory=" + onlyUpdateHistory.size()
                    + ", onlyCloudHistory=" + (onlyCloudHistory != null ? onlyCloudHistory.size() : 0));
            if (!onlyLocalHistory.isEmpty()) {
                historyDao.deleteList(onlyLocalHistory);
            }
            if (!onlyUpdateHistory.isEmpty()) {
                historyDao.updateList(onlyUpdateHistory);
            }
            // An empty merge posts nothing, so a 15-minute sync with no differences does not make
            // listeners refresh.
            if ((onlyCloudHistory != null && onlyCloudHistory.size() > 0) || onlyLocalHistory.size() > 0
                    || onlyUpdateHistory.size() > 0) {
                notifyHistoryUpdated(IKTHistoryUpdatedListener.KTHistoryAction.HISTORY_UPDATE);
            }
            return;
        }
        KTLog.i(TAG, "mergeHistoryToLocal local empty so add immediate");
        // Fast path for an empty local store. Cloud entries with neither a cover id nor a vid are
        // dropped, the same rule putListToMap and filterCloudOnlyHistory apply, and HISTORY_UPDATE
        // is always posted.
        List<HistoryInfo> fcList = new ArrayList<>();
        for (HistoryInfo info : cloudList) {
            if (!(TextUtils.isEmpty(info.cCoverId) && TextUtils.isEmpty(info.vVid))) {
                fcList.add(info);
            }
        }
        addHistoryToLocal(fcList);
        notifyHistoryUpdated(IKTHistoryUpdatedListener.KTHistoryAction.HISTORY_UPDATE);
    }

    private void notifyHistoryInitedAsync() {
        HandlerUtils.postToMain(() -> notifyHistoryInited());
    }

    /**
     * fromCloud tells listeners whether the error came from a cloud request (true) or from local
     * checks and metadata lookups (false).
     */
    private void postHistoryFailure(IKTHistoryUpdatedListener.KTHistoryAction updateAction, boolean fromCloud, int errorCode, String errorMessage) {
        HandlerUtils.postToMain(() -> notifyHistoryFailure(updateAction, fromCloud, errorCode, errorMessage));
    }

    private void notifyHistoryUpdated(IKTHistoryUpdatedListener.KTHistoryAction updateAction) {
        KTLog.i(TAG, "notifyHistoryUpdated action=" + updateAction);
        HandlerUtils.postToMain(() -> notifyHistoryAction(updateAction));
    }

    /**
     * A record with a cover id is keyed by it, even if it also has a vid; a record with neither id
     * is skipped. When two records share a key, the later one replaces the earlier one in the map.
     */
    private void putListToMap(final List<HistoryInfo> list, final Map<String, HistoryInfo> outMap) {
        if (CollectionUtils.isListEmpty(list)) {
            KTLog.e(TAG, "putListToMapWithHistoryInfo fail: historyList is empty");
            return;
        }
        for (HistoryInfo info : list) {
            if (!TextUtils.isEmpty(info.cCoverId)) {
                outMap.put(info.cCoverId, info);
            } else if (!TextUtils.isEmpty(info.vVid)) {
                outMap.put(info.vVid, info);
            }
        }
    }

    /**
     * Uploads the whole local list, then starts the periodic pull from the cloud. The timer also
     * starts when there is nothing to upload, but not when the upload fails.
     */
    private void syncHistoryToCloud() {
        if (AccountConfig.isLoginExpired()) {
            KTLog.i(TAG, "syncHistoryToCloud LoginModule.isLoginNotExpired() false");
            return;
        }
        KTLog.i(TAG, "syncHistoryToCloud start");
        List<HistoryInfo> localHistoryList = getLocalHistoryList();
        if (CollectionUtils.isListEmpty(localHistoryList)) {
            KTLog.i(TAG, "syncHistoryToCloud localHistoryList empty");
            startSyncTimer();
            return;
        }
        cloudHistoryService.addListWithCallback(localHistoryList, new ResponseCallback<HistoryInfo>() {
            @Override
            public void onSuccess(final SuccessInfo<HistoryInfo> successInfo) {
                KTLog.i(TAG, "syncHistoryToCloud success");
                // startSyncTimer posts syncRunnable right away, so the first pull happens just
                // after the upload, not 15 minutes later.
                startSyncTimer();
                KTLog.i(TAG, "syncHistoryToCloud end");
            }

            @Override
            public void onFailure(final FailureInfo failureInfo) {
                KTLog.e(TAG, "syncHistoryToCloud failure errCode=" + failureInfo.code + ", errMsg=" + failureInfo.message);
                postHistoryFailure(IKTHistoryUpdatedListener.KTHistoryAction.HISTORY_SYNC, true, failureInfo.code,
                        failureInfo.message);
            }
        });
    }

    /**
     * Runs on the executor from syncRunnable. With no network it just returns, and the timer keeps
     * ticking. With an expired login it stops the timer until startSyncTimer is called again.
     */
    private void syncHistoryToLocal() {
        if (!NetworkManager.getInstance(AppContext.getContext()).isNetworkConnected()) {
            KTLog.e(TAG, "syncHistoryToLocalTime fail: network is not connected");
            return;
        }
        if (AccountConfig.isLoginExpired()) {
            KTLog.i(TAG, "syncHistoryToLocalTime LoginModule.isLoginNotExpired() false");
            stopSyncTimer();
            return;
        }
        KTLog.i(TAG, "syncHistoryToLocal start");
        //拉取所有的历史记录 并反馈
        cloudHistoryService.queryList(0, 0, new ResponseCallback<HistoryInfo>() {
            private void handleSuccess(final SuccessInfo<HistoryInfo> successInfo) {
                handleSyncToLocalSuccess(successInfo.items);
            }

            @Override
            public void onSuccess(final SuccessInfo<HistoryInfo> successInfo) {
                // The query callback may arrive on a network thread, so the merge is queued on the
                // executor to keep store access on one thread.
                executor.execute(() -> handleSuccess(successInfo));
            }

            @Override
            public void onFailure(final FailureInfo failureInfo) {
                KTLog.e(TAG, "syncHistoryToLocal failure errCode=" + failureInfo.code + ", errMsg=" + failureInfo.message);
                postHistoryFailure(IKTHistoryUpdatedListener.KTHistoryAction.HISTORY_SYNC, true, failureInfo.code, failureInfo.message);
            }
        });
    }


    /**
     * Runs on the executor. Each cover is matched to its local record by cover id, and only
     * records that VideoInfoUtils.mergeCoverInfo reports as changed are written back, in one
     * batch.
     */
    private void updateCoverInfo(final List<CoverInfo> coverList) {
        if (CollectionUtils.isListEmpty(coverList)) {
            KTLog.e(TAG, "updateCoverInfo fail: coverList is empty");
            return;
        }

        List<HistoryInfo> refreshHistoryList = new ArrayList<>();
        for (int i = 0; i < coverList.size(); i++) {
            CoverInfo coverInfo = coverList.get(i);
            if (TextUtils.isEmpty(coverInfo.coverId)) {
                continue;
            }
            HistoryInfo videoInfo = getHistoryByCoverId(coverInfo.coverId);
            if (videoInfo == null) {
                continue;
            }
            if (VideoInfoUtils.mergeCoverInfo(coverInfo, videoInfo)) {
                refreshHistoryList.add(videoInfo);
            }
            // Builds the debug line only when debugging is on, so release builds skip the string
            // work for each cover.
            if (DebugConfig.debugEnabled) {
                StringBuilder builder = new StringBuilder();
                builder.append("updateCoverInfo");
                builder.append(" coverId=");
                builder.append(videoInfo.cCoverId);
                builder.append(", vVid=");
                builder.append(videoInfo.vVid);
                builder.append(", cTitle=");
                builder.append(videoInfo.cTitle);
                builder.append(", cPublishDate=");
                builder.append(videoInfo.cPublishDate);
                builder.append(", cPicUrl=");
                builder.append(videoInfo.cPicUrl);
                builder.append(", cPic3Url=");
                builder.append(videoInfo.cPic3Url);
                List<OttTagImage> ottTags = videoInfo.ottTags;
                if (ottTags != null && ottTags.size() > 0) {
                    builder.append(", tagId=");
                    builder.append(videoInfo.ottTags.get(0).tagId);
                }
                KTLog.d(TAG, builder.toString());
            }
        }

        KTLog.i(TAG, "updateCoverInfo refreshHistoryList size=" + refreshHistoryList.size());
        if (refreshHistoryList.size() > 0) {
            historyDao.updateList(refreshHistoryList);
        }
    }

    /**
     * Asks for metadata by cover id when there is one, otherwise by vid. In the vid branch the
     * cover id passed on is empty. The reply comes back through coverInfoCallback or
     * singleVideoCallback.
     */
    private void fetchVideoInfo(final HistoryInfo historyInfo) {
        if (!TextUtils.isEmpty(historyInfo.cCoverId)) {
            CoverInfoManager.requestCoverInfo(historyInfo.cCoverId, coverInfoCallback);
        } else if (!TextUtils.isEmpty(historyInfo.vVid)) {
            SingleVideoInfoManager.requestSingleVideoInfo(historyInfo.cCoverId, historyInfo.vVid, singleVideoCallback);
        }
    }

    private void updateSingleVideoInfo(final List<SubVideoDataItem> videoList) {
        if (CollectionUtils.isListEmpty(videoList)) {
            KTLog.e(TAG, "updateSingleVideoInfo fail: videoList is empty");
            return;
        }
        List<HistoryInfo> refreshHistoryList = new ArrayList<>();
        for (SubVideoDataItem videoItem : videoList) {
            // Passing an empty cover id makes getHistoryByCoverIdOrVid look the record up by vid
            // only.
            HistoryInfo info = getHistoryByCoverIdOrVid("", videoItem.vid);
            if (info == null) {
                continue;
            }
            if (VideoInfoUtils.updateFromSubVideoItem(videoItem, info)) {
                refreshHistoryList.add(info);
            }
        }
        KTLog.i(TAG, "updateSingleVideoInfo refreshHistoryList size:" + refreshHistoryList.size());
        if (refreshHistoryList.size() > 0) {
            historyDao.updateList(refreshHistoryList);
        }
    }

    /**
     * Runs on the executor. The fast path applies only when a stored record matches and has the
     * same vid. A stored record for the same cover but another vid, such as a new episode, goes
     * through recordHistory, which fetches video details first.
     */
    private void saveHistory(final HistoryInfo historyInfo, final boolean saveToCloud) {
        HistoryInfo localInfo = getHistoryByCoverIdOrVid(historyInfo.cCoverId, historyInfo.vVid);
        // 本地已记录
        if (localInfo != null && TextUtils.equals(localInfo.vVid, historyInfo.vVid)) {
            // The incoming values are merged into the stored record, and that stored record is the
            // object that gets persisted and uploaded.
            VideoInfoUtils.mergeVideoInfo(historyInfo, localInfo);
            historyDao.update(localInfo);
            notifyHistoryUpdated(IKTHistoryUpdatedListener.KTHistoryAction.HISTORY_UPDATE);
            fetchVideoInfo(historyInfo);
            if (saveToCloud && !AccountConfig.isLoginExpired()) {
                addHistoryToCloud(localInfo);
            }
            return;
        }
        // 本地未记录
        recordHistory(historyInfo, saveToCloud);
    }

    /**
     * On success the record is marked storeType 1 and saved again on the executor. That mark is
     * what deleteCloudStoredHistory later matches on.
     */
    private void addHistoryToCloud(final HistoryInfo historyInfo) {
        cloudHistoryService.addWithCallback(historyInfo, new ResponseCallback<HistoryInfo>() {
            private void updateLocalHistory(final HistoryInfo historyInfo) {
                historyDao.update(historyInfo);
            }

            @Override
            public void onSuccess(final SuccessInfo<HistoryInfo> successInfo) {
                KTLog.i(TAG, "addHistory success");
                historyInfo.storeType = 1;
                executor.execute(() -> updateLocalHistory(historyInfo));
            }

            @Override
            public void onFailure(final FailureInfo failureInfo) {
                KTLog.e(TAG, "addHistory failure errCode=" + failureInfo.code + ", errMsg=" + failureInfo.message);
                postHistoryFailure(IKTHistoryUpdatedListener.KTHistoryAction.HISTORY_ADD, true, failureInfo.code,
                        failureInfo.message);
            }
        });
    }


    /**
     * addImmediate is used for batches pulled from the cloud. Single local plays go through add
     * instead.
     */
    private void addHistoryToLocal(List<HistoryInfo> onlyCloudHistory) {
        if (CollectionUtils.isListEmpty(onlyCloudHistory)) {
            KTLog.e(TAG, "addHistoryToLocal fail: onlyCloudHistory is empty");
            return;
        }

        historyDao.addImmediate(onlyCloudHistory);
    }

    /**
     * Loads the thresholds once they are needed and caches them. validPosition is clamped so it
     * never exceeds interval, for example config 20 and 30 gives a threshold of 20. With no config
     * the values are 15 and 10. A vTime of "12" passes a threshold of 10, and an empty vTime
     * counts as 0. A vTime that is not a number makes Long.parseLong throw NumberFormatException.
     */
    private boolean isPositionValid(HistoryInfo historyInfo) {
        if (recordInterval <= 0 || recordValidPosition <= 0) {
            HistoryRecordConfig historyRecordConfig = HistoryRecordConfig.getData();
            if (historyRecordConfig != null) {
                if (historyRecordConfig.recordInterval > 0) {
                    recordInterval = historyRecordConfig.recordInterval;
                }
                if (historyRecordConfig.recordValidPosition > 0) {
                    recordValidPosition = historyRecordConfig.recordValidPosition;
                }
                if (recordValidPosition > recordInterval) {
                    recordValidPosition = recordInterval;
                }
            } else {
                recordInterval = 15;
                recordValidPosition = 10;
            }
        }
        return (!TextUtils.isEmpty(historyInfo.vTime) ? Long.parseLong(historyInfo.vTime) : 0) >= recordValidPosition;
    }

    /**
     * Checks with the video info service before saving. A missing item or a video flagged as not
     * recordable stops the save. The store is looked up again inside saveRecordedHistory because
     * another task may have saved the same title while the request was in flight.
     */
    private void recordHistory(final HistoryInfo historyInfo, final boolean saveToCloud) {
        SingleVideoInfoManager.requestSingleVideoInfo(historyInfo.cCoverId, historyInfo.vVid, new ResponseCallback<SubVideoDataItem>() {
            private void saveRecordedHistory(final HistoryInfo historyInfo, final boolean saveToCloud) {
                HistoryInfo localInfo = getHistoryByCoverIdOrVid(historyInfo.cCoverId, historyInfo.vVid);
                // 本地已记录
                if (localInfo != null) {
                    VideoInfoUtils.mergeVideoInfo(historyInfo, localInfo);
                    historyDao.update(localInfo);
                    notifyHistoryUpdated(IKTHistoryUpdatedListener.KTHistoryAction.HISTORY_UPDATE);
                } else {
                    // 本地未记录
                    historyDao.add(historyInfo);
                    notifyHistoryUpdated(IKTHistoryUpdatedListener.KTHistoryAction.HISTORY_ADD);
                }
                fetchVideoInfo(historyInfo);
                if (saveToCloud && !AccountConfig.isLoginExpired()) {
                    addHistoryToCloud(localInfo != null ? localInfo : historyInfo);
                }
            }

            @Override
            public void onSuccess(final SuccessInfo<SubVideoDataItem> successInfo) {
                // Codes -3 and -6 are reported with fromCloud false, since the failure comes from
                // the metadata lookup and not from the history service.
                if (successInfo.items == null || successInfo.items.size() <= 0) {
                    KTLog.e(TAG, "record history fail: objList is empty");
                    postHistoryFailure(IKTHistoryUpdatedListener.KTHistoryAction.HISTORY_ADD, false, -3, "get video info failure");
                    return;
                }
                SubVideoDataItem videoDataItem = successInfo.items.get(0);
                // The title is copied before the recordable check, so the caller's object keeps
                // the title even when the save is refused.
                historyInfo.vTitle = videoDataItem.title;
                if (!videoDataItem.recordHistory) {
                    KTLog.e(TAG, "record history fail: it can't be record");
                    postHistoryFailure(IKTHistoryUpdatedListener.KTHistoryAction.HISTORY_ADD, false, -6, "this video can not be record");
                    return;
                }
                // A non-numeric cType makes Integer.parseInt throw here, on the callback thread.
                // An empty cType counts as 0, which skips episode parsing.
                int cType = TextUtils.isEmpty(historyInfo.cType) ? 0 : Integer.parseInt(historyInfo.cType);
                // 对这几种类型，从标题"_"后的数字解析集数
                if (!TextUtils.isEmpty(videoDataItem.title) && (cType == 2 || cType == 3
                        || cType == 106)) {
                    // For example, the title "Show_12" splits into ["Show", "12"], so cEpisode
                    // becomes "12". With "Show_Part" the second piece is not numeric, and cEpisode
                    // keeps its old value.
                    String[] titles = videoDataItem.title.split("_");
                    if (titles.length > 1 && VideoInfoUtils.isNumeric(titles[1])) {
                        historyInfo.cEpisode = titles[1];
                    }
                }
                // The store write goes back onto the executor so it runs in order with the other
                // history tasks.
                executor.execute(() -> saveRecordedHistory(historyInfo, saveToCloud));
            }

            @Override
            public void onFailure(final FailureInfo failureInfo) {
                KTLog.e(TAG, "record history failure errCode=" + failureInfo.code + ", errMsg=" + failureInfo.message);
                postHistoryFailure(IKTHistoryUpdatedListener.KTHistoryAction.HISTORY_ADD, false, failureInfo.code, failureInfo.message);
            }
        });
    }


    /**
     * The local store is cleared and listeners are told before the cloud call. If the cloud clean
     * fails, the local data stays cleared and only a failure notification is posted.
     */
    private void cleanHistory(final boolean cleanCloud) {
        historyDao.clean();
        notifyHistoryUpdated(IKTHistoryUpdatedListener.KTHistoryAction.HISTORY_CLEAN);
        if (cleanCloud && !AccountConfig.isLoginExpired()) {
            cloudHistoryService.cleanWithCallback(new ResponseCallback<HistoryInfo>() {
                @Override
                public void onSuccess(final SuccessInfo<HistoryInfo> successInfo) {
                    KTLog.i(TAG, "cleanHistory success");
                }

                @Override
                public void onFailure(final FailureInfo failureInfo) {
                    KTLog.i(TAG, "cleanHistory failure errCode=" + failureInfo.code + ", errMsg=" + failureInfo.message);
                    postHistoryFailure(IKTHistoryUpdatedListener.KTHistoryAction.HISTORY_CLEAN, true, failureInfo.code,
                            failureInfo.message);
                }
            });
        }
    }


    /**
     * Same order as cleanHistory: local delete and notification come first, and a cloud failure
     * does not restore the deleted records.
     */
    private void deleteHistory(List<HistoryInfo> historyList, final boolean deleteCloud) {
        historyDao.deleteList(historyList);
        notifyHistoryUpdated(IKTHistoryUpdatedListener.KTHistoryAction.HISTORY_DELETE);
        if (deleteCloud && !AccountConfig.isLoginExpired()) {
            cloudHistoryService.deleteListWithCallback(historyList, new ResponseCallback<HistoryInfo>() {
                @Override
                public void onSuccess(final SuccessInfo<HistoryInfo> successInfo) {
                    KTLog.i(TAG, "deleteHistoryList success");
                }

                @Override
                public void onFailure(final FailureInfo failureInfo) {
                    KTLog.i(TAG, "deleteHistoryList failure errCode=" + failureInfo.code + ", errMsg=" + failureInfo.message);
                    postHistoryFailure(IKTHistoryUpdatedListener.KTHistoryAction.HISTORY_DELETE, true, failureInfo.code,
                            failureInfo.message);
                }
            });
        }
    }


    private void deleteCloudStoredHistory() {
        historyDao.deleteByStoreType(1);
        notifyHistoryUpdated(IKTHistoryUpdatedListener.KTHistoryAction.HISTORY_UPDATE);
    }

    /**
     * Returns null only for an empty map. Otherwise it returns a list, which may be empty, of
     * records that have at least one id and that a store lookup does not find.
     */
    private List<HistoryInfo> filterCloudOnlyHistory(final Map<String, HistoryInfo> cloudMap) {
        if (CollectionUtils.isMapEmpty(cloudMap)) {
            KTLog.e(TAG, "filterCloudAlreadyExistHistory fail: cloudMap is empty");
            return null;
        }
        List<HistoryInfo> onlyCloudList = new ArrayList<>();
        for (Map.Entry<String, HistoryInfo> entry : cloudMap.entrySet()) {
            HistoryInfo historyInfo = entry.getValue();
            // 没有videoID也没有coverId
            if (TextUtils.isEmpty(historyInfo.cCoverId) && TextUtils.isEmpty(historyInfo.vVid)) {
                continue;
            }
            // 本地缓存没有的才添加
            if (getHistoryByCoverIdOrVid(historyInfo.cCoverId, historyInfo.vVid) == null) {
                onlyCloudList.add(historyInfo);
            }
        }
        return onlyCloudList;
    }


    /**
     * Fills the two output lists and removes matched keys from cloudMap, so the caller must pass
     * mutable maps and lists and then use cloudMap as the set of keys found only in the cloud. An
     * empty local map leaves everything untouched.
     */
    private void classifyHistoryDiff(final Map<String, HistoryInfo> cloudMap, final Map<String, HistoryInfo> localMap,
                                     final List<HistoryInfo> onlyLocalHistory, final List<HistoryInfo> onlyUpdateHistory) {
        if (CollectionUtils.isMapEmpty(localMap)) {
            KTLog.e(TAG, "filterCloudAndLocalToList fail: localMap is empty");
            return;
        }
        for (Map.Entry<String, HistoryInfo> entry : localMap.entrySet()) {
            String key = entry.getKey();
            HistoryInfo localValue = entry.getValue();
            HistoryInfo cloudValue = cloudMap.get(key);
            if (cloudValue == null) {
                // 云端没有只删除本地
                onlyLocalHistory.add(localValue);
            } else {
                // 云端有更新本地
                if (VideoInfoUtils.mergeVideoInfo(cloudValue, localValue)) {
                    // A local record is written back only when the merge reports a change, which
                    // avoids rewriting identical rows on every sync.
                    onlyUpdateHistory.add(localValue);
                }
                // 清楚缓存，剩下的就是该添加到本地缓存
                cloudMap.remove(key);
            }
        }
    }

    /**
     * Only the holder creates the instance. The store is built on top of the database wrapper, and
     * one executor serves all history work.
     */
    private HistoryManager() {
        HistoryDatabaseFactory historyDatabase = new HistoryDatabaseFactory();
        historyDao = new HistoryCacheFactory(historyDatabase);
        cloudHistoryService = new HistoryCloudFactory();
        executor = ThreadPools.createSingleThreadExecutor("history-single");
    }

    public void startCloudSyncAsync() {
        executor.execute(this::syncHistoryToCloud);
    }

    /**
     * Removing the callback first keeps one chain of syncRunnable posts, even if start is called
     * several times.
     */
    public void startSyncTimer() {
        HandlerUtils.getWorkHandler().removeCallbacks(syncRunnable);
        HandlerUtils.getWorkHandler().post(syncRunnable);
    }

    public void stopSyncTimer() {
        HandlerUtils.getWorkHandler().removeCallbacks(syncRunnable);
    }

    public int count() {
        return historyDao.count();
    }

    public List<HistoryInfo> getLocalHistoryList() {
        return historyDao.list(0, 0);
    }

    /**
     * The total comes from a separate count() call, not from the page size. Null entries on the
     * page are skipped, so a page may hold fewer items than pageSize.
     */
    public VideoListPage<KTHistoryInfo> getHistoryPage(int pageIndex, int pageSize) {
        List<KTHistoryInfo> ktHistories = new ArrayList<>();
        List<HistoryInfo> list = historyDao.list(pageIndex, pageSize);
        if (!CollectionUtils.isListEmpty(list)) {
            for (HistoryInfo historyInfo : list) {
                if (historyInfo == null) {
                    continue;
                }
                ktHistories.add(DataObjectConverter.toKTHistoryInfo(historyInfo));
            }
        }
        return new VideoListPage.VideoListPageBuilder<KTHistoryInfo>()
                .setPageIndex(pageIndex)
                .setPageSize(pageSize)
                .setTotalCount(historyDao.count())
                .setVideos(ktHistories)
                .build();
    }

    /**
     * Each call notifies every registered inited listener again.
     */
    public void initHistory() {
        executor.execute(this::markInitedAndNotify);
    }

    public void registerHistoryInitedListener(PlayerCallback listener) {
        if (listener == null) {
            KTLog.e(TAG, "registerHistoryInitedListener fail, listener is null");
            return;
        }
        synchronized (initedListenersLock) {
            if (!initedListeners.contains(listener)) {
                initedListeners.add(listener);
            }
        }
        // A listener that registers after initialisation is still told, through its own post to
        // the main thread.
        if (initialized) {
            HandlerUtils.postToMain(() -> listener.onResult(true));
        }
    }

    public void registerHistoryUpdatedListener(IKTHistoryUpdatedListener listener) {
        if (listener == null) {
            KTLog.e(TAG, "registerHistoryUpdatedListener fail, listener is null");
            return;
        }
        synchronized (updatedListenersLock) {
            if (!updatedListeners.contains(listener)) {
                updatedListeners.add(listener);
            }
        }
    }

    public void unregisterHistoryUpdatedListener(IKTHistoryUpdatedListener listener) {
        if (listener == null) {
            KTLog.e(TAG, "unregisterHistoryUpdatedListener fail, listener is null");
            return;
        }
        synchronized (updatedListenersLock) {
            updatedListeners.remove(listener);
        }
    }

    /**
     * Runs on the caller's thread, so invalid input is reported at once with codes -3 or -7 and
     * never reaches the executor.
     */
    public void addHistory(final HistoryInfo historyInfo, final boolean saveToCloud) {
        if (historyInfo == null || TextUtils.isEmpty(historyInfo.vVid)) {
            postHistoryFailure(IKTHistoryUpdatedListener.KTHistoryAction.HISTORY_ADD, false, -3, "history info or vid is null");
            return;
        }
        if (!isPositionValid(historyInfo)) {
            postHistoryFailure(IKTHistoryUpdatedListener.KTHistoryAction.HISTORY_ADD, false, -7, "history position is invalid");
            return;
        }
        executor.execute(() -> addHistoryInternal(historyInfo, saveToCloud));
    }

    public void clearHistory(final boolean clearCloud) {
        executor.execute(() -> cleanHistoryInternal(clearCloud));
    }

    /**
     * An empty list is reported as a HISTORY_DELETE failure with code -3 and queues no work.
     */
    public void deleteHistoryList(final List<HistoryInfo> historyList, final boolean deleteCloud) {
        if (CollectionUtils.isListEmpty(historyList)) {
            postHistoryFailure(IKTHistoryUpdatedListener.KTHistoryAction.HISTORY_DELETE, false, -3, "history list is empty");
            return;
        }
        executor.execute(() -> deleteHistoryInternal(historyList, deleteCloud));
    }

    public HistoryInfo getHistoryByCoverId(final String coverId) {
        return getHistoryByCoverIdOrVid(coverId, "");
    }

    /**
     * The cover id wins when both are given. A record stored under a cover is therefore found even
     * if the vid passed in differs, which saveHistory checks separately. Returns null when neither
     * id is set.
     */
    public HistoryInfo getHistoryByCoverIdOrVid(final String coverId, final String vid) {
        if (!TextUtils.isEmpty(coverId)) {
            return historyDao.getByCoverId(coverId);
        } else if (!TextUtils.isEmpty(vid)) {
            return historyDao.getByVideoId(vid);
        } else {
            return null;
        }
    }
}
