/*
 * Bridges a device's voice interface to an existing recognizer: it forwards recognizer calls,
 * drives recording from device audio events, and sends one JSON result per session back to the
 * device. Device events arrive on the audio listener and hop to a worker thread, where an auth
 * check gates them. Start events launch an IO loop that reads adapter audio into the recognizer
 * until the recording flag clears. Recognizer callbacks, protocol results and showFeedback all
 * fill one shared RecognitionState, sent through feedbackDevice either at once or after a 2 s
 * delay. A four-value auth state holds a command back while auth runs and replays it when a token
 * arrives. init must run before start or setOption so the listeners are in place.
 */
package com.lanvenex.aiagent.device;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.auth.AccessToken;
import com.lanvenex.aiagent.base.auth.AuthCallback;
import com.lanvenex.aiagent.base.data.StringUtils;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.thread.ThreadPools;
import com.lanvenex.aiagent.base.utils.Checker;
import com.lanvenex.aiagent.base.utils.HandlerUtils;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.aiagent.core.JsonCallback;
import com.lanvenex.aiagent.core.KwsController;
import com.lanvenex.aiagent.core.RecognitionResult;
import com.lanvenex.aiagent.core.RecognizerCallback;
import com.lanvenex.aiagent.core.RecognizerConfig;
import com.lanvenex.aiagent.core.VoiceController;
import com.lanvenex.aiagent.core.VoiceFeedback;
import com.lanvenex.aiagent.core.VoiceInput;
import com.lanvenex.aiagent.core.VoiceSession;
import com.lanvenex.aiagent.core.VoiceUi;
import com.lanvenex.aiagent.device.impl.AudioEventListener;
import com.lanvenex.aiagent.device.impl.DeviceCallback;
import com.lanvenex.tvagent.app.VoiceAgentMode;
import com.lanvenex.tvagent.auth.AiAgentAuthManager;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.config.ConfigDataSource;
import com.lanvenex.tvagent.http.VoiceAuthApi;
import com.lanvenex.tvagent.util.guid.GuidCallback;
import com.lanvenex.tvagent.util.guid.GuidChangeListener;
import com.lanvenex.tvagent.util.guid.GuidManager;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 适配设备语音接入
 */
public class DeviceVoiceRecognizer implements VoiceInput, KwsController, VoiceSession, ServiceListener {

    private static final String TAG = "DeviceVoiceRecognizer";
    /**
     * Stored as the result code of authConfig and later handed to initAuth as the auth type, both
     * on first auth and on every guid change.
     */
    private static final int AUDIO_AUTH_TYPE = 2;
    /**
     * Delay before the shared state is sent after a recognizer result, which leaves time for
     * showFeedback to add feedback text; a direct feedbackDevice call during the wait cancels the
     * delayed send.
     */
    private static final long BACKOFF_MILLIS = 2000;

    /**
     * Size of the read buffer, set to 5120 by the constructor; the read loop allocates its buffer
     * once at start, so a change only affects the next startAudioReading.
     */
    protected int bufferSize;
    /**
     * Volatile because the IO read loop polls it from another thread; startVoice sets it, and
     * stopVoice, reset and release clear it, which ends the loop.
     */
    private volatile boolean recording;//语音识别是否正在进行

    private VoiceInput recognizer;
    private DeviceInterfaceAdapter interfaceAdapter;
    /**
     * One mutable result object that the recognizer callbacks, showFeedback and reset all write;
     * resetState clears it at each startVoice and setOption.
     */
    private final RecognitionState recognitionState = new RecognitionState();
    private AudioEventListener audioListener = new DeviceAudioListener();
    private JsonCallback externalProtocolListener;
    /**
     * Holds only the latest command blocked by auth; a newer blocked command replaces it, and auth
     * callbacks consume it.
     */
    private PendingCommand pendingCommand;
    /**
     * Keeps appId in text, secretKey in prompt and the auth type in resultCode, so the guid
     * listener can run initAuth again with the same values.
     */
    private RecognitionResult authConfig;
    /**
     * Allows one report per session; only resetState clears it, so any feedbackDevice call after
     * the first send does nothing until the next startVoice or setOption.
     */
    private volatile boolean feedbackSent;
    // 0: 未初始化, 1: 认证中, 2: 认证成功, 3: 认证失败
    private int authState = 0;

