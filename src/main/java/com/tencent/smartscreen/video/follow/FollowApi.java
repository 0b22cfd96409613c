package com.tencent.smartscreen.video.follow;

import com.tencent.smartscreen.video.cloud.ResponseCallback;
import com.tencent.smartscreen.video.data.po.FollowInfo;

import java.util.List;

/**
 * Static entry points to the FollowManager singleton. Every call except isFollowed returns at once
 * and reports through its callback.
 */
public class FollowApi {

    /**
     * 初始化内存和本地数据库中的收藏数据
     */
    public static void init() {
        // Loads database records into memory in the background; until that finishes, queries fall
        // back to the database.
        FollowManager.getInstance().initCache();
    }

    /**
     * 查询收藏列表
     *
     * @param callback 请求回调
     */
    public static void queryFollows(ResponseCallback<FollowInfo> callback) {
        FollowManager.getInstance().queryFollows(callback);
    }

    /**
     * 同步本地和云端收藏列表
     *
     * @param callback 请求回调
     */
    public static void syncFollows(ResponseCallback<FollowInfo> callback) {
        FollowManager.getInstance().syncFollows(callback);
    }

    /**
     * 收藏
     *
     * @param followInfo 记录信息
     * @param callback   请求回调
     */
    public static void addFollow(FollowInfo followInfo, ResponseCallback<FollowInfo> callback) {
        FollowManager.getInstance().addFollow(followInfo, callback);
    }

    /**
     * 批量删除收藏
     *
     * @param deleteList 删除的收藏
     * @param callback   回调
     */
    public static void deleteFollows(List<FollowInfo> deleteList, ResponseCallback<FollowInfo> callback) {
        FollowManager.getInstance().deleteFollows(deleteList, callback);
    }

    /**
     * 取消收藏
     *
     * @param followInfo 记录信息
     * @param callback   请求回调
     */
    public static void deleteFollow(FollowInfo followInfo, ResponseCallback<FollowInfo> callback) {
        FollowManager.getInstance().deleteFollow(followInfo, callback);
    }

    /**
     * 清空收藏
     *
     * @param callback 请求回调
     */
    public static void cleanFollows(ResponseCallback<FollowInfo> callback) {
        FollowManager.getInstance().cleanFollowsAsync(callback);
    }

    /**
     * 查询收藏记录
     *
     * @param coverId 专辑id
     * @param videoId 视频id
     * @return true/false
     */
    public static boolean isFollowed(String coverId, String videoId) {
        // Synchronous, unlike the other calls; it may read the database on the caller's thread.
        return FollowManager.getInstance().isFollowed(coverId, videoId);
    }

}
