/*
 * Contract for a user's follow list: adding, removing, clearing, syncing and loading entries, plus
 * a membership check. Calls that change or load the list report back through an
 * IKTFollowResultCallback rather than a return value, while the two membership checks answer at
 * once with a boolean. Two sets of names cover similar operations, and an implementation must
 * provide both sets.
 */
package com.tencent.smartscreen.video.api;

import java.util.List;

/**
 * 用户收藏服务
 */
public interface FollowService {

    /**
     * 初始化服务
     */
    void init();

    /**
     * 添加收藏
     */
    void addFollow(KTFollowInfo followInfo, IKTFollowResultCallback callback);

    /**
     * 删除收藏
     */
    void removeFollow(KTFollowInfo followInfo, IKTFollowResultCallback callback);

    /**
     * 判断是否收藏
     */
    boolean isFollowed(String id, String type);

    /**
     * 清空收藏
     */
    void clearFollows(IKTFollowResultCallback callback);

    /**
     * 添加收藏
     */
    void removeFollows(List<KTFollowInfo> followInfos, IKTFollowResultCallback callback);

    /**
     * 同步收藏
     */
    void syncFollows(IKTFollowResultCallback callback);

    /**
     * 加载离线收藏
     */
    void loadFollows(IKTFollowResultCallback callback);

    // The names the app calls (follow buttons, follow list, sign-in).
    void follow(KTFollowInfo followInfo, IKTFollowResultCallback callback);

    void unfollow(KTFollowInfo followInfo, IKTFollowResultCallback callback);

    void followBatch(List<KTFollowInfo> followInfos, IKTFollowResultCallback callback);

    /**
     * Takes a cover id and a video id, whereas isFollowed takes an id and a type.
     */
    boolean isFollowing(String coverId, String videoId);

    void addFollowListener(IKTFollowResultCallback callback);

    void refreshFollowList(IKTFollowResultCallback callback);

    void reset(IKTFollowResultCallback callback);
}
