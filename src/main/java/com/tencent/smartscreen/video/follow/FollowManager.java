/*
 * Keeps follow records in an in-memory store, a local database and the cloud. Public entry points
 * post their work to a single-thread executor, so store changes made through it run one at a time
 * in submission order. Cloud and detail-request callbacks re-post their results onto that same
 * executor before touching the stores. Each add or delete changes memory first, then the database,
 * and only when logged in goes on to the cloud, which then answers the caller. storeType is set to
 * 0 for records added while logged out, and to 1 for records added while logged in, merged from
 * the cloud or pushed successfully; sync relies on that mark.
 */
package com.tencent.smartscreen.video.follow;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.base.utils.CollectionUtils;
import com.tencent.qqlivetv.base.utils.DebugConfig;
import com.tencent.smartscreen.video.account.AccountConfig;
import com.tencent.smartscreen.video.cloud.CloudResponseHelper;
import com.tencent.smartscreen.video.cloud.FailureInfo;
import com.tencent.smartscreen.video.cloud.ResponseCallback;
import com.tencent.smartscreen.video.cloud.SuccessInfo;
import com.tencent.smartscreen.video.data.bo.CoverInfo;
import com.tencent.smartscreen.video.data.bo.SubVideoDataItem;
import com.tencent.smartscreen.video.data.po.FollowInfo;
import com.tencent.smartscreen.video.history.CoverInfoManager;
import com.tencent.smartscreen.video.history.SingleVideoInfoManager;
import com.tencent.smartscreen.video.utils.VideoInfoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * 管理收藏相关的操作
 */
class FollowManager {

    private static final String TAG = "FollowManager";

    /**
     * Memory copy that queries and lookups read first; initCache fills it from the database.
     */
    private final FollowMemoryStore cacheStore = new FollowMemoryStore();

    /**
     * Persistent copy, read when the memory store has no answer and written after every memory
     * change.
     */
    private final FollowDataBaseManager dbStore = new FollowDataBaseManager();

    private final FollowCloudManager cloudSync = new FollowCloudManager();

    /**
     * Single worker thread: tasks posted here run one after another in submission order.
     * isFollowed and direct calls to cleanFollows run on the caller's thread instead.
     */
    private final ExecutorService executor = ThreadPools.createSingleThreadExecutor("follow-single");