    /**
     * The controller must also implement VoiceInput, because the cast below throws
     * ClassCastException otherwise.
     */
    public DeviceVoiceRecognizer(VoiceController recognizer, DeviceInterfaceAdapter interfaceAdapter) {
        Logger2.info(TAG, "DeviceVoiceRecognizer");
        Checker.checkNotNull(recognizer, "recognizer is null");
        Checker.checkNotNull(interfaceAdapter, "interfaceAdapter is null");
        bufferSize = 5 * 1024;
        this.recognizer = (VoiceInput) recognizer;
        this.interfaceAdapter = interfaceAdapter;
    }

    //<editor-fold desc="VoiceInput">
    @Override
    public void addListener(RecognizerCallback callback) {
        recognizer.addListener(callback);
    }

    @Override
    public void removeListener(RecognizerCallback callback) {
        recognizer.removeListener(callback);
    }

    @Override
    public void writeVoiceData(byte[] data) {
        Logger2.info(TAG, "writeVoiceData data.len = " + data.length);
        recognizer.writeVoiceData(data);
    }

    @Override
    public void setConfig(RecognizerConfig config) {
        recognizer.setConfig(config);
    }

    @Override
    public RecognizerConfig getConfig() {
        return recognizer.getConfig();
    }
    //</editor-fold>

    //<editor-fold desc="KwsController">
    @Override
    public void startKws() {
        // Only logs; keyword spotting is not handled by this class.
        Logger2.info(TAG, "startKws");
    }

    @Override
    public void stopKws() {
        Logger2.info(TAG, "stopKws");
    }
    //</editor-fold>

    //<editor-fold desc="VoiceSession">
    @Override
    public void init(Context context, RecognizerConfig config, VoiceUi ui, JsonCallback callback) {
        Logger2.info(TAG, "init");
        // Kept so protocolListener can forward protocol JSON; the recognizer gets protocolListener
        // instead, so this class can stop recording and schedule feedback after each protocol
        // result.
        this.externalProtocolListener = callback;
        //认证监听
        AiAgentAuthManager.getInstance().addListener(authListener);
        recognizer.init(context, config, ui, protocolListener);
        recognizer.addListener(recognizerListener);
        // Registers this object as the adapter's ServiceListener, so a service connection triggers
        // auth through onServiceConnected.
        interfaceAdapter.init(this);
    }

    @Override
    public void start() {
        Logger2.info(TAG, "enterVoiceScene");
        interfaceAdapter.requestAudio(16000, 16, 2, audioListener);
    }

    @Override
    public void stop() {
        Logger2.info(TAG, "exitVoiceScene");
        // reset runs first, so a session still recording reports cancel code 2 before the audio is
        // given up.
        reset();
        interfaceAdapter.abandonAudio();
    }
    //</editor-fold>

    //<editor-fold desc="VoiceController">
    @Override
    public void reset() {
        Logger2.info(TAG, "cancelVoice mIsRecording=" + recording);

        // Acting only while recording keeps a repeated cancel from sending a second code-2 report.
        if (!recording) {
            return;
        }
        recording = false;
        recognizer.reset();
        interfaceAdapter.closeLight();

        // Writes the shared state, so any asrText or voiceId already collected is sent along with
        // code 2; feedbackDevice also cancels a pending delayed send.
        RecognitionState error = recognitionState;
        error.resultCode = 2;
        feedbackDevice(error);
    }

    @Override
    public void stopVoice() {
        Logger2.info(TAG, "stopVoice mIsRecording=" + recording);

        // Sends no feedback; the report comes from the recognizer callbacks or showFeedback that
        // follow.
        if (!recording) {
            return;
        }
        recording = false;
        recognizer.stopVoice();
        interfaceAdapter.closeLight();
    }

