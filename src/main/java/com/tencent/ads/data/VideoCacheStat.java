package com.tencent.ads.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad video cache's state as the monitor report sends it, with whether each ad video of the
 * request was found in it.
 */
public class VideoCacheStat {
    private int videoCount;
    private long oldestModifiedTime;
    private final JSONArray hits = new JSONArray();

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setOldestModifiedTime(long oldestModifiedTime) {
        this.oldestModifiedTime = oldestModifiedTime;
    }

    public synchronized void add(VideoDefinitionHit hit) {
        hits.put(hit.toJson());
    }

    public synchronized JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("count", videoCount);
        json.put("oldest", oldestModifiedTime);
        json.put("hits", hits);
        return json;
    }
}
