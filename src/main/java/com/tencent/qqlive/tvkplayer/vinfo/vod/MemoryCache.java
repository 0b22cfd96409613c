/*
 * Holds cached entries in memory, drops an entry found stale on read, and on each insertion into a
 * map of 20 or more first evicts stale entries or else the oldest one.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

class MemoryCache {

    private final ConcurrentHashMap<String, CacheEntry> entries = new ConcurrentHashMap<>();

    /**
     * Runs only at 20 or more entries. One pass removes every stale entry; if none was stale it
     * removes the entry with the smallest createTime. So with 20 fresh entries a put leaves 20,
     * and with 3 stale ones it leaves 18.
     */
    private void evictOldEntries() {
        if (entries.size() < 20) return;

        boolean hasExpired = false;
        String oldestKey = "";
        long oldestCreateTime = 0;

        Iterator<Map.Entry<String, CacheEntry>> iterator = entries.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CacheEntry> entry = iterator.next();
            if (entry == null || entry.getValue() == null) {
                continue;
            }

            if (!isFresh(entry.getValue())) {
                hasExpired = true;
                iterator.remove();
            } else if (!hasExpired) {
                if (oldestCreateTime <= 0 || entry.getValue().getCreateTime() < oldestCreateTime) {
                    oldestCreateTime = entry.getValue().getCreateTime();
                    oldestKey = entry.getKey();
                }
            }
        }

        if (!hasExpired) {
            entries.remove(oldestKey);
        }
    }

    public void putEntry(String key, CacheEntry entity) {
        evictOldEntries();
        entries.put(key, entity);
    }

    public CacheEntry getEntry(String key) {
        CacheEntry entry = entries.get(key);
        if (entry != null) {
            if (isFresh(entry)) return entry;
            entries.remove(key);
        }
        return null;
    }

    public void clear() {
        entries.clear();
    }

    /**
     * Age is truncated to whole seconds, so 600999 ms counts as 600; a negative age, as after the
     * clock moves back, counts as stale.
     */
    private boolean isFresh(CacheEntry entry) {
        long diff = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - entry.getCreateTime());
        return diff >= 0 && diff <= TVKMediaPlayerConfig.PlayerConfig.cgi_cache_save_time_for_vod.getValue();
    }
}
