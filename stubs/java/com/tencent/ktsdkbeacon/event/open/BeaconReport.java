/* Stand-in for the Beacon analytics SDK (com.tencent.ktsdkbeacon), which reports to its own servers that can't be had: events are checked and written to the log. */
package com.tencent.ktsdkbeacon.event.open;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.qimei.sdk.IAsyncQimeiListener;
import com.tencent.ktsdk.qimei.sdk.QimeiSDK;
import com.tencent.ktsdkbeacon.base.util.BeaconLogger;

import java.util.HashMap;
import java.util.Map;

public class BeaconReport {
    private static final BeaconReport INSTANCE = new BeaconReport();

    private volatile BeaconLogger logger;
    private volatile boolean logAble;
    private volatile boolean started;
    private volatile String appKey;
    private volatile String userId;
    private volatile String channelId;
    private volatile String appVersion;
    private volatile Map<String, String> additionalParams = new HashMap<>();

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    public void setAppVersion(String version) {
        appVersion = version;
    }

    public void setChannelID(String channel) {
        channelId = channel;
    }

    public void setChannelID(String key, String channel) {
        channelId = channel;
    }

    public void setUserID(String id) {
        userId = id;
    }

    public void setUserID(String key, String id) {
        userId = id;
    }

    /** Parameters sent with every later event. */
    public void setAdditionalParams(Map<String, String> params) {
        additionalParams = params == null ? new HashMap<String, String>() : new HashMap<>(params);
    }

    /** The device's QIMEI comes from the QIMEI SDK of the app key. */
    public void getQimei(String key, Context context, IAsyncQimeiListener listener) {
        QimeiSDK.getInstance(key).init(context);
        QimeiSDK.getInstance(key).getQimei(listener);
    }

    public void setLogAble(boolean able) {
        logAble = able;
    }

    public void setLogger(BeaconLogger beaconLogger) {
        logger = beaconLogger;
    }

    public void start(Context context, String key, BeaconConfig config) throws BeaconInitException {
        if (TextUtils.isEmpty(key)) {
            throw new BeaconInitException("app key is empty");
        }
        appKey = key;
        started = true;
    }

    /** Takes the event in; it fails before start() or without a code. */
    public EventResult report(BeaconEvent event) {
        if (!started || event == null || TextUtils.isEmpty(event.code)) {
            return new EventResult(event == null ? null : event.code, 1, "not started or no event code");
        }
        BeaconLogger log = logger;
        if (logAble && log != null) {
            log.d("Beacon", "report " + event.code + " " + event.params + " " + additionalParams + " user=" + userId + " channel=" + channelId
                    + " version=" + appVersion + " key=" + (event.appKey != null ? event.appKey : appKey));
        }
        return new EventResult(event.code, 0, "");
    }
}