    @Override
    public void startVoice() {
        Logger2.info(TAG, "startVoice mIsRecording=" + recording);

        if (recording) {
            return;
        }
        // The flag is set before startVoice and before the read loop starts, because the loop
        // exits at once while it is false.
        recording = true;
        // Clears feedbackSent so this session can send its own report.
        resetState();
        VoiceAgentMode.setTemporaryMode(6);
        recognizer.startVoice();
        interfaceAdapter.openLight();
    }

    @Override
    public void showFeedback(VoiceFeedback feedback) {
        Logger2.info(TAG, "feedback: " + feedback);
        if (feedback == null) {
            return;
        }
        // result 0 maps to code 0 and result 1 to code 3; any other value leaves resultCode as it
        // was. Empty text keeps the earlier feedback. Example: result 1 with empty text sends code
        // 3 with the old feedback, and the recognizer is not called.
        switch (feedback.result) {
            case 0:
                recognitionState.resultCode = 0;
                recognitionState.feedback = StringUtils.defaultIfEmpty(feedback.text, recognitionState.feedback);
                break;
            case 1:
                recognitionState.resultCode = 3;
                recognitionState.feedback = StringUtils.defaultIfEmpty(feedback.text, recognitionState.feedback);
                break;
        }
        // Sending here cancels the delayed send, so the device gets the result as soon as feedback
        // arrives rather than after the 2 s wait.
        feedbackDevice(recognitionState);
        if (!TextUtils.isEmpty(feedback.text)) {
            recognizer.showFeedback(feedback);
        }
    }

    @Override
    public int getVoiceState() {
        return recognizer.getVoiceState();
    }

    @Override
    public void setOption(final String command, final String params) {
        Logger2.info(TAG, "recognizeCommand command=" + command + " params=" + params);
        // Each command starts a fresh report, so the auth failure or empty-command reply below can
        // still be sent.
        resetState();

        VoiceMiddlewareConfig voiceMiddlewareConfig = ConfigDataSource.get(VoiceMiddlewareConfig.class);
        // With inner auth enabled, a valid token already held by the auth manager moves the state
        // straight to 2 and skips a new auth round.
        if (voiceMiddlewareConfig != null && voiceMiddlewareConfig.usingInnerAuth) {
            if (AiAgentAuthManager.getInstance().hasAuthData() && AiAgentAuthManager.getInstance().isAuthValid()) {
                authState = 2;
            }
        }
        if (authState == 0 || authState == 3) {
            Logger2.warn(TAG, "recognizeCommand: but auth not init");
            doAuthIfNeed();
        }
        // Still 0 or 3 after doAuthIfNeed means no usable auth config; authenticate would have set 1.
        // The command is kept for a later auth success and failure is reported now.
        if (authState == 0 || authState == 3) {
            Logger2.error(TAG, "recognizeCommand: try init auth but fail, pending command: " + command);
            pendingCommand = new PendingCommand();
            pendingCommand.command = command;
            pendingCommand.params = params;
            feedbackDevice(RecognitionState.createAuthFailure());
            return;
        }

        // Auth is running: the command is stored with no reply, onTokenData replays it, and a
        // failure callback drops it and reports auth failure.
        if (authState == 1) {
            Logger2.warn(TAG, "recognizeCommand: but isAuthing, pending command: " + command);
            pendingCommand = new PendingCommand();
            pendingCommand.command = command;
            pendingCommand.params = params;
            return;
        }

        // Auth passed but there is nothing to recognize: code 1 with a message is sent at once.
        if (TextUtils.isEmpty(command)) {
            RecognitionState error = recognitionState;
            error.resultCode = 1;
            error.errMsg = "Command is empty";
            feedbackDevice(error);
            return;
        }
        VoiceAgentMode.setTemporaryMode(6);
        recognizer.setOption(command, params);
    }

