/*
 * Push listener for the "scanreport" business type that fans channel events out to a process-wide
 * list of ScanReportListener callbacks. Opening and closing the TV web WSS channel goes through
 * PushUtils via setScanInfo and clearScanInfo. Incoming messages carry a JSON string in their info
 * field, and only a ret of 0 is accepted; after that, event 1 is reported as ready and event 2 as
 * data. One static lock guards registration and every notification loop.
 */
package com.tencent.smartscreen.video.push.event;

import android.text.TextUtils;

import com.tencent.smartscreen.video.push.PushChannelHelper;
import com.tencent.smartscreen.video.push.PushListener;
import com.tencent.smartscreen.video.push.PushUtils;
import com.tencent.smartscreen.video.push.exception.TransmissionException;
import com.tencent.smartscreen.video.push.log.InteractLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanReportEvent implements PushListener {

    public interface ScanReportListener {

        void onConnected();

        void onInfo(JSONObject info);

        void onDisconnected();

        void onStateChanged(boolean enabled);

        void onReady();
    }

    private static final String TAG = "ScanReportEvent";

    /**
     * The listeners are static, so every ScanReportEvent instance notifies the same registered
     * set.
     */
    private final static Object LOCK = new Object();
    private final static List<ScanReportListener> listeners = new ArrayList<>();

    private final List<String> eventNames = new ArrayList<>();

    public ScanReportEvent() {
        eventNames.add("scanreport");
    }

    public static boolean isReportEnabled() {
        return PushUtils.isTvWebWssEnabled();
    }

    /**
     * Null and already-registered listeners are ignored, so a listener is never added twice.
     */
    public static void addListener(ScanReportListener listener) {
        synchronized (LOCK) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    private void notifyStateChanged(boolean enabled) {
        synchronized (LOCK) {
            for (ScanReportListener listener : listeners) {
                listener.onStateChanged(enabled);
            }
        }
    }

    private void notifyConnected() {
        synchronized (LOCK) {
            for (ScanReportListener listener : listeners) {
                listener.onConnected();
            }
        }
    }

    private void notifyDisconnected() {
        synchronized (LOCK) {
            for (ScanReportListener listener : listeners) {
                listener.onDisconnected();
            }
        }
    }

    private void notifyInfo(JSONObject info) {
        synchronized (LOCK) {
            for (ScanReportListener listener : listeners) {
                listener.onInfo(info);
            }
        }
    }

    private void notifyReady() {
        synchronized (LOCK) {
            for (ScanReportListener listener : listeners) {
                listener.onReady();
            }
        }
    }

    /**
     * The value is passed unchanged to PushUtils to open the TV web WSS channel, and clearScanInfo
     * closes it again.
     */
    public static void setScanInfo(String value) {
        PushUtils.startTVWebWssChannel(value);
    }

    public static void clearScanInfo() {
        PushUtils.stopTVWebWssChannel();
    }

    @Override
    public void onDisconnected() {
        InteractLog.logInfo(TAG,
                "#### onDisconnected");
        notifyDisconnected();
    }

    /**
     * A null error means the channel came up and is reported as connected, while any non-null
     * error reaches listeners as a disconnect.
     */
    @Override
    public void onError(TransmissionException error) {
        InteractLog.logInfo(TAG,
                "#### onConnected: " + error);
        if (error == null) {
            notifyConnected();
        } else {
            notifyDisconnected();
        }
    }

    @Override
    public void onSwitched(boolean enabled) {
        notifyStateChanged(enabled);
    }

    @Override
    public void onMessage(String msg) {
        InteractLog.logInfo(TAG,
                "#### onMessage:" + msg);
        try {
            int ret;
            JSONObject root = new JSONObject(msg);
            String info = root.optString("info");
            // The info field is itself a JSON string that is parsed a second time, and an empty or
            // absent one ends handling here.
            if (TextUtils.isEmpty(info)) {
                InteractLog.logError(TAG,
                        "#### parse fail, no info");
                return;
            }
            JSONObject infoRoot = new JSONObject(info);
            // A missing ret is treated as -1, so a reply without ret is rejected like an error
            // reply.
            if (infoRoot.has("ret")) {
                ret = infoRoot.getInt("ret");
            } else {
                ret = -1;
            }

            if (ret != 0) {
                InteractLog.logError(TAG,
                        "#### receive error, ret=" + ret + ", errmsg=" + infoRoot.optString("errmsg"));
                return;
            }

            // Events other than 1 and 2, including an absent event that reads as 0, are dropped
            // without notice.
            int event = infoRoot.optInt("event");
            switch (event) {
                case 1:
                    //ready
                    notifyReady();
                    break;
                case 2:
                    //data
                    notifyInfo(infoRoot);
                    break;
            }

        } catch (JSONException e) {
            // Either JSON parse failing, or a ret that is present but not an int, lands here, and
            // only the message is logged.
            InteractLog.logError(TAG, e.getMessage());
        }
    }

    @Override
    public List<String> getBusinessTypes() {
        //返回用户要监听的业务类型
        return eventNames;
    }

    @Override
    public void onTypeMessage(String type, String msg) {
        PushChannelHelper.notifyMessage(this, type, msg);
    }
}
