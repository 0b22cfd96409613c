/*
 * Drives the SDK's "asr" service with string commands and turns its feedback events into calls on
 * mEventListenerAdapter. start() builds one parameter map through fillStartParams and sends it
 * with the start command; stop() and cancel() send their own commands after the superclass work.
 * The transfer type read from TransferPolicy at each start decides both the server URL and the
 * protocol number, so the two always match for a session. After a final result or an error, a task
 * is posted that calls onStop 800 ms later unless the exit event cancels it first.
 */
package com.lanvenex.tvagent.voice.recognizer;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.data.StringUtils;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.log.UiResponseTracer;
import com.lanvenex.aiagent.base.net.NetworkTypeUtils;
import com.lanvenex.aiagent.base.utils.DebugConfig;
import com.lanvenex.aiagent.base.utils.HandlerUtils;
import com.lanvenex.aiagent.base.utils.JsonUtils;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.config.ServerEnvConfig;
import com.lanvenex.tvagent.http.UrlHelper;
import com.lanvenex.tvagent.http.VoiceApiPaths;
import com.lanvenex.tvagent.voice.debug.VoiceRecordSaver;
import com.lanvenex.tvagent.voice.debug.autotest.AutoTestRecognizerBridge;
import com.lanvenex.tvagent.voice.language.LanguageConfig;
import com.lanvenex.tvagent.voice.language.LanguageItem;
import com.lanvenex.tvagent.voice.log.VoiceSessionLogger2;
import com.tencent.ai.speech.sdk.AISpeechClient;
import com.tencent.ai.speech.sdk.AISpeechService;
import com.tencent.ai.speech.sdk.EventListener;

import java.util.HashMap;
import java.util.Map;

public class AilabWebSocketRecognizer extends AilabRecognizer implements EventListener {

    /**
     * getService may give null; start, stop and cancel each check for that and then do only the
     * superclass work.
     */
    public AilabWebSocketRecognizer() {
        mAiSpeechService = AISpeechClient.getInstance().getService("asr");
        setTestInterceptor(new AutoTestRecognizerBridge());
        setRecordInterceptor(new VoiceRecordSaver());
    }

    @Override
    public String getType() {
        return "ailab";
    }

    @Override
    public int start() {
        // The superclass start runs before any parameters are built, and the method returns 0
        // whether or not the service exists.
        super.start();
        if (mAiSpeechService != null) {
            // Set before fillStartParams, which later copies the URL parameters into the
            // extra-param entry through getUrlExtraParams.
            putUrlParams("oneshot", "1");

            final HashMap<String, Object> params = new HashMap<>();
            fillStartParams(params);
            UiResponseTracer.trace("mAiSpeechService.ASR_CMD_START");
            mAiSpeechService.send("asr.cmd.start", params, null);
            UiResponseTracer.trace("mAiSpeechService.ASR_CMD_START.done");
            // Started flag and start time are set only after the start command was sent, so with
            // no service they keep their previous values.
            mIsStarted = true;
            mStartedTime = SystemClock.elapsedRealtime();
        }
        return 0;
    }

    @Override
    public int stop() {
        super.stop();
        // Read once into a local so the null check and the send use the same reference.
        AISpeechService aiSpeechService = mAiSpeechService;
        if (aiSpeechService != null) {
            // 强制结束
            aiSpeechService.send("asr.cmd.stop", null, null);
        }
        return 0;
    }

    @Override
    public int cancel() {
        super.cancel();
        AISpeechService aiSpeechService = mAiSpeechService;
        if (aiSpeechService != null) {
            aiSpeechService.send("asr.cmd.cancel", null, null);
        }
        return 0;
    }