    @Override
    public void release() {
        Logger2.info(TAG, "release");
        // Listeners are removed first, so late guid or auth callbacks cannot write state or start
        // a replay after release.
        GuidManager.getInstance().unregisterGuidListener(guidChangeListener);
        AiAgentAuthManager.getInstance().removeListener(authListener);
        recording = false;
        // Clearing recording ends the read loop, and cancelling feedbackTask stops a delayed send
        // from firing on a released adapter.
        HandlerUtils.cancel(feedbackTask);
        resetState();
        recognizer.removeListener(recognizerListener);
        recognizer.release();
        interfaceAdapter.release();
    }
    //</editor-fold>

    //<editor-fold desc="init">
    private RecognizerCallback recognizerListener = new RecognizerCallback() {
        @Override
        public void onStateChanged(String voiceID, int oldState, int newState) {
            Logger2.info(TAG, "onStateChanged vid=" + voiceID + ", oldState=" + oldState + ", newState=" + newState);
            // When the new state is 0, recording stops and code 0 is sent after the delay, unless
            // showFeedback or another report comes first.
            if (newState == 0) {
                stopVoice();
                recognitionState.voiceId = voiceID;
                recognitionState.resultCode = 0;
                postFeedbackDelayed(BACKOFF_MILLIS);// 等待反馈回来
            }
        }

        @Override
        public void onSpeech(String voiceID, String speech, boolean isEndPoint) {
            Logger2.info(TAG, "onSpeech vid=" + voiceID + ", speech=" + speech + ", isFinal=" + isEndPoint);
            // Each partial result overwrites asrText, so the report carries the latest text.
            recognitionState.voiceId = voiceID;
            recognitionState.asrText = speech;
        }

        @Override
        public void onError(String voiceID, int errCode, String errMsg) {
            Logger2.info(TAG, "onError vid=" + voiceID + ", errCode=" + errCode + ", errMsg=" + errMsg);
            // Errors are sent at once with code 1 and the recognizer message, without the delay.
            stopVoice();
            recognitionState.voiceId = voiceID;
            recognitionState.resultCode = 1;
            recognitionState.errMsg = errMsg;
            feedbackDevice(recognitionState);
        }

        @Override
        public void onFeedback(String voiceID, String feedback, String[] nextPrompt) {
            Logger2.info(TAG, "onFeedback vid=" + voiceID + ", feedback=" + feedback + ", nextPrompt=" + Arrays.toString(nextPrompt));
            stopVoice();
            recognitionState.voiceId = voiceID;
            // Sets the feedback text only; resultCode stays at whatever earlier callbacks set, and
            // the default from reset is 3.
            recognitionState.feedback = feedback;
            postFeedbackDelayed(BACKOFF_MILLIS);// 等待反馈回来
        }
    };

    private JsonCallback protocolListener = new JsonCallback() {
        @Override
        public void onJsonResult(JSONObject jsonObject) {
            Logger2.info(TAG, "onGetProtocol protocol=" + jsonObject);
            // The external callback sees the JSON before recording stops and code 0 is scheduled.
            if (externalProtocolListener != null) {
                externalProtocolListener.onJsonResult(jsonObject);
            }
            stopVoice();
            recognitionState.resultCode = 0;
            postFeedbackDelayed(BACKOFF_MILLIS);// 等待反馈回来
        }
    };
    //</editor-fold>

    //<editor-fold desc="audio">
    private void onAudioDataEvent(int event, String msg) {
        Logger2.info(TAG, "onAudioDataEvent event=" + event + ", json=" + msg);
        // 1 starts recording and the read loop, 2 stops recording, 3 carries JSON with text to run
        // as a command; other events are ignored.
        switch (event) {
            case 1:
                startAudioReading();
                break;
            case 2:
                onAudioEnd();
                break;
            case 3:
                onAsrTextReceived(msg);
                break;
        }
    }

    private class DeviceAudioListener implements AudioEventListener {

        /**
         * Runs on a worker thread; without auth the event is dropped, while checkNoAuth reports
         * failure and starts auth.
         */
        private void handleAudioEvent(int event, String msg) {
            if (checkNoAuth()) {
                Logger2.error(TAG, "onAudioEvent: auth failure, so return");
                return;
            }
            onAudioDataEvent(event, msg);
        }

