/*
 * Enum singleton that gates in-feed video ads by play count and by time. Plays are counted per
 * channel and key in a map whose keys look like "channel-key"; reachNoAdLimit compares one count
 * with the configured no-ad count, and reachTimeLimit compares the time since recordPlay with the
 * configured feed interval. clearRecordExcept prunes counts outside a channel or channel-key
 * prefix and remembers the last filter so that repeating it does nothing, while clearRecord resets
 * all of this state.
 */
package com.tencent.ads.service;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.utility.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public enum VideoAdInFeedsController {

    INSTANCE;

    private static final String TAG = VideoAdInFeedsController.class.getSimpleName();

    private static final String SEPARATOR = "-";
    private HashMap<String, Integer> playCounts = new HashMap<String, Integer>();
    /**
     * 0 means no play has been recorded, so reachTimeLimit normally reports false until recordPlay
     * runs.
     */
    private long lastPlayTime = 0;
    // channel id and key of the last clearRecordExcept call
    private String channelId = "";
    private String key = "";

    /**
     * The old count is read before the optional clear, so clearing keeps this entry's history: an
     * entry at 2 becomes 3 while every other entry is dropped.
     */
    public void record(String channel, String key, boolean isClearOtherData) {
        if (playCounts == null) {
            playCounts = new HashMap<String, Integer>();
        }

        String entryKey = buildKey(channel, key);
        int count = 0;
        if (playCounts.containsKey(entryKey)) {
            count = playCounts.get(entryKey);
        }

        if (isClearOtherData) {
            // only record current one, so clear the all.
            playCounts.clear();
        }

        AdCoreLog.d(TAG, "record: key: " + entryKey + ", value: " + String.valueOf(count + 1));
        playCounts.put(entryKey, count + 1);

    }

    public void clearRecord() {
        AdCoreLog.d(TAG, "clearRecord");
        if (playCounts != null) {
            playCounts.clear();
        }
        lastPlayTime = 0;
        channelId = "";
        key = "";
    }

    /**
     * check the limit of time
     * 
     * @return true if the last play is less than the configured interval ago
     */
    public boolean reachTimeLimit() {
        // The configured interval is multiplied by 1000 to compare with milliseconds; with 60 and
        // a play 20000 ms ago, 20000 < 60000, so this returns true.
        long playInterval = System.currentTimeMillis() - lastPlayTime;
        final boolean result = playInterval >= AdConfig.getInstance().getFeedsAdInterval() * 1000L;

        AdCoreLog.d(TAG, "reachTimeLimit: result: " + (!result));
        return !result;
    }

    /**
     * Empty or null parts are left out, but the separator always stays: ("news","v1") gives
     * "news-v1", (null,"v1") gives "-v1", and two empty parts give "-".
     */
    private String buildKey(String channel, String key) {
        String entryKey = "";
        if (!TextUtils.isEmpty(channel)) {
            entryKey += channel;
        }

        entryKey += SEPARATOR;

        if (!TextUtils.isEmpty(key)) {
            entryKey += key;
        }

        return entryKey;

    }

    /**
     * Removes every record whose key does not start with the given channel id,
     * or with the key built from the given channel id and key.
     * 
     * @param params
     */
    public void clearRecordExcept(String... params) {
        // Params that Utils.isEmpty reports as empty change nothing; a null map is recreated
        // empty, leaving nothing to prune.
        if (Utils.isEmpty(params))
            return;
        if (playCounts == null) {
            playCounts = new HashMap<String, Integer>();
            return;
        }

        String v1 = params[0];
        String prefixKey = "";
        // With one param only channelId is compared and updated; the stored key is kept for a
        // later two-param call.
        if (params.length == 1) {
            if (channelId.equalsIgnoreCase(v1)) {
                return;
            }

            channelId = Utils.nonNullString(v1);
            prefixKey = channelId + SEPARATOR;
            AdCoreLog.d(TAG, "clearRecordExcept channelId: " + v1);
        }
        else if (params.length == 2) {
            String v2 = params[1];
            // Both parts must match, ignoring case, to skip the pruning; the prefix is a plain
            // string prefix, so "news-v1" also keeps "news-v12".
            if (channelId.equalsIgnoreCase(v1) && key.equalsIgnoreCase(v2)) {
                return;
            }
            channelId = Utils.nonNullString(v1);
            key = Utils.nonNullString(v2);
            prefixKey = buildKey(v1, v2);
            AdCoreLog.d(TAG, "clearRecordExcept key: " + prefixKey);
        } else {
            // More than two params change nothing, not even the remembered filter.
            return;
        }

        // Removal goes through the iterator so the map can be modified while it is being walked.
        Iterator<Map.Entry<String, Integer>> iterator = playCounts.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            if (!entry.getKey().startsWith(prefixKey)) {
                iterator.remove();
            }
        }

    }

    public void recordPlay() {
        AdCoreLog.d(TAG, "recordPlay");
        lastPlayTime = System.currentTimeMillis();
    }

    /**
     * check the limit of count
     */
    public boolean reachNoAdLimit(String channel, String key) {
        // True only when the key has a record and its count is at most the configured no-ad count;
        // with a limit of 2, counts 1 and 2 give true, 3 gives false, and no record gives false.
        boolean result = false;

        if (playCounts != null) {

            String entryKey = buildKey(channel, key);

            AdCoreLog.d(TAG, "reachNoAdLimit: key: " + entryKey);
            if (playCounts.containsKey(entryKey)) {
                final int playCount = playCounts.get(entryKey);
                result = playCount <= AdConfig.getInstance().getFeedsNoAdCount();
            }
        }
        AdCoreLog.d(TAG, "reachNoAdLimit: result: " + result);
        return result;
    }
}
