/*
 * Keeps an in-memory copy of watch-history records and passes each successful change on to the
 * wrapped dependent factory. Each record sits in historyList and is indexed by cCoverId in
 * coverIdMap or, when the cover id is empty, by vVid in videoIdMap; records with neither id are
 * listed but never indexed. Changes run under a shared lock and call the dependent factory only
 * after the lock is released. The first list call on an empty cache loads, deduplicates and
 * indexes the dependent factory's full list, while get falls back to the dependent factory on a
 * miss without caching the result.
 */
package com.tencent.smartscreen.video.history;

import android.text.TextUtils;

import com.tencent.qqlivetv.base.log.KTLog;
import com.tencent.qqlivetv.base.utils.CollectionUtils;
import com.tencent.smartscreen.video.data.factory.BaseDataFactory;
import com.tencent.smartscreen.video.data.factory.IDataFactory;
import com.tencent.smartscreen.video.data.po.HistoryInfo;
import com.tencent.smartscreen.video.utils.VideoInfoUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryCacheFactory extends BaseDataFactory<HistoryInfo> {
    /**
     * Holds only records whose cCoverId is non-empty, so a record is in at most one of the two
     * maps.
     */
    private final Map<String, HistoryInfo> coverIdMap = new HashMap<>();
    /**
     * Holds records whose cCoverId is empty but whose vVid is non-empty.
     */
    private final Map<String, HistoryInfo> videoIdMap = new HashMap<>();
    /**
     * Every cached record, including ones with neither id; list() sorts it in place by view time,
     * so its order is not insertion order.
     */
    private final List<HistoryInfo> historyList = new ArrayList<>();
    /**
     * Static, so all instances of this class serialize on the same monitor even though each has
     * its own maps and list.
     */
    private static final Object lock = new Object();

    public HistoryCacheFactory(IDataFactory<HistoryInfo> dependDataFactory) {
        super(dependDataFactory);
    }

    /**
     * Caller must hold lock. Returns -1 and changes nothing when the record's key is already
     * indexed; otherwise it indexes the record under its key, appends it and returns 0. A record
     * with both ids empty finds no key, so it is always appended and never indexed.
     */
    private int insertInfo(HistoryInfo historyInfo) {
        HistoryInfo info = null;
        if (!TextUtils.isEmpty(historyInfo.cCoverId)) {
            info = coverIdMap.get(historyInfo.cCoverId);
        } else if (!TextUtils.isEmpty(historyInfo.vVid)) {
            info = videoIdMap.get(historyInfo.vVid);
        }

        if (info != null) {
            return -1;
        }

        if (!TextUtils.isEmpty(historyInfo.cCoverId)) {
            coverIdMap.put(historyInfo.cCoverId, historyInfo);
        } else if (!TextUtils.isEmpty(historyInfo.vVid)) {
            videoIdMap.put(historyInfo.vVid, historyInfo);
        }

        historyList.add(historyInfo);

        return 0;
    }

    /**
     * Caller must hold lock; list() calls it from inside its synchronized block. The maps are not
     * cleared first, so a later list entry overwrites an earlier one with the same key.
     */
    private void rebuildIndexUnlocked() {
        for (HistoryInfo historyInfo : historyList) {
            if (!TextUtils.isEmpty(historyInfo.cCoverId)) {
                coverIdMap.put(historyInfo.cCoverId, historyInfo);
            } else if (!TextUtils.isEmpty(historyInfo.vVid)) {
                videoIdMap.put(historyInfo.vVid, historyInfo);
            }
        }
    }

    /**
     * Caller must hold lock. Looks up by the argument's key but removes the indexed instance from
     * the list, so the argument need only share the key. Returns -2 when the key is not indexed,
     * which includes records with neither id.
     */
    private int removeInfo(HistoryInfo historyInfo) {
        HistoryInfo info = null;
        if (!TextUtils.isEmpty(historyInfo.cCoverId)) {
            info = coverIdMap.remove(historyInfo.cCoverId);
        } else if (!TextUtils.isEmpty(historyInfo.vVid)) {
            info = videoIdMap.remove(historyInfo.vVid);
        }

        if (info == null) {
            return -2;
        }

        historyList.remove(info);

        return 0;
    }

    /**
     * Same walk as rebuildIndexUnlocked, but takes the lock itself for callers that do not hold
     * it.
     */
    private void rebuildIndex() {
        synchronized (lock) {
            for (HistoryInfo historyInfo : historyList) {
                if (!TextUtils.isEmpty(historyInfo.cCoverId)) {
                    coverIdMap.put(historyInfo.cCoverId, historyInfo);
                } else if (!TextUtils.isEmpty(historyInfo.vVid)) {
                    videoIdMap.put(historyInfo.vVid, historyInfo);
                }
            }
        }
    }

    // 按专辑ID或视频ID去重
    private Collection<HistoryInfo> deduplicate(List<HistoryInfo> originList) {
        // One map serves both id kinds, so a cover id and a vid with equal text collide. The first
        // occurrence wins and records with neither id are dropped; e.g. [A(cover c1), B(cover c1),
        // C(vid v1)] yields A and C. HashMap values lose the input order, which list() restores by
        // sorting.
        Map<String, HistoryInfo> uniqueList = new HashMap<>();
        for (HistoryInfo info : originList) {
            if (!TextUtils.isEmpty(info.cCoverId)) {
                if (uniqueList.containsKey(info.cCoverId)) {
                    continue;
                }
                uniqueList.put(info.cCoverId, info);
            } else if (!TextUtils.isEmpty(info.vVid)) {
                if (uniqueList.containsKey(info.vVid)) {
                    continue;
                }
                uniqueList.put(info.vVid, info);
            }
        }
        return uniqueList.values();
    }

    /**
     * 内部替换对象方法
     * @param newHistoryInfo 待替换的观看记录
     * @return 操作结果 0-成功 其它-失败
     */
    private int replaceInfo(HistoryInfo newHistoryInfo) {
        // Caller must hold lock. Fails with -2 unless a record with the same key is indexed; then
        // the new record takes its index slot, and in historyList the old one is removed and the
        // new one appended at the end.
        HistoryInfo oldHistoryInfo = null;
        if (!TextUtils.isEmpty(newHistoryInfo.cCoverId)) {
            oldHistoryInfo = coverIdMap.remove(newHistoryInfo.cCoverId);
        } else if (!TextUtils.isEmpty(newHistoryInfo.vVid)) {
            oldHistoryInfo = videoIdMap.remove(newHistoryInfo.vVid);
        }

        if (oldHistoryInfo == null) {
            return -2;
        }

        if (!TextUtils.isEmpty(newHistoryInfo.cCoverId)) {
            coverIdMap.put(newHistoryInfo.cCoverId, newHistoryInfo);
        } else if (!TextUtils.isEmpty(newHistoryInfo.vVid)) {
            videoIdMap.put(newHistoryInfo.vVid, newHistoryInfo);
        }

        historyList.remove(oldHistoryInfo);
        historyList.add(newHistoryInfo);

        return 0;
    }

    @Override
    public int add(HistoryInfo historyInfo) {
        // Returns -3 for null, otherwise insertInfo's 0 or -1; the dependent factory sees the
        // record only when it was newly inserted.
        if (historyInfo == null) {
            return -3;
        }

        int flag;
        synchronized (lock) {
            flag = insertInfo(historyInfo);
        }

        if (flag == 0 && mDependDataFactory != null) {
            mDependDataFactory.add(historyInfo);
        }

        return flag;
    }

    @Override
    public int addImmediate(List<HistoryInfo> list) {
        if (CollectionUtils.isListEmpty(list)) {
            return -3;
        }

        // 直接全量插入
        synchronized (lock) {
            // Cached copies of incoming keys are dropped first; duplicates within the list are
            // not checked. The index rebuild afterwards points each key at its last copy in the list.
            for (HistoryInfo historyInfo : list) {
                removeInfo(historyInfo);
            }
            historyList.addAll(list);
        }
        // 重建索引
        rebuildIndex();

        if (mDependDataFactory != null) {
            // The whole input list goes to the dependent factory, not only records that were new
            // to the cache.
            mDependDataFactory.addList(list);
        }
        return 0;
    }

    @Override
    public int addList(List<HistoryInfo> list) {
        if (CollectionUtils.isListEmpty(list)) {
            return -3;
        }

        // Records with a new key go to addedList; ones whose key is already cached replace the
        // cached copy and go to updatedList. A key repeated inside the input is inserted on its
        // first occurrence and replaced on the next, so it lands in both lists.
        List<HistoryInfo> addedList = new ArrayList<>();
        List<HistoryInfo> updatedList = new ArrayList<>();
        synchronized (lock) {
            for (HistoryInfo historyInfo : list) {
                if (historyInfo == null) {
                    continue;
                }

                if (insertInfo(historyInfo) == 0) {
                    addedList.add(historyInfo);
                } else if (replaceInfo(historyInfo) == 0){
                    updatedList.add(historyInfo);
                }
            }
        }

        // 写回依赖的数据工厂
        if (mDependDataFactory != null) {
            // Both lists are passed on even when empty.
            mDependDataFactory.addList(addedList);
            mDependDataFactory.updateList(updatedList);
        }

        // Returns 0 for any non-empty input, even when every element was null.
        return 0;
    }

    @Override
    public void clean() {
        synchronized (lock) {
            coverIdMap.clear();
            videoIdMap.clear();
            historyList.clear();
        }

        if (mDependDataFactory != null) {
            // The dependent factory is cleaned after the cache.
            mDependDataFactory.clean();
        }
    }

    @Override
    public int count() {
        synchronized (lock) {
            // Counts unindexed records too, so it can exceed the two maps' combined size.
            return historyList.size();
        }
    }

    @Override
    public int delete(HistoryInfo historyInfo) {
        if (historyInfo == null) {
            // Returns -3 for null, -2 when the key is not cached and 0 on removal; only a removal
            // reaches the dependent factory.
            return -3;
        }

        int flag;
        synchronized (lock) {
            flag = removeInfo(historyInfo);
        }

        if (flag == 0 && mDependDataFactory != null) {
            mDependDataFactory.delete(historyInfo);
        }

        return flag;
    }

    @Override
    public int deleteByStoreType(int storeType) {
        synchronized (lock) {
            List<HistoryInfo> removedList = new ArrayList<>();
            // Matches are collected first and removed after the loop, since removing from
            // historyList while iterating it would throw ConcurrentModificationException.
            for (HistoryInfo historyInfo : historyList) {
                if (historyInfo.storeType != storeType) {
                    continue;
                }
                removedList.add(historyInfo);
                if (!TextUtils.isEmpty(historyInfo.cCoverId)) {
                    coverIdMap.remove(historyInfo.cCoverId);
                } else if (!TextUtils.isEmpty(historyInfo.vVid)) {
                    videoIdMap.remove(historyInfo.vVid);
                }
            }

            historyList.removeAll(removedList);
        }

        if (mDependDataFactory != null) {
            // Passed on whether or not any cached record matched.
            mDependDataFactory.deleteByStoreType(storeType);
        }
        return 0;
    }

    @Override
    public int deleteList(List<HistoryInfo> list) {
        if (CollectionUtils.isListEmpty(list)) {
            return -3;
        }

        List<HistoryInfo> removedList = new ArrayList<>();
        synchronized (lock) {
            for (HistoryInfo historyInfo : list) {
                if (historyInfo == null) {
                    continue;
                }
                // Only records actually removed from the cache are passed on.
                if (removeInfo(historyInfo) == 0) {
                    removedList.add(historyInfo);
                }
            }
        }

        if (mDependDataFactory != null) {
            mDependDataFactory.deleteList(removedList);
        }
        return 0;
    }

    @Override
    public HistoryInfo get(String cCoverId, String vVid) {
        // Cover id takes priority and each lookup locks separately; a record that has a cover id
        // is never in videoIdMap, so the vid lookup finds only records without one.
        HistoryInfo historyInfo = getByCoverId(cCoverId);
        if (historyInfo == null) {
            historyInfo = getByVideoId(vVid);
        }

        if (historyInfo == null && mDependDataFactory != null) {
            // A record returned by the dependent factory is not added to the cache.
            historyInfo = mDependDataFactory.get(cCoverId, vVid);
        }

        return historyInfo;
    }

    @Override
    public HistoryInfo getByCoverId(String cCoverId) {
        // An empty or null id returns null without taking the lock.
        if (TextUtils.isEmpty(cCoverId)) {
            return null;
        }

        synchronized (lock) {
            return coverIdMap.get(cCoverId);
        }
    }

    @Override
    public HistoryInfo getByVideoId(String vVid) {
        if (TextUtils.isEmpty(vVid)) {
            return null;
        }

        synchronized (lock) {
            return videoIdMap.get(vVid);
        }
    }

    @Override
    public int update(HistoryInfo historyInfo) {
        if (historyInfo == null) {
            return -3;
        }

        int flag;
        synchronized (lock) {
            // Returns -3 for null, -2 when no cached record shares the key and 0 on replacement;
            // only 0 reaches the dependent factory.
            flag = replaceInfo(historyInfo);
        }

        if (flag == 0 && mDependDataFactory != null) {
            mDependDataFactory.update(historyInfo);
        }

        return flag;
    }

    @Override
    public List<HistoryInfo> list(int pageIdx, int pageSize) {
        synchronized (lock) {
            // 当缓存工厂为空时，尝试从依赖工厂中初始化数据
            if (historyList.isEmpty() && mDependDataFactory != null) {
                // Under this class's own paging rules, (0, 0) means every record.
                List<HistoryInfo> initList = mDependDataFactory.list(0, 0);
                if (!CollectionUtils.isListEmpty(initList)) {
                    historyList.addAll(deduplicate(initList));
                    // 重建索引
                    rebuildIndexUnlocked();
                }
            }

            if (!historyList.isEmpty()) {
                // Sorting historyList itself keeps the stored order the same as the page order.
                VideoInfoUtils.sortByViewTime(historyList);
                int startIdx = 0;
                int endIdx = historyList.size() - 1;

                // Pages are 1-based, and a non-positive page index or size returns every record.
                // E.g. with 15 records, pageIdx 2 and pageSize 10 give startIdx 10 and endIdx 19,
                // clamped to 14, so five records; pageIdx 3 gives startIdx 20 >= 15 and null.
                if (pageIdx > 0 && pageSize > 0) {
                    startIdx = pageIdx * pageSize - pageSize;
                    if (startIdx >= historyList.size()) {
                        KTLog.e("HistoryCacheFactory", "pageIndex is invalid");
                        return null;
                    }

                    endIdx = startIdx + pageSize - 1;
                    if (endIdx > historyList.size() - 1) {
                        endIdx = historyList.size() - 1;
                    }
                }

                // A new list holding the same record objects, so callers cannot reorder the cache
                // but do share the records.
                List<HistoryInfo> viewList = new ArrayList<>();
                for (int i = startIdx; i <= endIdx; i++) {
                    viewList.add(historyList.get(i));
                }

                return viewList;
            }

            // Null rather than an empty list when nothing is cached or could be loaded.
            return null;
        }
    }

    @Override
    public int updateList(List<HistoryInfo> list) {
        if (CollectionUtils.isListEmpty(list)) {
            return -3;
        }

        // Only records that replaced a cached copy are collected; unknown keys are skipped, not
        // inserted.
        List<HistoryInfo> updateList = new ArrayList<>();
        synchronized (lock) {
            for (HistoryInfo item: list) {
                if (item == null) {
                    continue;
                }
                if (replaceInfo(item) == 0) {
                    updateList.add(item);
                }
            }
        }

        if (mDependDataFactory != null) {
            mDependDataFactory.updateList(updateList);
        }
        // Returns 0 for any non-empty input, even when no record matched.
        return 0;
    }
}