    @Override
    protected void fillStartParams(Map<String, Object> requestMap) {
        // Cached here because getServerUrl and getTransferProtocolType both read mTransferType, so
        // it must be refreshed before they run.
        mTransferType = TransferPolicy.getTransferType();

        requestMap.put("transfer.param.key.uid", "zhinengtv");
        requestMap.put("transfer.param.key.appkey", "YOUR_AILAB_APP_KEY");
        requestMap.put("transfer.param.key.token", "YOUR_AILAB_TOKEN");

        requestMap.put("transfer.param.key.serverurl", getServerUrl());

        // 一些业务参数
        requestMap.put("transfer.param.key.deviceid", AgentConfig.getGuid());
        requestMap.put("transfer.param.key.appname", AgentConfig.getPackageName());
        requestMap.put("transfer.param.key.platforminfo", AgentConfig.getQua(false));
        requestMap.put("transfer.param.key.networkinfo", getNetworkType());
        // True only when a test interceptor exists and returns a non-empty sample path; this one
        // flag switches audio mode, file path, VAD and encoding together.
        boolean isUseVoiceFile = (mTestInterceptor != null && !TextUtils.isEmpty(mTestInterceptor.getSamplePath()));

        // 语音文件/麦克风录音的配置
        requestMap.put("audio.param.key.mode", getAudioMode(isUseVoiceFile));
        requestMap.put("audio.param.key.source", getAudioSource());
        requestMap.put("audio.param.key.channel.config", getAudioChannel());
        requestMap.put("audio.param.key.file.path", getAudioFilePath(isUseVoiceFile));

        // 0 tcp, 1 http
        requestMap.put("transfer.param.key.tranfer.protocol", getTransferProtocolType());

        // 启用本地VAD
        requestMap.put("vp.param.key.use.vad", getUsingVad(isUseVoiceFile));

        // VAD超时
        int vadTimeOut = mRecognizerConfig.getTimeoutMillis();
        Logger2.info("AilabWebSocketRecognizer", "startParams vadTimeOut=" + vadTimeOut);
        // The timeout from the recognizer config is sent unchanged; only the end-wait value below
        // is adjusted.
        requestMap.put("vp.param.key.vad.timeout", vadTimeOut);

        // 后置等待时长，小于0时取默认1000ms
        int vadEndWaitDuration = mRecognizerConfig.getSilenceTimeout();
        // Any negative value becomes 1000: for example -1 sends 1000 and 1500 sends 1500, while
        // exactly 0 leaves the key out of the map altogether.
        if (vadEndWaitDuration < 0) {
            vadEndWaitDuration = 1000;
        }
        if (vadEndWaitDuration > 0) {
            Logger2.info("AilabWebSocketRecognizer", "startParams vadEndWaitDuration=" + vadEndWaitDuration);
            requestMap.put("vp.param.key.vad.end.wait.duration", vadEndWaitDuration);
        }

        // 音频格式: 1 pcm, 4 silk
        requestMap.put("encode.param.key.encode.type", getEncodeType(isUseVoiceFile));

        // 识别语言
        requestMap.put("transfer.param.key.language", getLanguage());

        // 是否需要声纹年龄
        requestMap.put("transfer.param.key.is.need.sv.age", getNeedSvAge());

        // 额外参数
        requestMap.put("transfer.param.key.extra.param", getUrlExtraParams());

        // Connect timeout is 10000 ms and read timeout 6000 ms, passed as plain ints.
        requestMap.put("transfer.param.key.connect.timeout", 10 * 1000);
        requestMap.put("transfer.param.key.read.timeout", 6 * 1000);

        // 是否忽略证书检查
        requestMap.put("transfer.param.key.ignoreCertificate", getIgnoreCertificate());

        // 是否云端存储音频
        requestMap.put("transfer.param.key.is.cloud.save.audio", getCloudSaveAudioConfig());
    }

    /**
     * A local file always gives 1; for microphone input a record mode of 1 gives 2 and any other
     * record mode gives 0.
     */
    private int getAudioMode(boolean isUseLocalFile) {
        int audioMode = 1;
        if (!isUseLocalFile) {
            if (mRecognizerConfig.getRecordMode() == 1) {
                audioMode = 2;
            } else {
                audioMode = 0;
            }
        }
        Logger2.info("AilabWebSocketRecognizer", "startParams audioMode=" + audioMode);
        return audioMode;
    }

    private int getAudioSource() {
        int audioSource = mRecognizerConfig.getAudioSource();
        Logger2.info("AilabWebSocketRecognizer", "startParams audioSource=" + audioSource);
        return audioSource;
    }

