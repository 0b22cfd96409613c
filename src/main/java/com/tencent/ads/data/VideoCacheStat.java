package com.tencent.ads.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad video cache's state as the monitor report sends it.
 */
public class VideoCacheStat {
    private int videoCount;
    private long oldestModifiedTime;

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setOldestModifiedTime(long oldestModifiedTime) {
        this.oldestModifiedTime = oldestModifiedTime;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("count", videoCount);
        json.put("oldest", oldestModifiedTime);
        return json;
    }
}
