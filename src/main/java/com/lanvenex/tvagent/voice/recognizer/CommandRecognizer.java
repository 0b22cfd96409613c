/*
 * Sends a typed text command to the NLU service in place of recorded audio and reports it through
 * the same events as a voice session. start() creates a voice id and emits recording and
 * recognizing. recognizeCommand() stores the command and schedules mHandleCommandRunnable after a
 * delay, which is shorter once scene info is known. A later setQuerySceneInfo() with non-empty
 * scene info restarts that timer. The runnable takes the pending command once, emits detected and
 * final text once per voice id, and posts an HTTP request with empty audio. Both the error and the
 * success callbacks end with dispatchExit().
 */
package com.lanvenex.tvagent.voice.recognizer;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.HandlerUtils;
import com.lanvenex.aiagent.device.VoiceMiddlewareConfig;
import com.lanvenex.tvagent.config.ConfigDataSource;
import com.lanvenex.tvagent.http.HttpRequests;
import com.lanvenex.tvagent.http.ResponseCallback;
import com.lanvenex.tvagent.http.UrlHelper;
import com.lanvenex.tvagent.voice.log.VoiceSessionLogger2;
import com.lanvenex.tvagent.voice.util.VoiceIdGenerator;
import com.tencent.qqlive.core.RespErrorData;

import org.json.JSONObject;

/**
 * 文本语音识别器
 */

public class CommandRecognizer extends BaseRecognizer {

    private static final String TAG = "CommandRecognizer";
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private String mPendingCommand;
    private String mAppId;
    /**
     * Voice id for which detected and text events were already sent, so a second command in the
     * same session only sends the request.
     */
    private String mLastVoiceId;

    @Override
    public void setQuerySceneInfo(JSONObject jsonObject) {
        super.setQuerySceneInfo(jsonObject);
        Logger2.info(TAG, "setQuerySceneInfo");
        String sceneInfo = getQuerySceneInfo();
        // The command is only rescheduled once usable scene info exists; an empty scene leaves the
        // existing timer in place.
        if (!TextUtils.isEmpty(sceneInfo)) {
            Logger2.info(TAG, "onEvent mHandleCommandRunnable");
            // Used when no VoiceMiddlewareConfig is available; otherwise sceneDelayTime applies.
            int delay = 250;
            VoiceMiddlewareConfig config = ConfigDataSource.get(VoiceMiddlewareConfig.class);
            if (config != null) {
                delay = config.sceneDelayTime;
            }
            // Cancelling first keeps at most one pending run and restarts its countdown.
            HandlerUtils.cancel(mHandleCommandRunnable);
            HandlerUtils.postDelayedTask(mHandleCommandRunnable, delay);
        }
    }

    @Override
    public boolean init() {
        mAppId = WX_APP_ID;
        return true;
    }

    @Override
    public int start() {
        super.start();
        // Set after super.start() clears the cancel flag and before the dispatch calls below,
        // which skip when the session is not started.
        mIsStarted = true;
        mCurrentVoiceId = VoiceIdGenerator.generateVoiceId();
        Logger2.info(TAG, "start mCurrentVoiceId = " + mCurrentVoiceId);
        dispatchVoiceId(mCurrentVoiceId);
        dispatchRecording();
        dispatchRecognizing();
        return 0;
    }

    /**
     * Returns without ending the session; the session ends through dispatchExit() in the request
     * callbacks.
     */
    @Override
    public int stop() {
        return 0;
    }

    public void recognizeCommand(String command) {
        Logger2.info(TAG, "recognizeCommand command=" + command);
        mPendingCommand = command;
        // Waits longer when no scene info is set yet, 800 ms instead of 250 ms, giving
        // setQuerySceneInfo() a chance to arrive and reschedule.
        long delay = TextUtils.isEmpty(getQuerySceneInfo()) ? 800 : 250;
        Logger2.info(TAG, "onEvent mHandleCommandRunnable delay=" + delay);
        HandlerUtils.cancel(mHandleCommandRunnable);
        HandlerUtils.postDelayedTask(mHandleCommandRunnable, delay);
    }