        @Override
        public void onAudioEvent(final int event, final String msg) {
            // Hands off to another thread so the adapter's callback returns at once.
            ThreadUtils.execute(() -> handleAudioEvent(event, msg));
        }
    }

    private void onAsrTextReceived(String json) {
        String asrText = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing key gives an empty string, as does a parse failure, and then no command is
            // sent.
            asrText = jsonObject.optString("asrText");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(asrText)) {
            setOption(asrText, null);
        }
    }

    private void startAudioReading() {
        startVoice();
        // The loop runs on an IO pool thread and keeps going until recording turns false;
        // exceptions inside are logged and the loop continues.
        ThreadPools.executeOnIoPool(new Runnable() {
            @Override
            public void run() {
                byte[] audioData = new byte[bufferSize];
                // Starting at 0 makes the first elapsed time the whole uptime, so sleepTime is
                // negative and no sleep happens on the first pass.
                long lastReadTime = 0;
                while (recording) {//循环读和写
                    try {
                        int audioDataSize = audioData.length;
                        long begin = System.currentTimeMillis();
                        int audioRealDataSize = interfaceAdapter.readAudioData(audioData);
                        Logger2.debug(TAG, "readAudioData audioRealDataSize=" + audioRealDataSize + " take millis: " + (System.currentTimeMillis() - begin));
                        byte[] audioRealData;// 从接口读取的真正的音频数据

                        long currentTime = SystemClock.uptimeMillis();
                        long elapsedTime = currentTime - lastReadTime;
                        // Pacing allows 0.02 ms per byte minus the time since the last read.
                        // Example: 5120 bytes gives 102 ms; if 30 ms have passed the loop sleeps
                        // 72 ms. Results of 5 ms or less, or of 160 ms or more, skip the sleep.
                        long sleepTime = audioRealDataSize * 2000 / 100000 - elapsedTime;
                        if (elapsedTime > 0 && sleepTime > 5 && sleepTime < 160) {
                            try {
                                Logger2.debug(TAG, "readAudioData sleep mills: " + sleepTime);
                                Thread.sleep(sleepTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        lastReadTime = SystemClock.uptimeMillis();
                        if (audioRealDataSize > 0) {
                            // A full read passes the buffer itself, which the next read
                            // overwrites; a partial read is copied to an array of the exact
                            // length.
                            if (audioRealDataSize >= audioDataSize) {//读取的音频数据够了，直接使用
                                audioRealData = audioData;
                                writeVoiceData(audioRealData);
                            } else {//否则就拷贝一份真实的数据出来
                                audioRealData = new byte[audioRealDataSize];
                                System.arraycopy(audioData, 0, audioRealData, 0, audioRealDataSize);
                                writeVoiceData(audioRealData);
                            }
                        } else {
                            // A read of zero or fewer bytes sleeps 5 ms so the loop does not spin.
                            try {
                                Thread.sleep(5);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        Logger2.errorWithThrowable(TAG, "readAudioData err: ", e);
                    }
                }//循环读到识别结束为止
            }
        });
    }

    private void onAudioEnd() {
        stopVoice();
    }
    //</editor-fold>

    //<editor-fold desc="device">
    public String queryDevice(String method, String json) {
        // Passes straight through to the adapter, which returns the result as a string.
        return interfaceAdapter.callMethod(method, json);
    }

    public void setDeviceCallback(DeviceCallback callback) {
        interfaceAdapter.setDeviceCallback(callback);
    }

    @Override
    public void playTts(String text) {
        Logger2.info(TAG, "playTTS text: " + text);
        if (TextUtils.isEmpty(text)) {
            Logger2.error(TAG, "playTTS err: text is null");
            return;
        }
        // The device receives the text wrapped as a one-key JSON object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", text);
        } catch (JSONException e) {
            Logger2.error(TAG, "playTTS err: " + e);
        }
        String json = jsonObject.toString();
        Logger2.debug(TAG, "playTTS: " + json);
        interfaceAdapter.playTts(json);
    }

    private void feedbackDevice(RecognitionState recognitionState) {
        Logger2.info(TAG, "feedbackDevice");
        if (recognitionState == null) {
            return;
        }

        // Any direct report cancels the delayed task even when it is then skipped, so at most one
        // send happens per session.
        HandlerUtils.cancel(feedbackTask);
        if (feedbackSent) {
            Logger2.info(TAG, "has feedbackDevice, return");
            return;
        }
        String json = recognitionState.toJson();
        Logger2.info(TAG, "onAsrResult: " + json);
        interfaceAdapter.sendAsrResult(json);
        // 将之前状态变成已经发送状态
        feedbackSent = true;
    }

    private Runnable feedbackTask = new Runnable() {
        @Override
        public void run() {
            // Reads the shared state when it runs, so fields set during the delay are included.
            feedbackDevice(recognitionState);
        }
    };

    private void postFeedbackDelayed(long millis) {
        HandlerUtils.postDelayedTask(feedbackTask, millis);
    }

    private void resetState() {
        feedbackSent = false;
        recognitionState.reset();
    }
    //</editor-fold>

    //<editor-fold desc="auth">
    private void doAuthIfNeed() {
        if (authState == 2) {
            Logger2.info(TAG, "doAuthIfNeed: isAuthSuccess, so return");
            return;
        }
        VoiceMiddlewareConfig voiceMiddlewareConfig = ConfigDataSource.get(VoiceMiddlewareConfig.class);
        if (voiceMiddlewareConfig != null && voiceMiddlewareConfig.usingInnerAuth) {
            // Inner auth uses the built-in credentials and never asks the adapter.
            authenticate("YOUR_APP_ID", "YOUR_SECRET_KEY");
            return;
        }
        // Otherwise the adapter must return JSON with non-empty appId and secretKey; any failure
        // below returns with authState left at 0 or 3, which setOption treats as auth failure.
        String json = interfaceAdapter.getAuthConfig();
        if (TextUtils.isEmpty(json)) {
            Logger2.error(TAG, "doAuthIfNeed fail: getAuthConfig is empty");
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            Logger2.error(TAG, "doAuthIfNeed parse error: " + e);
            return;
        }
        String appId = jsonObject.optString("appId");
        String secretKey = jsonObject.optString("secretKey");
        Logger2.info(TAG, "doAuthIfNeed appId: " + appId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(secretKey)) {
            Logger2.error(TAG, "doAuthIfNeed fail: appId or secretKey is empty");
            return;
        }
        authenticate(appId, secretKey);
    }

    private void authenticate(String appId, String secretKey) {
        // Only one round at a time: state 1 is set before the guid request, so calls during the
        // async wait do nothing.
        if (authState == 1) {
            Logger2.info(TAG, "doAuthIfNeed: isAuthing, so return");
            return;
        }
        authState = 1;//开始认证
        AgentConfig.setVoiceAppId(appId);
        AgentConfig.setBeaconKeyOverride(secretKey);
        authConfig = new RecognitionResult.Builder()
                .setText(appId)
                .setPrompt(secretKey)
                .setResultCode(AUDIO_AUTH_TYPE)
                .build();
        // Auth starts inside the guid callback, and the guid listener is registered there too, so
        // later guid changes rerun initAuth.
        AgentConfig.requestGuid(new GuidCallback() {
            @Override
            public void onGuidResult(boolean succ, String guid) {
                AiAgentAuthManager.getInstance().setRequestProvider(VoiceAuthApi.instance);
                AiAgentAuthManager.getInstance().initAuth(authConfig.getText(),
                        authConfig.getPrompt(), guid, authConfig.getResultCode());
                GuidManager.getInstance().registerGuidListener(guidChangeListener);
            }
        });
    }

    private GuidChangeListener guidChangeListener = new GuidChangeListener() {
        @Override
        public void onGuidChanged(String guid) {
            Logger2.info(TAG, "onGuidChanged");
            // Only reacts after authenticate has stored credentials.
            if (authConfig != null) {
                AiAgentAuthManager.getInstance().setRequestProvider(VoiceAuthApi.instance);
                AiAgentAuthManager.getInstance().initAuth(authConfig.getText(),
                        authConfig.getPrompt(), guid, authConfig.getResultCode());
            }
        }
    };

    private boolean checkNoAuth() {
        // States 0 and 3 both count as no auth; the failure report goes through feedbackDevice and
        // is dropped if this session has already reported.
        if ((authState == 0 || authState == 3)) {
            Logger2.error(TAG, "checkNoAuth is true");
            feedbackDevice(RecognitionState.createAuthFailure());
            doAuthIfNeed();
            return true;
        }
        return false;
    }

    private AuthCallback authListener = new AuthCallback() {
        @Override
        public void onAuthResult(boolean succ, int errCode, String errMsg) {
            Logger2.debug(TAG, "auth retrying");
            // A successful auth result is ignored; the state turns to 2 only when onTokenData
            // delivers a token.
            if (succ) {
                return;
            }
            authState = 3;
            if (pendingCommand != null) {
                pendingCommand = null;
                feedbackDevice(RecognitionState.createAuthFailure());
            }
        }

        @Override
        public void onTokenResult(boolean succ, int errCode, String errMsg) {
            Logger2.debug(TAG, "auth failure");
            // Sets state 3 whatever succ says, and a held command is dropped with an auth-failure
            // report.
            authState = 3;
            if (pendingCommand != null) {
                pendingCommand = null;
                feedbackDevice(RecognitionState.createAuthFailure());
            }
        }

        @Override
        public void onTokenData(boolean succ, AccessToken accessToken) {
            Logger2.debug(TAG, "auth success");
            // Sets state 2 whatever succ says; the held command replays on a worker thread through
            // setOption, which runs the auth checks again.
            authState = 2;
            if (pendingCommand != null) {
                PendingCommand command = pendingCommand;
                pendingCommand = null;
                ThreadUtils.execute(() -> dispatchPending(command));
            }
        }

        private void dispatchPending(PendingCommand command) {
            DeviceVoiceRecognizer.this.setOption(command.command, command.params);
        }
    };
    //</editor-fold>

    @Override
    public void onServiceConnected() {
        // Starts auth when the device service connects, so it can run before the first command.
        Logger2.debug(TAG, "onServiceConnected, so doAuthIfNeed");
        doAuthIfNeed();
    }

    @Override
    public void onServiceDisconnected() {
    }

    private static class PendingCommand {
        public String command;
        public String params;
    }

    /**
     * Serialized as the JSON result for the device. resultCode values used here: 0 for completion
     * or feedback result 0, 1 for an error or empty command, 2 for a cancel, 3 as the default and
     * for feedback result 1, and 4 for auth failure.
     */
    private static class RecognitionState {
        public int resultCode;
        public String voiceId;
        public String asrText;
        public String action;
        public String feedback;
        public String errMsg;

        RecognitionState() {
            reset();
        }

        public static RecognitionState createAuthFailure() {
            // Built as a new object so the shared session state is left as it is.
            RecognitionState recognitionState = new RecognitionState();
            recognitionState.resultCode = 4;
            recognitionState.errMsg = "Auth Failure";
            return recognitionState;
        }

        public void reset() {
            resultCode = 3;
            voiceId = "";
            asrText = "";
            action = "";
            feedback = "";
            errMsg = "";
        }

        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                // putOpt leaves out a key whose value is null, such as feedback after onFeedback
                // passes null.
                jsonObject.putOpt("resultCode", resultCode);
                jsonObject.putOpt("voiceId", voiceId);
                jsonObject.putOpt("asrText", asrText);
                jsonObject.putOpt("action", action);
                jsonObject.putOpt("feedback", feedback);
                jsonObject.putOpt("errMsg", errMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }
}
