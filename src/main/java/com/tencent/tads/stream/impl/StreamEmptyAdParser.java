/*
 * Builds a TadEmptyItem from an empty-ad JSON string when the StreamEmptyAdReport feature is
 * enabled, and returns null otherwise.
 */
package com.tencent.tads.stream.impl;

import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.utility.TadUtil;

import org.json.JSONObject;

public class StreamEmptyAdParser {
    private static final String TAG = "StreamEmptyAdParser";

    public static TadEmptyItem parse(String adInfo, int loid) {
        if (!AdStrategyManager.getInstance().isFeatureEnable(AdStrategyManager.Feature.StreamEmptyAdReport)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(adInfo);
            TadEmptyItem emptyItem = new TadEmptyItem();
            emptyItem.serverData = json.optString("server_data");
            // The integer type field is stored as text, so a missing type becomes "0". channel is
            // set to today's date rather than a channel value.
            emptyItem.oid = String.valueOf(json.optInt("type"));
            emptyItem.loid = loid;
            emptyItem.channel = TadUtil.getTodayDate();
            AdCoreLog.i("StreamEmptyAdParser", "parse emptyOrder");
            return emptyItem;
        } catch (Exception e) {
            // Text that is not valid JSON is logged, and null is returned.
            AdCoreLog.e("StreamEmptyAdParser", "parse error", e);
        }
        return null;
    }
}