    private FollowManager() {
        // 避免外部实例化
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that happen once.
     */
    private static final class InstanceHolder {
        private static final FollowManager instance = new FollowManager();
    }

    public static FollowManager getInstance() {
        return InstanceHolder.instance;
    }

    // region 查询收藏列表

    /**
     * 查询收藏列表
     *
     * @param callback 请求回调
     */
    public void queryFollows(ResponseCallback<FollowInfo> callback) {
        // Queued behind earlier tasks, so the list reflects every add or delete submitted before
        // this call.
        executor.execute(() -> sendFollowList(callback));
    }

    /**
     * 查询收藏列表(同步等待)
     *
     * @param callback 请求回调
     */
    private void sendFollowList(ResponseCallback callback) {
        // 1. 读取收藏列表
        List<FollowInfo> followList = cacheStore.getAll();
        // An empty memory store, for example before loadFollowCache has run, falls back to reading
        // the whole database.
        if (CollectionUtils.isListEmpty(followList)) {
            // 读取数据库里的收藏记录
            followList = dbStore.queryAll();
        }
        // 2. 上报收藏列表
        int total = 0;
        // A null or empty list is reported with total 0; otherwise the list is sorted in place by
        // viewTime before it is sent.
        if (!CollectionUtils.isListEmpty(followList)) {
            total = followList.size();
            // 对列表排序
            VideoInfoUtils.sortByViewTime(followList);
        }
        CloudResponseHelper.callbackSuccess(callback, 4, total, followList);
    }

    // region 初始化收藏数据

    /**
     * 初始化内存和本地数据库中的收藏数据
     */
    public void initCache() {
        // Since the executor runs tasks in order, any query or change queued after this call sees
        // the records loaded from the database.
        executor.execute(this::loadFollowCache);
    }

    /**
     * 加载收藏记录到Cache
     */
    private void loadFollowCache() {
        long costTime = System.currentTimeMillis();
        // 读取本地缓存的收藏记录
        List<FollowInfo> dbFollowList = dbStore.queryAll();
        // An empty database leaves the memory store untouched.
        if (!CollectionUtils.isListEmpty(dbFollowList)) {
            int ret = cacheStore.addFollows(dbFollowList);
            // A nonzero result from the memory store counts as failure, but it is only logged and
            // the load is not retried.
            if (ret != 0) {
                KTLog.e(TAG, "loadFollowFromDataBaseIntoCache fail: " + ret);
            }
        }
        KTLog.i(TAG, "loadFollowFromDataBaseIntoCache size: " + cacheStore.size() + " cost: " + (System.currentTimeMillis() - costTime));
    }
    // endregion

    // region 同步收藏数据
    public void syncFollows(ResponseCallback<FollowInfo> callback) {
        executor.execute(() -> runCloudSync(callback));
    }

    /**
     * 执行云端同步
     *
     * @param callback 同步结果回调
     */
    private void runCloudSync(ResponseCallback callback) {
        syncCloudFollow(callback);
    }

    /**
     * 合并收藏数据(本地和云端)
     *
     * @param cloudFollowList 云端收藏列表
     * @param localFollowList 本地收藏列表
     * @return 仅存在本地的记录，用于同步到云端
     */
    private List<FollowInfo> mergeCloudAndLocal(List<FollowInfo> cloudFollowList, List<FollowInfo> localFollowList) {
        KTLog.i(TAG, "mergeCloudFollowToLocal cloudFollowList.size=" + cloudFollowList.size() + ", localFollowList.size=" + localFollowList.size());

        // Both lists are keyed the same way, so a cloud record matches a local one when they share
        // a coverId, or a vid when coverId is empty.
        Map<String, FollowInfo> cloudFollowMap = new HashMap<>();
        indexByKey(cloudFollowList, cloudFollowMap);
        Map<String, FollowInfo> localFollowMap = new HashMap<>();
        indexByKey(localFollowList, localFollowMap);

        KTLog.i(TAG, "mergeCloudFollowToLocal cloudFollowMap.size=" + cloudFollowMap.size() + ", localFollowMap.size=" + localFollowMap.size());

        List<FollowInfo> onlyUpdateList = new ArrayList<>();
        List<FollowInfo> onlyLocalList = new ArrayList<>();
        Set<Map.Entry<String, FollowInfo>> entrySet = localFollowMap.entrySet();
        // Unmatched local records are collected for return; matched keys are removed from the
        // cloud map, so after the loop it holds only cloud-only records. Example: cloud A,B and
        // local B,C return C, insert A locally, and save B only if it changed.
        for (Map.Entry<String, FollowInfo> localFollowEntry : entrySet) {
            FollowInfo localFollowInfo = localFollowEntry.getValue();
            FollowInfo cloudFollowInfo = cloudFollowMap.get(localFollowEntry.getKey());
            if (cloudFollowInfo == null) {
                // 云端不存在的收藏，记录到onlyLocalList，以便同步到云端
                onlyLocalList.add(localFollowInfo);
                continue;
            }
            // mergeVideoInfo copies cloud fields into the local object itself and reports whether
            // anything changed.
            boolean isUpdate = VideoInfoUtils.mergeVideoInfo(cloudFollowInfo, localFollowInfo);
            // A record is saved when the merge changed it or its subscribed flag differs from the
            // cloud's. It takes the cloud flag and is marked storeType 1, since it now matches a
            // cloud record.
            if (isUpdate | cloudFollowInfo.hasSubscribed != localFollowInfo.hasSubscribed) {
                localFollowInfo.hasSubscribed = cloudFollowInfo.hasSubscribed;
                localFollowInfo.storeType = 1;
                onlyUpdateList.add(localFollowInfo);
            }
            cloudFollowMap.remove(localFollowEntry.getKey());
        }
        // 将剩余的云端记录缓存到本地
        KTLog.i(TAG, "mergeCloudFollowToLocal cloudFollowMap.size=" + cloudFollowMap.size());
        // Cloud-only records are written to both memory and the database, so they show up in later
        // queries.
        if (!cloudFollowMap.isEmpty()) {
            List<FollowInfo> onlyCloudList = new ArrayList<>(cloudFollowMap.values());
            cacheStore.addFollows(onlyCloudList);
            dbStore.insertFollows(onlyCloudList);
        }
        // 将更新的数据保存到本地
        KTLog.i(TAG, "mergeCloudFollowToLocal onlyUpdateList.size=" + onlyUpdateList.size());
        // The updated local objects are written back to both stores in one batch each.
        if (!onlyUpdateList.isEmpty()) {
            cacheStore.updateFollows(onlyUpdateList);
            dbStore.updateFollows(onlyUpdateList);
        }
        return onlyLocalList;
    }

    /**
     * 将数据按照指定key建立索引Map
     *
     * @param followList 收藏列表
     * @param followMap  索引Map
     */
    private void indexByKey(List<FollowInfo> followList, Map<String, FollowInfo> followMap) {
        // coverId takes priority over vid. A record with neither is left out of the map, so the
        // merge neither updates nor returns it, and a repeated key keeps the last record. Example:
        // coverId c1 with vid v1 is keyed c1; an empty coverId with vid v2 is keyed v2.
        for (FollowInfo followInfo : followList) {
            if (!TextUtils.isEmpty(followInfo.cCoverId)) {
                followMap.put(followInfo.cCoverId, followInfo);
            } else if (!TextUtils.isEmpty(followInfo.vVid)) {
                followMap.put(followInfo.vVid, followInfo);
            }
        }
    }
    // endregion

    // region 新增收藏/视频

    public void addFollow(FollowInfo followInfo, ResponseCallback<FollowInfo> callback) {
        executor.execute(() -> addFollowTask(followInfo, callback));
    }

    private void addFollowTask(FollowInfo followInfo, ResponseCallback callback) {
        addFollowLocal(followInfo, callback);
    }

    private void addFollowLocal(FollowInfo followInfo, ResponseCallback<FollowInfo> callback) {
        // A null record fails with -3 before any store is touched.
        if (followInfo == null) {
            CloudResponseHelper.callbackFailure(callback, -3, "follow info is null");
            return;
        }
        // viewTime is stored in whole seconds since the epoch; queries sort on it.
        followInfo.viewTime = System.currentTimeMillis() / 1000;
        // Records added while logged out are marked 0 so a later sync pushes them to the cloud;
        // logged-in adds are marked 1.
        if (!AccountConfig.isLoggedIn()) {
            followInfo.storeType = 0;
        } else {
            followInfo.storeType = 1;
        }
        // 保存到Cache
        int ret = cacheStore.addFollow(followInfo);
        // If the memory add fails, the store's code goes back to the caller and the database and
        // cloud are skipped.
        if (ret != 0) {
            CloudResponseHelper.callbackFailure(callback, ret, "");
            return;
        }
        // 未登录的话，直接回调
        if (!AccountConfig.isLoggedIn()) {
            // When logged out, the caller hears of success before the database write. When logged
            // in, the caller's answer comes from the cloud call at the end instead.
            CloudResponseHelper.callbackSuccess(callback, 1, 0, null);
        }
        // 2. 保存到数据库
        dbStore.insertFollow(followInfo);
        // 3. 拉取视频详情
        fetchVideoInfo(followInfo);
        // 未登录的话，直接返回
        if (!AccountConfig.isLoggedIn()) {
            // Logged-out adds stop after the database write and the detail request.
            return;
        }
        // 4. 同步到云端
        cloudSync.addFollow(followInfo, callback);
    }

    /**
     * 根据vid/coverId获取视频详情
     *
     * @param followInfo 收藏信息
     */
    private void fetchVideoInfo(FollowInfo followInfo) {
        // Runs on every successful add, logged in or not. A coverId leads to a cover request,
        // otherwise a vid leads to a single-video request, and with neither no request is sent.
        // Results arrive through coverCallback or videoCallback.
        if (!TextUtils.isEmpty(followInfo.cCoverId)) {
            // 查询专辑信息-调用剧集接口， 拿到最新的专辑信息
            CoverInfoManager.requestCoverInfo(followInfo.cCoverId, coverCallback);
        } else if (!TextUtils.isEmpty(followInfo.vVid)) {
            SingleVideoInfoManager.requestSingleVideoInfo(followInfo.cCoverId, followInfo.vVid, videoCallback);
        }
    }

    /**
     * 监听剧集接口的响应，用于刷新本地收藏列表
     */
    private final ResponseCallback<CoverInfo> coverCallback = new ResponseCallback<CoverInfo>() {

        @Override
        public void onSuccess(SuccessInfo<CoverInfo> successInfo) {
            // Re-posted to the executor so the store updates run in order with the other follow
            // tasks.
            executor.execute(() -> handleSuccess(successInfo));
        }

        private void handleSuccess(SuccessInfo<CoverInfo> successInfo) {
            updateCoverInfo(successInfo.items);
        }

        @Override
        public void onFailure(FailureInfo failureInfo) {
            // A failed detail request is only logged, and the stored record keeps the fields it
            // had.
            KTLog.e(TAG, "cover info failure errCode=" + failureInfo.code
                    + ", errMsg=" + failureInfo.message);
        }
    };

    /**
     * 监听单视频接口响应结果，用于刷新本地缓存数据
     */
    private final ResponseCallback<SubVideoDataItem> videoCallback = new ResponseCallback<SubVideoDataItem>() {

        @Override
        public void onSuccess(SuccessInfo<SubVideoDataItem> successInfo) {
            // Re-posted to the executor for the same ordering reason as the cover callback.
            executor.execute(() -> handleSuccess(successInfo));
        }

        private void handleSuccess(SuccessInfo<SubVideoDataItem> successInfo) {
            updateSingleVideoInfo(successInfo.items);
        }

        @Override
        public void onFailure(FailureInfo failureInfo) {
            KTLog.e(TAG, "Single Video Info failure errCode=" + failureInfo.code
                    + ", errMsg=" + failureInfo.message);
        }
    };
    // endregion

    // region 取消/移除收藏/视频
    public void deleteFollow(FollowInfo followInfo, ResponseCallback<FollowInfo> callback) {
        executor.execute(() -> deleteFollowTask(followInfo, callback));
    }

    // region 清空/全部移除收藏/视频
    public void cleanFollowsAsync(ResponseCallback<FollowInfo> callback) {
        executor.execute(() -> cleanFollowTask(callback));
    }

    private void cleanFollowTask(ResponseCallback callback) {
        cleanFollows(callback);
    }

    public void cleanFollows(ResponseCallback<FollowInfo> callback) {
        // The snapshot is taken before clearing, so the cloud cancel still knows which records to
        // remove.
        List<FollowInfo> localFollowList = cacheStore.getAll();
        // 1. 清空缓存
        cacheStore.clear();
        // 2. 通过回调更新UI
        if (!AccountConfig.isLoggedIn()) {
            // When logged out, the caller is told of success before the database is emptied.
            CloudResponseHelper.callbackSuccess(callback, 3, 0, null);
        }
        // 3. 清空本地数据库
        dbStore.deleteAll();
        // 未登录，直接返回
        if (!AccountConfig.isLoggedIn()) {
            // When logged out, the database is emptied but the cloud is never contacted.
            return;
        }
        // 4. 删除云端收藏记录
        cloudSync.cancelFollows(localFollowList, new ResponseCallback<FollowInfo>() {
            @Override
            public void onSuccess(SuccessInfo<FollowInfo> successInfo) {
                // The caller's success carries no records, whatever the cloud returned.
                CloudResponseHelper.callbackSuccess(callback, 3, 0, null);
            }

            @Override
            public void onFailure(FailureInfo failureInfo) {
                CloudResponseHelper.callbackFailure(callback, failureInfo.code, failureInfo.message);
            }
        });
    }
    // endregion

    public void deleteFollows(List<FollowInfo> deleteList, ResponseCallback<FollowInfo> callback) {
        executor.execute(() -> deleteFollowsTask(deleteList, callback));
    }

    private void deleteFollowsTask(List<FollowInfo> deleteList, ResponseCallback callback) {
        deleteFollowsLocal(deleteList, callback);
    }

    private void deleteFollowsLocal(List<FollowInfo> deleteList, ResponseCallback<FollowInfo> callback) {
        // 从内存中删除指定收藏记录
        int ret = cacheStore.removeFollows(deleteList);
        // If memory removal fails, the database and cloud are left unchanged and the store's code
        // is reported.
        if (ret != 0) {
            CloudResponseHelper.callbackFailure(callback, ret, "");
            return;
        }
        // 未登录的，直接回调
        if (!AccountConfig.isLoggedIn()) {
            // Logged out: success goes out before the database delete. Logged in: the cloud cancel
            // answers the caller.
            CloudResponseHelper.callbackSuccess(callback, 2, 0, null);
        }
        // 从数据库中删除指定记录
        dbStore.deleteFollows(deleteList);
        if (!AccountConfig.isLoggedIn()) {
            return;
        }
        // 从云端删除指定记录
        cloudSync.cancelFollows(deleteList, callback);
    }

    /**
     * 取消收藏
     *
     * @param followInfo 收藏记录
     * @param callback   取消收藏回调
     */
    private void deleteFollowTask(FollowInfo followInfo, ResponseCallback callback) {
        deleteFollowLocal(followInfo, callback);
    }

    private void deleteFollowLocal(FollowInfo followInfo, ResponseCallback<FollowInfo> callback) {
        // A null record fails with -3 before any store is touched.
        if (followInfo == null) {
            CloudResponseHelper.callbackFailure(callback, -3, "follow info is null");
            return;
        }
        // 从内存中删除
        int ret = cacheStore.removeFollow(followInfo);
        // As in the batch case, a memory failure stops the database and cloud steps.
        if (ret != 0) {
            CloudResponseHelper.callbackFailure(callback, ret, "");
            return;
        }
        // 未登录的，直接回调
        if (!AccountConfig.isLoggedIn()) {
            // Logged out: success goes out before the database delete. Logged in: the cloud cancel
            // answers the caller.
            CloudResponseHelper.callbackSuccess(callback, 2, 0, null);
        }
        // 从数据库中删除
        dbStore.deleteFollow(followInfo);
        if (!AccountConfig.isLoggedIn()) {
            return;
        }
        // 从云端删除
        cloudSync.cancelFollow(followInfo, callback);
    }
    // endregion

    /**
     * 当前是否已收藏
     *
     * @param coverId 专辑id
     * @param vid     视频id
     * @return true/false
     */
    public boolean isFollowed(String coverId, String vid) {
        // With both ids empty there is nothing to look up, so the answer is false.
        if (TextUtils.isEmpty(coverId) && TextUtils.isEmpty(vid)) {
            KTLog.e(TAG, "coverId and videoId is empty");
            return false;
        }
        boolean ret = false;
        // 优先从缓存中判断
        FollowInfo followInfo = cacheStore.findFollow(coverId, vid);
        if (followInfo == null) {
            // 再从数据库中判断
            followInfo = dbStore.queryFollow(coverId, vid);
        }
        if (followInfo != null) {
            ret = true;
        }
        return ret;
    }
    // endregion

    // region 保存收藏信息
    private void resetLocalState() {
        // Both stores get the same reset, so memory and the database agree on storeType before
        // pushing.
        cacheStore.resetStoreType(1);
        dbStore.resetStoreType(1);
    }

    /**
     * 同步本地收藏记录到云端
     *
     * @param callback 请求回调
     */
    private void syncCloudFollow(ResponseCallback<FollowInfo> callback) {
        // 1. 判断当前是否允许同步收藏列表到云端
        if (!AccountConfig.isLoggedIn()) {
            // When logged out, sync fails at once with -4 and makes no cloud request.
            KTLog.e(TAG, "sync cloud follow fail, please login");
            CloudResponseHelper.callbackFailure(callback, -4, "please login");
            return;
        }
        // 2. 拉取云端收藏列表
        pullCloudFollow(callback);
    }

    /**
     * 拉取云端收藏列表
     *
     * @param callback 请求回调
     */
    private void pullCloudFollow(ResponseCallback<FollowInfo> callback) {
        // Success is re-posted to the executor so the merge runs with the other store tasks.
        // Failure goes straight to the caller with the cloud's code and message, and no store is
        // changed.
        cloudSync.getFollowList(new ResponseCallback<FollowInfo>() {

            @Override
            public void onSuccess(SuccessInfo<FollowInfo> successInfo) {
                executor.execute(() -> handleSuccess(successInfo, callback));
            }

            @Override
            public void onFailure(FailureInfo failureInfo) {
                CloudResponseHelper.callbackFailure(callback, failureInfo.code, failureInfo.message);
            }
        });
    }

    /**
     * 拉取云端收藏列表成功
     *
     * @param successInfo 请求成功信息
     * @param callback    请求回调
     */
    private void handleSuccess(SuccessInfo<FollowInfo> successInfo, ResponseCallback<FollowInfo> callback) {
        handleCloudSync(successInfo, callback);
    }

    /**
     * 处理云端同步结果
     *
     * @param successInfo 同步成功信息
     * @param callback    同步回调
     */
    private void handleCloudSync(SuccessInfo<FollowInfo> successInfo, ResponseCallback<FollowInfo> callback) {
        // A null or empty cloud list skips the merge. Memory records with storeType 0 are pushed,
        // and if there are none the sync simply succeeds.
        if (successInfo == null || CollectionUtils.isListEmpty(successInfo.items)) {
            // 1. 云端收藏列表为空，重置数据同步状态
            resetLocalState();
            // 2. 本地收藏列表全部同步到云端
            List<FollowInfo> allFollows = cacheStore.getByStoreType(0);
            if (allFollows != null && !allFollows.isEmpty()) {
                pushFollowsToCloud(allFollows, callback);
            } else {
                KTLog.i(TAG, "syncFollowToCloud local follow is empty");
                CloudResponseHelper.callbackSuccess(callback, 0, 0, null);
            }
            return;
        }

        // 3. 合并云端和本地收藏列表
        List<FollowInfo> onlyLocalList = mergeCloudAndLocal(successInfo.items, cacheStore.getAll());

        KTLog.i(TAG, "syncFollowToLocal onlyLocalList.size=" + onlyLocalList.size());
        // Nothing local-only means the cloud already covers every local record.
        if (onlyLocalList.isEmpty()) {
            // 本地没有需要同步到云端的收藏记录，直接返回
            CloudResponseHelper.callbackSuccess(callback, 0, 0, null);
        } else {
            // 4. 将仅存在本地的数据记录，同步到云端
            List<FollowInfo> onlyRemoveList = new ArrayList<>();
            List<FollowInfo> onlySyncList = new ArrayList<>();
            // A local-only record marked 1 was once in or sent to the cloud, so its absence there
            // is treated as a cloud-side delete and it is removed locally. Records marked 0 were
            // never sent and get pushed. Example: local-only X(1) and Y(0) remove X and push Y.
            for (FollowInfo followInfo : onlyLocalList) {
                if (followInfo.storeType == 1) {
                    onlyRemoveList.add(followInfo);
                } else {
                    onlySyncList.add(followInfo);
                }
            }
            // 5. 删除云端已删除记录
            KTLog.i(TAG, "syncFollowToLocal onlyRemoveList.size=" + onlyRemoveList.size() + ", onlySyncList.size=" + onlySyncList.size());
            // Removal runs even when the list is empty, before any push, so the stores hold only
            // records that still apply.
            cacheStore.removeFollows(onlyRemoveList);
            dbStore.deleteFollows(onlyRemoveList);
            // 7. 将仅存在本地的记录同步到云端
            if (onlySyncList.size() > 0) {
                pushFollowsToCloud(onlySyncList, callback);
            } else {
                CloudResponseHelper.callbackSuccess(callback, 0, 0, null);
            }
        }
    }

    /**
     * 同步收藏列表到云端
     *
     * @param followList 收藏列表
     * @param callback   同步回调
     */
    private void pushFollowsToCloud(List<FollowInfo> followList, ResponseCallback<FollowInfo> callback) {
        cloudSync.addFollows(followList, new ResponseCallback<FollowInfo>() {
            @Override
            public void onSuccess(SuccessInfo<FollowInfo> successInfo) {
                // The pushed records are marked 1 in a queued task, but the caller is answered
                // right away, so the answer can arrive before that update has run.
                executor.execute(() -> handleSuccess(followList));
                CloudResponseHelper.callbackSuccess(callback, 0, 0, null);
            }

            // Each pushed record is marked 1 and written to both stores, so the next sync no
            // longer treats it as local-only.
            private void handleSuccess(List<FollowInfo> followList) {
                // 同步成功的数据更新
                for (FollowInfo followInfo : followList) {
                    followInfo.storeType = 1;
                    cacheStore.updateFollow(followInfo);
                    dbStore.updateFollow(followInfo);
                }
            }

            @Override
            public void onFailure(FailureInfo failureInfo) {
                CloudResponseHelper.callbackFailure(callback, failureInfo.code, failureInfo.message);
            }
        });
    }
    // endregion

    /**
     * 根据cover信息更新收藏列表
     *
     * @param coverList 专辑列表
     */
    private void updateCoverInfo(List<CoverInfo> coverList) {
        // An empty cover response changes nothing.
        if (CollectionUtils.isListEmpty(coverList)) {
            KTLog.e(TAG, "updateCoverInfo fail: coverList is empty");
            return;
        }
        List<FollowInfo> refreshFollowList = new ArrayList<>();
        for (int index = 0; index < coverList.size(); ++index) {
            CoverInfo data = coverList.get(index);
            // Covers without an id cannot be matched to a record and are skipped.
            if (TextUtils.isEmpty(data.coverId)) {
                continue;
            }
            // Matching is by coverId only, so covers that are not followed are ignored.
            FollowInfo followInfo = cacheStore.findFollow(data.coverId, null);
            if (followInfo == null) {
                continue;
            }
            // Only records whose fields the merge actually changed are written back.
            boolean updateStatus = VideoInfoUtils.mergeCoverInfo(data, followInfo);
            if (updateStatus) {
                refreshFollowList.add(followInfo);
            }

            // Debug builds log the merged fields of each matched record; the first tag's id is
            // added when tags exist.
            if (DebugConfig.isDebug) {
                StringBuilder builder = new StringBuilder();
                builder.append("updateCoverInfo");
                builder.append(" coverId=").append(followInfo.cCoverId)
                        .append(", vVid=").append(followInfo.vVid)
                        .append(", cTitle=").append(followInfo.cTitle)
                        .append(", cPublishDate=").append(followInfo.cPublishDate)
                        .append(", cPicUrl=").append(followInfo.cPicUrl)
                        .append(", cPic3Url=").append(followInfo.cPic3Url);
                if (followInfo.ottTags != null && followInfo.ottTags.size() > 0) {
                    builder.append(", tagId=").append(followInfo.ottTags.get(0).tagId);
                }
                KTLog.d(TAG, builder.toString());
            }
        }
        KTLog.i(TAG, "updateCoverInfo refreshFollowList.size=" + refreshFollowList.size());
        // Changed records are saved to memory and the database in one batch each.
        if (refreshFollowList.size() > 0) {
            cacheStore.updateFollows(refreshFollowList);
            dbStore.updateFollows(refreshFollowList);
        }
    }

    /**
     * 根据视频信息更新收藏列表
     *
     * @param videoList 视频列表
     */
    private void updateSingleVideoInfo(List<SubVideoDataItem> videoList) {
        // An empty video response changes nothing.
        if (CollectionUtils.isListEmpty(videoList)) {
            KTLog.e(TAG, "updateSingleVideoInfo fail: videoList is empty");
            return;
        }
        List<FollowInfo> refreshFollowList = new ArrayList<>();
        for (SubVideoDataItem videoInfo : videoList) {
            // Matching is by vid only, so videos that are not followed are skipped.
            FollowInfo followInfo = cacheStore.findFollow(null, videoInfo.vid);
            if (followInfo == null) {
                continue;
            }
            // Only records that the item actually changed are collected for saving.
            boolean updateStatus = VideoInfoUtils.updateFromSubVideoItem(videoInfo, followInfo);
            if (updateStatus) {
                refreshFollowList.add(followInfo);
            }
        }
        KTLog.i(TAG, "updateSingleVideoInfo refreshFollowList size:" + refreshFollowList.size());
        if (refreshFollowList.size() > 0) {
            cacheStore.updateFollows(refreshFollowList);
            dbStore.updateFollows(refreshFollowList);
        }
    }
}
