// Stand-in for the AdCore SDK's quality sample (outside code, not served): bytes loaded up to a
// play position, as the ad stats report them.
package com.tencent.adcore.service;

import org.json.JSONException;
import org.json.JSONObject;

public class AdCoreQuality {
    /** Which ad of the response the sample belongs to. */
    public int index;
    private long bytes;
    private long playPosition;

    public long getBytes() {
        return bytes;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public void setPlayPosition(long playPosition) {
        this.playPosition = playPosition;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("bytes", bytes);
        json.put("position", playPosition);
        return json;
    }
}
