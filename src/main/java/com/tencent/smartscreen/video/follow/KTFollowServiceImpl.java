/*
 * Puts the FollowService interface on top of FollowApi. It converts KTFollowInfo into FollowInfo
 * before each call and wraps the result callback in a ResponseCallback tagged with the operation's
 * action. Successful results are converted back into KTFollowInfo lists, and failures are passed
 * on as a code and message. The methods follow, unfollow, followBatch, isFollowing,
 * addFollowListener, refreshFollowList and reset each delegate to one of the main methods.
 */
package com.tencent.smartscreen.video.follow;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.smartscreen.video.api.FollowService;
import com.tencent.smartscreen.video.api.IKTFollowResultCallback;
import com.tencent.smartscreen.video.api.KTFollowInfo;
import com.tencent.smartscreen.video.cloud.FailureInfo;
import com.tencent.smartscreen.video.cloud.ResponseCallback;
import com.tencent.smartscreen.video.cloud.SuccessInfo;
import com.tencent.smartscreen.video.data.po.FollowInfo;
import com.tencent.smartscreen.video.utils.DataObjectConverter;

import java.util.ArrayList;
import java.util.List;

public class KTFollowServiceImpl implements FollowService {
    @Override
    public void loadFollows(IKTFollowResultCallback callback) {

        // Reads through the query path, which falls back to the database when memory is empty, and
        // answers with the LIST action.
        FollowApi.queryFollows(buildCallback(IKTFollowResultCallback.KTFollowAction.FOLLOW_ACTION_LIST, callback));
    }

    /**
     * 构建回调
     */
    private ResponseCallback<FollowInfo> buildCallback(IKTFollowResultCallback.KTFollowAction action,
                                                       IKTFollowResultCallback resultCallback) {
        // Each call builds a fresh adapter bound to one action, so the result callback learns
        // which operation produced the list. A null result callback is allowed: outcomes are then
        // logged and dropped.
        return new ResponseCallback<FollowInfo>() {

            @Override
            public void onSuccess(SuccessInfo<FollowInfo> successInfo) {
                if (resultCallback == null) {
                    KTLog.e("KTFollowService", "success callback fail, callback is null");
                    return;
                }
                resultCallback.onFollowChanged(action, convertFollows(successInfo.items));
            }

            @Override
            public void onFailure(FailureInfo failureInfo) {
                if (resultCallback == null) {
                    KTLog.e("KTFollowService", "failure callback fail, callback is null");
                    return;
                }
                resultCallback.onFollowError(failureInfo.code, failureInfo.message);
            }
        };
    }

    /**
     * 转换收藏数据
     *
     * @param followList 收藏列表
     * @return 转换列表
     */
    private List<KTFollowInfo> convertFollows(List<FollowInfo> followList) {
        List<KTFollowInfo> ktFollowList = new ArrayList<>();
        // A null or empty list converts to an empty list, so the result callback never receives
        // null.
        if (followList == null || followList.isEmpty()) {
            return ktFollowList;
        }
        for (FollowInfo followInfo : followList) {
            KTFollowInfo ktFollowInfo = DataObjectConverter.toKTFollowInfo(followInfo);
            // Entries the converter cannot map are dropped, so the result can be shorter than the
            // input.
            if (ktFollowInfo != null) {
                ktFollowList.add(ktFollowInfo);
            }
        }
        return ktFollowList;
    }
    @Override
    public void removeFollow(KTFollowInfo followInfo, IKTFollowResultCallback callback) {
        // If conversion yields null, the manager fails the request with -3 through this same
        // callback.
        FollowApi.deleteFollow(DataObjectConverter.toFollowInfo(followInfo),
                buildCallback(IKTFollowResultCallback.KTFollowAction.FOLLOW_ACTION_DELETE, callback));
    }

    @Override
    public void addFollow(KTFollowInfo followInfo, IKTFollowResultCallback callback) {
        FollowApi.addFollow(DataObjectConverter.toFollowInfo(followInfo),
                buildCallback(IKTFollowResultCallback.KTFollowAction.FOLLOW_ACTION_ADD, callback));
    }

    @Override
    public void removeFollows(List<KTFollowInfo> followList, IKTFollowResultCallback callback) {
        FollowApi.deleteFollows(DataObjectConverter.toFollowInfoList(followList),
                buildCallback(IKTFollowResultCallback.KTFollowAction.FOLLOW_ACTION_DELETE, callback));
    }

    @Override
    public boolean isFollowed(String coverId, String videoId) {
        return FollowApi.isFollowed(coverId, videoId);
    }

    @Override
    public void clearFollows(IKTFollowResultCallback callback) {
        FollowApi.cleanFollows(buildCallback(IKTFollowResultCallback.KTFollowAction.FOLLOW_ACTION_CLEAN, callback));
    }

    @Override
    public void syncFollows(IKTFollowResultCallback callback) {
        FollowApi.syncFollows(buildCallback(IKTFollowResultCallback.KTFollowAction.FOLLOW_ACTION_SYNC, callback));
    }

    @Override
    public void init() {
        FollowApi.init();
    }

    @Override
    public void follow(KTFollowInfo followInfo, IKTFollowResultCallback callback) {
        // Alias for addFollow, with the same ADD action.
        addFollow(followInfo, callback);
    }

    @Override
    public void unfollow(KTFollowInfo followInfo, IKTFollowResultCallback callback) {
        removeFollow(followInfo, callback);
    }

    // The follow list's edit mode removes the selected entries in one batch.
    @Override
    public void followBatch(List<KTFollowInfo> followInfos, IKTFollowResultCallback callback) {
        removeFollows(followInfos, callback);
    }

    @Override
    public boolean isFollowing(String coverId, String videoId) {
        return isFollowed(coverId, videoId);
    }

    @Override
    public void addFollowListener(IKTFollowResultCallback callback) {
        // Answers once with the current list through loadFollows.
        loadFollows(callback);
    }

    @Override
    public void refreshFollowList(IKTFollowResultCallback callback) {
        // Same as syncFollows: it fails with -4 when logged out, otherwise it merges the cloud
        // list into local records.
        syncFollows(callback);
    }

    @Override
    public void reset(IKTFollowResultCallback callback) {
        // Same as clearFollows: memory and the database are always emptied, and the cloud too when
        // logged in.
        clearFollows(callback);
    }
}
