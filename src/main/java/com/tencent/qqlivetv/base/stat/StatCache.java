/*
 * Buffers statistics events in one process-wide list until reporting becomes possible:
 * addCachedStat appends a record that keeps the props map as given, and drainCachedStats hands
 * back the whole backlog and empties the list; both methods lock on the class.
 */
package com.tencent.qqlivetv.base.stat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 统计的缓存解耦类，主要用来缓存已经添加的统计事件，适用于未初始化或初始化未完成时的统计事件数据保存，等待用户真正上传时的处理
 **/
public class StatCache {

    /**
     * 这个列表存放可以上报之前的统计事件
     */
    private static final List<CachedStat> cachedStats = new ArrayList<>();

    public static class CachedStat {
        public String category;
        public String eventName;
        public Map<String, String> props;
    }

    public static synchronized void addCachedStat(String category, String eventName, Map<String, String> props) {
        CachedStat cachedStat = new CachedStat();
        cachedStat.category = category;
        cachedStat.eventName = eventName;
        cachedStat.props = props;
        cachedStats.add(cachedStat);
    }

    /**
     * Returns a new list in insertion order, and an empty list rather than null when nothing is
     * queued.
     */
    public static synchronized List<CachedStat> drainCachedStats() {
        List<CachedStat> result = new ArrayList<>();
        if (!cachedStats.isEmpty()) {
            result.addAll(cachedStats);
            cachedStats.clear();
        }
        return result;
    }
}
