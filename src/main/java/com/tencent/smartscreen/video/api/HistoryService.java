/*
 * Contract for watch history: loading, syncing, recording, looking up, listing and deleting
 * KTHistoryInfo entries, with listeners told of changes. Lookups such as getHistory, findHistory
 * and getAllHistory answer synchronously. queryHistory and registerCallback instead take a
 * PlayerCallback that receives a success flag. Several methods overlap under different names, and
 * an implementation must supply every one of them.
 */
package com.tencent.smartscreen.video.api;

import java.util.List;

/**
 * 用户历史相关的服务
 */
public interface HistoryService {

    /**
     * init and sync take no callback, so their completion is not reported through these calls.
     */
    void init();

    void sync();

    /**
     * 加载历史
     */
    void load();

    /**
     * 添加历史
     */
    void addHistory(KTHistoryInfo book);

    /**
     * 获取历史记录
     */
    KTHistoryInfo getHistory(String id);

    /**
     * 获取历史记录
     */
    KTHistoryInfo findHistory(String episodeId);

    /**
     * 添加历史变更监听
     */
    void addListener(IKTHistoryUpdatedListener listener);

    /**
     * 移除历史变更监听
     */
    void removeListener(IKTHistoryUpdatedListener listener);

    /**
     * 设置历史记录
     */
    void setHistory(List<KTHistoryInfo> history, boolean reset);

    /**
     * 设置是否开启同步
     */
    void setSyncEnabled(boolean syncEnabled);

    /**
     * 查询历史
     * @param callback 回调函数
     */
    void queryHistory(PlayerCallback callback);

    /**
     * 获取所有历史
     */
    List<KTHistoryInfo> getAllHistory();

    // The names the app calls (pages, player, personal centre, sign-in).
    void syncOnLogin();

    void clearOnLogout(boolean clearCloud);

    /**
     * Returns a KTVideoInfo, not a history entry, for the given cid.
     */
    KTVideoInfo getVideoInfo(String cid);

    void save(KTHistoryInfo history);

    List<KTHistoryInfo> getHistoryList();

    void registerCallback(PlayerCallback callback);

    void addHistoryListener(IKTHistoryUpdatedListener listener);

    void removeHistoryListener(IKTHistoryUpdatedListener listener);

    void registerListener(IKTHistoryUpdatedListener listener);

    void unregisterListener(IKTHistoryUpdatedListener listener);

    void refresh();

    void refreshHistory();

    void loadHistory();

    void requestHistory();

    void setEnabled(boolean enabled);

    void clearAllHistory(boolean clearCloud);

    void deleteHistory(List<KTHistoryInfo> histories, boolean deleteCloud);
}
