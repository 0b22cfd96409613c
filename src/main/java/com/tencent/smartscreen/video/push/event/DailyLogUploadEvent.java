/*
 * Push listener for the "dailylog_upload" business type: each incoming message triggers a local
 * log upload through PushUtils. Disconnect, error, switch and typed-message callbacks are passed
 * straight to PushChannelHelper with this listener as the source. The message body is parsed only
 * to read a masks number for the log line, and the upload runs whether or not that parsing
 * succeeds.
 */
package com.tencent.smartscreen.video.push.event;

import com.tencent.smartscreen.video.push.PushChannelHelper;
import com.tencent.smartscreen.video.push.PushListener;
import com.tencent.smartscreen.video.push.PushUtils;
import com.tencent.smartscreen.video.push.exception.TransmissionException;
import com.tencent.smartscreen.video.push.log.InteractLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler upload local log
 *
 */
public class DailyLogUploadEvent implements PushListener {

    private final List<String> eventNames = new ArrayList<>();

    public DailyLogUploadEvent() {
        eventNames.add("dailylog_upload");
    }

    @Override
    public void onDisconnected() {
        PushChannelHelper.notifyDisconnected(this);
    }

    @Override
    public void onError(TransmissionException error) {
        PushChannelHelper.notifyError(this, error);
    }

    @Override
    public void onSwitched(boolean enabled) {
        PushChannelHelper.notifySwitch(this, enabled);
    }

    @Override
    public void onMessage(String msg) {
        // masks stays 0 when the message is not valid JSON or has no masks field, since optInt
        // falls back to 0.
        int masks = 0;
        try {
            JSONObject root = new JSONObject(msg);
            masks = root.optInt("masks");
        } catch (JSONException e) {
            InteractLog.logError("WssDailyLogUpload", e.getMessage());
        }
        InteractLog.logInfo("WssDailyLogUpload", "#### onMessage:" + msg + ", masks:" + masks);
        PushUtils.uploadLogs();
    }

    @Override
    public List<String> getBusinessTypes() {
        return eventNames;
    }

    @Override
    public void onTypeMessage(String type, String msg) {
        PushChannelHelper.notifyMessage(this, type, msg);
    }
}
