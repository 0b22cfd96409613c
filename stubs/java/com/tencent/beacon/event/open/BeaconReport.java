/* Stand-in for the Beacon analytics SDK (the SDK and its report server can't be had): it keeps
 * the identity and parameters the app sets and sends nothing; no QIMEI is issued here, so the
 * QIMEI listener hears an empty one. */
package com.tencent.beacon.event.open;

import android.content.Context;

import com.tencent.beacon.qimei.IAsyncQimeiListener;

import java.util.HashMap;
import java.util.Map;

public class BeaconReport {
    private static final BeaconReport INSTANCE = new BeaconReport();
    private final Map<String, String> params = new HashMap<>();
    private boolean started;

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    public void setUserID(String userId) {
        params.put("userId", userId);
    }

    public void setLogAble(boolean logAble) {
    }

    public void start(Context context, String appKey, BeaconConfig config) {
        params.put("appKey", appKey);
        started = true;
    }

    public void setChannelID(String channelId) {
        params.put("channelId", channelId);
    }

    public void setAppVersion(String appVersion) {
        params.put("appVersion", appVersion);
    }

    public void setAdditionalParams(Map<String, String> additional) {
        params.putAll(additional);
    }

    public void getQimei(IAsyncQimeiListener listener) {
        if (started && listener != null) {
            listener.onQimeiDispatch("");
        }
    }
}