    private int getAudioChannel() {
        int audioChannel = mRecognizerConfig.getAudioChannel();
        Logger2.info("AilabWebSocketRecognizer", "startParams audioChannel=" + audioChannel);
        return audioChannel;
    }

    /**
     * The sample path is read from the test interceptor only in file mode, where fillStartParams
     * has already checked that it is non-empty.
     */
    private String getAudioFilePath(boolean isUseLocalFile) {
        // 不使用本地音频文件时传空串
        String filePath = "";
        if (isUseLocalFile) {
            filePath = mTestInterceptor.getSamplePath();
        }
        Logger2.info("AilabWebSocketRecognizer", "startParams audioFilePath=" + filePath);

        return filePath;
    }

    /**
     * Besides choosing the protocol, this records the result source for the session log: "echo"
     * gives protocol 1 and source 0, any other value, null included, gives protocol 0 and source
     * 2.
     */
    private int getTransferProtocolType() {
        if ("echo".equals(mTransferType)) {
            Logger2.info("AilabWebSocketRecognizer", "startParams transferType=echo");
            VoiceSessionLogger2.setResultSource(0);
            return 1;
        } else {
            Logger2.info("AilabWebSocketRecognizer", "startParams transferType=websocket");
            VoiceSessionLogger2.setResultSource(2);
            return 0;
        }
    }

    /**
     * File input always turns local VAD off; microphone input defers to VadPolicy with the
     * config's VAD setting.
     */
    private boolean getUsingVad(boolean isUseLocalFile) {
        boolean usingVad = true;
        // 上传音频文件，使用服务端Vad
        if (isUseLocalFile) {
            usingVad = false;
        } else {
            // 是否启动本地vad
            usingVad = VadPolicy.isUsingVad(mRecognizerConfig.isVadEnabled());
        }
        Logger2.info("AilabWebSocketRecognizer", "startParams usingVad=" + usingVad);
        return usingVad;
    }

    /**
     * Microphone audio is sent as 4 (silk), file audio as 1 (pcm).
     */
    private int getEncodeType(boolean isUseLocalFile) {
        int encodeType;
        if (!isUseLocalFile) {
            encodeType = 4;
            Logger2.info("AilabWebSocketRecognizer", "startParams encodeType=silk");
        } else {
            encodeType = 1;
            Logger2.info("AilabWebSocketRecognizer", "startParams encodeType=pcm");
        }
        return encodeType;
    }

    /**
     * Falls back to 0 both when no language is current and when its langValue does not parse as an
     * int.
     */
    private int getLanguage() {
        int langValue = 0;
        LanguageItem language = LanguageConfig.getCurrent();
        if (language != null) {
            langValue = StringUtils.parseIntOrDefault(language.langValue, 0);
            Logger2.info("AilabWebSocketRecognizer", "startParams langId=" + language.langCode + " langValue=" + langValue);
        } else {
            Logger2.info("AilabWebSocketRecognizer", "startParams langValue=" + langValue);
        }
        return langValue;
    }

    private int getNeedSvAge() {
        int isNeedSvAge = AgentConfig.isChildVoicePrintEnabled() ? 1 : 0;
        Logger2.info("AilabWebSocketRecognizer", "startParams isNeedSvAge=" + isNeedSvAge);
        return isNeedSvAge;
    }

    /**
     * Maps NetworkTypeUtils codes 6, 5, 4 and 3 to "4g", "3g", "2g" and "wifi"; every other code
     * keeps the literal "unknow".
     */
    private String getNetworkType() {
        String network = "unknow";
        int curNetworkType = NetworkTypeUtils.getNetworkCode(mContext);
        switch (curNetworkType) {
            case 6:
                network = "4g";
                break;
            case 5:
                network = "3g";
                break;
            case 4:
                network = "2g";
                break;
            case 3:
                network = "wifi";
                break;
        }
        Logger2.info("AilabWebSocketRecognizer", "startParams network=" + network);
        return network;
    }

