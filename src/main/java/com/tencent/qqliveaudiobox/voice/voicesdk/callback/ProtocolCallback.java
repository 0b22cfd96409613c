/*
 * Turns each JSON protocol from the voice agent into a voice request, dispatches it through the
 * request manager singleton, and reports the outcome back. Building the singleton registers the
 * manager's handlers, so they exist before the first result arrives. After dispatch it may feed
 * the intent's service and operation back, speaks an apology when nothing handled the request, and
 * then sends success or unhandled feedback unless the player action handler is current.
 */
package com.tencent.qqliveaudiobox.voice.voicesdk.callback;

import com.lanvenex.aiagent.core.JsonCallback;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.voice.voicerequesthandler.PlayerActionHandler;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.IntentVoiceRequest;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.RequestHandler;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.VoiceRequest;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.VoiceRequestFactory;
import com.tencent.qqliveaudiobox.voice.voicesdk.request.VoiceRequestManager;

import org.json.JSONObject;

/**
 * 协议回调
 */
public class ProtocolCallback implements JsonCallback {

    private static final ProtocolCallback INSTANCE = new ProtocolCallback();

    private ProtocolCallback() {

        // Runs once, when the static INSTANCE is created at class initialisation.
        VoiceRequestManager.getInstance().registerHandlers();
    }

    public static ProtocolCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public void onJsonResult(JSONObject protocol) {
        TvLog.info(VoiceSdk.TAG, "onGetProtocol:protocol = " + protocol);
        VoiceRequest req = VoiceRequestFactory.getInstance().createJsonRequest(protocol);
        final boolean result = VoiceRequestManager.getInstance().handleRequest(req);
        TvLog.info(VoiceSdk.TAG, "onGetProtocol:语音处理结果为:" + result);

        // Read after handleRequest, so it reflects whatever handler that dispatch left current.
        RequestHandler handler = VoiceRequestManager.getInstance().getCurrentHandler();
        // The apology is spoken only when the result is false and there is no current handler;
        // either one alone counts as handled here.
        if (result || handler != null) {
            // Service and operation go back only when caching is on, the request came from an
            // intent, and a current handler exists but reports itself disabled.
            if (AppConfig.getInstance().isCacheEnabled()
                    && req instanceof IntentVoiceRequest
                    && handler != null && !handler.isEnabled()) {
                IntentVoiceRequest intentReq = (IntentVoiceRequest) req;
                RemoteCallback.getInstance().feedbackServiceAndOperation(
                        intentReq.getService(), intentReq.getOperation());
            }
        } else {
            VoiceSdk.speak("抱歉，系统无法处理您的语音操作");
        }

        // This check runs whatever the result was, so player commands skip both success and
        // unhandled feedback.
        if (VoiceRequestManager.getInstance().getCurrentHandler() instanceof PlayerActionHandler) {
            // 播放器命令不在此处反馈
            return;
        }

        // Only the boolean result picks the feedback: a false result with a non-null handler skips
        // the apology above but still reports unhandled.
        if (!result) {
            VoiceSdk.feedbackUnhandled();
        } else {
            VoiceSdk.feedbackSuccess();
        }
    }
}