    private Runnable mHandleCommandRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.info(TAG, "handleVoiceCommand run");
            if (TextUtils.isEmpty(mPendingCommand)) {
                return;
            }
            String command = mPendingCommand;
            // Clearing the pending command makes any further run of the runnable return early, so
            // a command is sent at most once.
            mPendingCommand = null;
            handleVoiceCommand(command);
        }
    };

    private void handleVoiceCommand(String command) {
        if (mIsCancelled) {
            // dispatchExit() resets the session state, but the listener gets no onStateFree
            // because the cancel flag is set.
            dispatchExit();
            return;
        }

        // An empty voice id means start() was not called or the session already exited; the
        // command is then dropped silently.
        if (TextUtils.isEmpty(command) || TextUtils.isEmpty(mCurrentVoiceId)) {
            return;
        }

        Logger2.info(TAG, "handleVoiceCommand, command=" + command);
        // For example, command "play" with voice id v1 gives
        // "cmd=6&vocab_id=md5&appid=<mAppId>&voice_id=v1&voice_end=1&voice_text=play", with the
        // text URL-encoded.
        String args = "cmd=6&vocab_id=md5&appid=" + mAppId;
        args += "&voice_id=" + mCurrentVoiceId;
        args += "&voice_end=1&voice_text=" + UrlHelper.urlEncode(command);
        Logger2.info(TAG, "handleVoiceCommand, getArgs=" + args);

        if (!TextUtils.equals(mLastVoiceId, mCurrentVoiceId)) {
            mLastVoiceId = mCurrentVoiceId;

            dispatchDetected(true);
            dispatchText(command, true);
        }

        String scene = getQuerySceneInfo();
        if (TextUtils.isEmpty(scene)) {
            Logger2.info(TAG, "QuerySceneInfo is empty");
            scene = getBaseSceneInfo();
        }

        Logger2.info(TAG, "handleVoiceCommand scene=" + scene);
        // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
        sendNluRequest(scene.getBytes(), args);
    }

    private void sendNluRequest(byte[] scene, String args) {
        if (scene == null || TextUtils.isEmpty(args)) {
            Logger2.error(TAG, "sendVoiceRequest params error");
            dispatchError(0, -10012, "request " +
                    "params error");
            dispatchExit();
            return;
        }
        // The condition is always true, so protocol_version=1 is appended to every request.
        if (!TextUtils.isEmpty("1")) {
            args += "&protocol_version=" + 1;
        }
        // An empty PCM body makes this a text-only request.
        byte[] pcm = new byte[]{};
        final long startTime = SystemClock.elapsedRealtime();
        HttpRequests.requestVoice(args, pcm, scene, true, new ResponseCallback<String>() {
            @Override
            public void onError(RespErrorData exception) {
                long takeMillis = SystemClock.elapsedRealtime() - startTime;
                VoiceSessionLogger2.setSceneId(takeMillis);
                Logger2.error(TAG, "sendNluRequest onFailure: " + exception + " take millis: " +
                        takeMillis);
                dispatchError(exception.errType, exception.errCode, exception.errMsg);
                dispatchExit();
            }

            @Override
            public void onResponse(String data, boolean fromCache) {
                long takeMillis = SystemClock.elapsedRealtime() - startTime;
                VoiceSessionLogger2.setSceneId(takeMillis);
                Logger2.info(TAG, "sendNluRequest onSuccess, take millis: " + takeMillis);
                Logger2.info(TAG, "onEvent finalResult = " + data);
                // parseParams() yields an empty object for a blank or malformed body, so
                // dispatchFinalResult always receives a non-null JSONObject.
                JSONObject jsonObject = parseParams(data);
                dispatchFinalResult(data, jsonObject);
                dispatchExit();
            }
        });
    }

    @Override
    public String getTransferType() {
        return "echo";
    }

    @Override
    public String getType() {
        return "command";
    }
}
