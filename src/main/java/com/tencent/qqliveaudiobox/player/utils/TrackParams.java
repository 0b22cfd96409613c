/*
 * Collects string parameters in a map. withTrack stores its argument under "track", replacing any
 * earlier value, and returns this for chaining.
 */
package com.tencent.qqliveaudiobox.player.utils;

import java.util.HashMap;
import java.util.Map;

public class TrackParams {
    private Map<String, String> params = new HashMap<>();

    public Map<String, String> getParams() {
        return params;
    }

    public TrackParams withTrack(String params) {
        this.params.put("track", params);
        return this;
    }
}