    /**
     * The "echo" type uses the voice domain joined with the recognition path; every other type
     * opens a wss URL on the same domain with the fixed /ws_tv/ path.
     */
    private String getServerUrl() {
        String serverUrl;
        if ("echo".equals(mTransferType)) {
            serverUrl = UrlHelper.concatUrl(ServerEnvConfig.getVoiceDomain(), VoiceApiPaths.voicerecoPath);
        } else {
            serverUrl = "wss://" + ServerEnvConfig.getVoiceDomain() + "/ws_tv/";
        }
        Logger2.info("AilabWebSocketRecognizer", "startParams serverUrl=" + serverUrl);
        return serverUrl;
    }

    /**
     * A new map is built each time, so the request never holds mUrlParams itself; in
     * test-before-release builds "test"="1" is added last and overrides any "test" entry copied
     * from mUrlParams.
     */
    private Map<String, String> getUrlExtraParams() {
        Map<String, String> params = new HashMap<>();
        if (mUrlParams.size() > 0) {
            params.putAll(mUrlParams);
        }
        if (DebugConfig.isTestBeforeRelease()) {
            params.put("test", "1");
        }
        Logger2.info("AilabWebSocketRecognizer", "startParams urlParams=" + params);

        return params;
    }

    /**
     * Returns the "result" entry cast to String, or null when the event map has no such key.
     */
    private String compatResultMap(HashMap params) {
        return (String) params.get("result");
    }

    /**
     * Passes the whole event map on as one JSON string.
     */
    private String compatParamsMap(HashMap params) {
        return JsonUtils.mapToJson(params).toString();
    }

    /**
     * Reads the policy afresh, so it can differ from mTransferType cached at the last start.
     */
    @Override
    public String getTransferType() {
        return TransferPolicy.getTransferType();
    }

    @Override
    public void onEvent(String id, HashMap params, byte[] paramByteArray) {
        // Event ids are matched ignoring case; an id that matches none of the branches is only
        // logged.
        Logger2.debug("AilabWebSocketRecognizer", "onEvent command: [" + id + "] params: " + params);
        if (id.equalsIgnoreCase("asr.feedback.voiceid")) {
            mEventListenerAdapter.onVoiceId(compatParamsMap(params));
        } else if (id.equalsIgnoreCase("asr.feedback.started")) {
            mEventListenerAdapter.onStart();
        } else if (id.equalsIgnoreCase("asr.feedback.voice.begin")) {
            mEventListenerAdapter.onVoiceBegin();
        } else if (id.equalsIgnoreCase("asr.feedback.voice.end")) {
            mEventListenerAdapter.onVoiceEnd();
        } else if (id.equalsIgnoreCase("asr.feedback.data")) {
            mEventListenerAdapter.onAudioData(paramByteArray, compatParamsMap(params));
        } else if (id.equalsIgnoreCase("asr.feedback.partial.result")) {
            mEventListenerAdapter.onPartialText(compatResultMap(params));
        } else if (id.equalsIgnoreCase("asr.feedback.final.result")) {
            // The delayed task guarantees onStop reaches the adapter even if no exit event follows
            // the final result.
            mEventListenerAdapter.onFinalText(compatResultMap(params));
            // 确保退出回调
            HandlerUtils.postDelayedTask(asrExitEnsureRunnable, 800L);
        } else if (id.equalsIgnoreCase("asr.feedback.exit")) {
            // 移除无用的定时器任务
            HandlerUtils.cancel(asrExitEnsureRunnable);
            // Once the pending task is cancelled, this is the only onStop for the exit event.
            mEventListenerAdapter.onStop();
        } else if (id.equalsIgnoreCase("asr.feedback.error")) {
            mEventListenerAdapter.onError(compatParamsMap(params));
            // 确保退出回调
            HandlerUtils.postDelayedTask(asrExitEnsureRunnable, 800L);
        }
    }

    /**
     * Shared by the final-result and error branches, so posting it twice still names the same task
     * that the exit branch cancels.
     */
    private Runnable asrExitEnsureRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.info("AilabWebSocketRecognizer", "mAsrExitEnsureRunnable call onAsrExit");
            mEventListenerAdapter.onStop();
        }
    };
}
