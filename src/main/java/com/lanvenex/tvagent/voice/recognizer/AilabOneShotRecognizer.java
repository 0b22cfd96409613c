/*
 * Drives a far-field oneshot speech service: the constructor looks up the "oneshot" service, and
 * startKws builds a start-parameter map through fillStartParams, then sends start followed by a
 * voice-source update. The service reports back through onEvent, which routes each command string
 * to the listener adapter and the far-speech listener. Along the way it keeps mIsKwsRunning (set
 * by started, cleared by exit) and mIsKwsTriggered (set on voiceid, cleared by resetState after
 * final, warning, error or cancel). Errors before a trigger are retried by RetryHandler, which
 * posts a stop and then a start. init must run first so that WakeUpToneHandler can report tone
 * playback to the service, and destroy stops detection and unregisters it.
 */
package com.lanvenex.tvagent.voice.recognizer;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.lanvenex.aiagent.base.data.StringUtils;
import com.lanvenex.aiagent.base.log.AgentLog;
import com.lanvenex.aiagent.base.net.NetworkTypeUtils;
import com.lanvenex.aiagent.base.utils.DebugConfig;
import com.lanvenex.aiagent.base.utils.HandlerUtils;
import com.lanvenex.aiagent.base.utils.JsonUtils;
import com.lanvenex.aiagent.base.utils.ReflectUtils;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.config.ServerEnvConfig;
import com.lanvenex.tvagent.http.UrlHelper;
import com.lanvenex.tvagent.http.VoiceApiPaths;
import com.lanvenex.tvagent.vendor.device.DeviceCapabilityChecker;
import com.lanvenex.tvagent.vendor.device.IDeviceState;
import com.lanvenex.tvagent.voice.debug.DebugFileWriter;
import com.lanvenex.tvagent.voice.debug.DebugFiles;
import com.lanvenex.tvagent.voice.debug.TestConfig;
import com.lanvenex.tvagent.voice.debug.VoiceRecordSaver;
import com.lanvenex.tvagent.voice.debug.autotest.AutoTestRecognizerBridge;
import com.lanvenex.tvagent.voice.language.LanguageConfig;
import com.lanvenex.tvagent.voice.language.LanguageItem;
import com.lanvenex.tvagent.voice.log.VoiceSessionLogger2;
import com.lanvenex.tvagent.voice.tone.ToneManager;
import com.tencent.ai.speech.sdk.AISpeechClient;
import com.tencent.ai.speech.service.oneshot.AISpeechServiceOneshot;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Keep
public class AilabOneShotRecognizer extends AilabRecognizer implements KwsController {

    /**
     * System property read first in getAlsaProduct; a non-empty, parseable integer here takes
     * precedence over the local config.
     */
    private static final String KEY_SYSTEM_ALSA_PRODUCT_VALUE = "ro.tencent.voice.alsaproduct";

    private static final String TAG = "AilabOneShotRecognizer";

    /**
     * Sent by cancel only when isCancelSupported finds a static field of this same name on
     * AISpeechServiceOneshot.
     */
    protected static final String ONESHOT_CMD_CANCEL = "oneshot.cmd.cancel";

    // Debug 文件写入工具
    private DebugFileWriter mOneShotInputAudioFileWriter;

    // 关键词唤醒标志位
    protected boolean mIsKwsRunning;
    /**
     * Set once per session by the first voiceid event and cleared by resetState; it gates azimuth
     * reporting, pause handling, cancel, and whether an error is reported or retried.
     */
    protected boolean mIsKwsTriggered;

    /**
     * Null until the first isCancelSupported call, which then caches the reflection result here.
     */
    private Boolean mIsCancelSupported;

    // 远场语音交互监听器
    private FarSpeechListener mFarSpeechListener;

    // 重试处理器
    private RetryHandler mRetryHandler;

    // 当前唤醒词
    private String mCurrentKeyword = "";

    // 唤醒提示音监听器
    private WakeUpToneHandler mOnWakeUpToneListener;

    /**
     * Every later use of mAiSpeechService is null-checked, so if no "oneshot" service is returned,
     * the commands become no-ops rather than failures.
     */
    public AilabOneShotRecognizer() {
        // 初始化 oneshot 识别服务
        mAiSpeechService = AISpeechClient.getInstance().getService("oneshot");
        mRetryHandler = new RetryHandler();
        mOnWakeUpToneListener = new WakeUpToneHandler();

        // 设置测试拦截器和录音拦截器
        setTestInterceptor(new AutoTestRecognizerBridge());
        setRecordInterceptor(new VoiceRecordSaver());
    }

    @Override
    public String getType() {
        return "ailab-far";
    }

    /**
     * Registers the tone listener before the base init; destroy performs the matching unregister.
     */
    @Override
    public boolean init() {
        // 注册唤醒提示音监听器
        ToneManager.getInstance().registerListener(mOnWakeUpToneListener);
        return super.init();
    }

    @Override
    public int start() {
        // Marks the recognizer started only when a service exists, but returns 0 in either case.
        super.start();
        if (null != mAiSpeechService) {
            mIsStarted = true;
            mStartedTime = SystemClock.elapsedRealtime();
        }

        return 0;
    }

    @Override
    public int cancel() {
        super.cancel();
        // Does nothing beyond the base cancel unless a wake word has triggered and the service
        // exposes the cancel command.
        if (mIsKwsTriggered && isCancelSupported()) {
            AgentLog.info(TAG, "cancel");
            if (mAiSpeechService != null) {
                mAiSpeechService.send(ONESHOT_CMD_CANCEL, null, null);
            }
            // Clears the trigger flag immediately. The posted task then reports voice end and
            // restarts keyword detection 250 ms later, so the device resumes listening for the
            // wake word.
            resetState();
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEventListenerAdapter.onVoiceEnd();
                    startKws();
                }
            }, 250); // 延时 250 ms 后重新开启关键词检测
        }
        return 0;
    }

    @Override
    public void destroy() {
        // Stops detection only if a started feedback was seen and no exit feedback followed it.
        if (mIsKwsRunning) {
            stopKws();
        }
        super.destroy();
        // 注销唤醒提示音监听器
        ToneManager.getInstance().unregisterListener(mOnWakeUpToneListener);
        // Closes any debug PCM writer opened by saveOneShotAudio, so that a new instance starts a
        // new file.
        if (mOneShotInputAudioFileWriter != null) {
            mOneShotInputAudioFileWriter.close();
            mOneShotInputAudioFileWriter = null;
        }
    }

    @Override
    public String getTransferType() {
        return TransferPolicy.getTransferType();
    }

    public void updateOneShotParams(String type, String key, Object value) {
        // Sends a single key/value pair as a voice-processing update; the call is skipped when the
        // key is empty or the value is null.
        if (null != mAiSpeechService && !TextUtils.isEmpty(key) && null != value) {
            HashMap<String, Object> params = new HashMap<>();
            params.put(key, value);
            mAiSpeechService.send("oneshot.cmd.vp.update", params, null);
        }
    }

    /**
     * 回调消息
     *
     * @param command 事件
     * @param params  参数
     * @param data    数据
     */
    @Override
    public void onEvent(String command, HashMap params, byte[] data) {
        // Raw origin audio is handed to the debug saver instead of being logged; every other
        // command is logged along with its params.
        if ("oneshot.feedback.data.origin".equals(command)) {
            saveOneShotAudio(data);
        } else {
            AgentLog.debug(TAG, "onEvent command: [" + command + "] params: " + params);
        }

        // Commands are compared ignoring case; any command not listed here has no effect beyond
        // the logging above.
        if (command.equalsIgnoreCase("oneshot.feedback.started")) {
            mIsKwsRunning = true;
        } else if (command.equalsIgnoreCase("oneshot.feedback.exit")) {
            mIsKwsRunning = false;
        } else if (command.equalsIgnoreCase("oneshot.kws.feedback.triggered")) {
            // Carries the wake azimuth as JSON; doOnKwsInfo ignores it unless voiceid has already
            // set the trigger flag.
            doOnKwsInfo(compatParamsMap(params));
        } else if (command.equalsIgnoreCase("oneshot.asr.feedback.voiceid")) {
            // Marks the session as triggered before forwarding the voice id and the start event.
            doOnKwdTriggered();
            mEventListenerAdapter.onVoiceId(compatParamsMap(params));
            mEventListenerAdapter.onStart();
        } else if (command.equalsIgnoreCase("oneshot.vad.feedback.voice.start")) {
            mEventListenerAdapter.onVoiceBegin();
            if (mRetryHandler != null) {
                // Speech has begun, so the retry budget is restored, and a later error can be
                // retried three more times.
                mRetryHandler.resetRetryCount();
            }
        } else if (command.equalsIgnoreCase("oneshot.vad.feedback.voice.pause")) {
            AgentLog.info(TAG, "oneshot vad feedback voice pause");
            doOneshotVoicePause();
        } else if (command.equalsIgnoreCase("oneshot.vad.feedback.voice.end")) {
            mEventListenerAdapter.onVoiceEnd();
        } else if (command.equalsIgnoreCase("oneshot.feedback.data")) {
            mEventListenerAdapter.onAudioData(data, compatParamsMap(params));
        } else if (command.equalsIgnoreCase("oneshot.asr.feedback.partial")) {
            mEventListenerAdapter.onPartialText(compatResultMap(params));
        } else if (command.equalsIgnoreCase("oneshot.asr.feedback.final")) {
            mEventListenerAdapter.onFinalText(compatResultMap(params));
            mEventListenerAdapter.onVoiceEnd();
            // Clearing the trigger lets the next voiceid count as a new wake-up.
            resetState();
        } else if (command.equalsIgnoreCase("oneshot.feedback.warning")) {
            mEventListenerAdapter.onError(compatParamsMap(params));
            mEventListenerAdapter.onVoiceEnd();
            resetState();
        } else if (command.equalsIgnoreCase("oneshot.feedback.error")) {
            // After a trigger, the error goes straight to the listener. Before a trigger,
            // detection is restarted instead: the 1st through 3rd consecutive errors schedule
            // retries, and the 4th is reported because retryCount has reached 3.
            if (mIsKwsTriggered) {
                mEventListenerAdapter.onError(compatParamsMap(params));
                mEventListenerAdapter.onVoiceEnd();
            } else {
                boolean started = mRetryHandler.tryScheduleRetry();
                if (!started) {
                    AgentLog.info(TAG, "retry startKwd has reached limit");
                    mEventListenerAdapter.onError(compatParamsMap(params));
                }
            }

            // Every error path leaves the trigger flag cleared.
            resetState();
        }
    }

    @Override
    protected String parseAsrText(JSONObject json, boolean isFinal) {
        // Removes the wake word from the recognized text; partial results pass false so the filter
        // can treat them differently.
        return KwsWordFilter.filterKwsWord(super.parseAsrText(json, isFinal), isFinal);
    }

    @Override
    protected String parseNluText(JSONObject json) {
        return KwsWordFilter.filterKwsWord(super.parseNluText(json), true);
    }

    private void doOnKwsInfo(String infoJson) {
        if (!mIsKwsTriggered) {
            return;
        }

        JSONObject infoParams = parseParams(infoJson);
        // -1 is used when the JSON lacks keyword_azimuth.
        int azimuth = infoParams.optInt("keyword_azimuth", -1);

        AgentLog.info(TAG, "onKwsInfo azimuth=" + azimuth);
        if (null != mFarSpeechListener) {
            mFarSpeechListener.onWakeUpAzimuth(azimuth);
        }
    }

    private void doOnKwdTriggered() {
        // The guard keeps repeated voiceid events in one session from counting the trigger twice
        // or firing onFarSpeechStart again.
        if (!mIsKwsTriggered) {
            mIsKwsTriggered = true;

            AgentLog.info(TAG, "onKwsTriggered, startVoice");
            DebugFiles.incrementKwsTriggerNum();
            if (null != mFarSpeechListener) {
                mFarSpeechListener.onFarSpeechStart();
            }
        }
    }

    private void doOneshotVoicePause() {
        // Pause is only meaningful inside a triggered session.
        if (!mIsKwsTriggered) {
            return;
        }

        AgentLog.info(TAG, "onOneshotVoicePause");
        if (null != mFarSpeechListener) {
            mFarSpeechListener.onFarSpeechEnd();
        }
    }

    @Override
    public boolean isKwsRunning() {
        return mIsKwsRunning;
    }

    @Override
    public void startKws() {
        if (null != mAiSpeechService) {
            AgentLog.info(TAG, "startKws");
            // Set before fillStartParams, whose extra-param entry is built from mUrlParams in
            // getUrlExtraParams.
            putUrlParams("oneshot", "1");

            // 开启关键词检测
            HashMap<String, Object> oneshotStartMap = new HashMap<>();
            // Also refreshes mTransferType and mCurrentKeyword as side effects.
            fillStartParams(oneshotStartMap);
            mAiSpeechService.send("oneshot.cmd.start", oneshotStartMap, null);

            // 更新声音源
            HashMap<String, Object> updateMap = new HashMap<>();
            // Sent as a separate update after start: 1 for the device's own speakers or an unknown
            // output, 0 for OUTSIDE.
            updateMap.put("vp.param.key.voice.source", getVoiceSourceWithEcho());
            mAiSpeechService.send("oneshot.cmd.vp.update", updateMap, null);
        }
    }

    @Override
    public void stopKws() {
        stopKwsInner();
        // Cancelling pending retries keeps a queued retry from restarting detection after an
        // explicit stop.
        if (null != mRetryHandler) {
            mRetryHandler.cancelPendingRetries();
        }
        mCurrentKeyword = "";
    }

    public void activeTrigger() {
        if (null != mAiSpeechService) {
            HashMap<String, Object> triggerMap = new HashMap<>();
            // This fixed strategy value goes in the azimuth slot of the initiate command, which
            // asks the service to start recognition without a spoken wake word.
            int activeTriggerStrategy = -1000;
            triggerMap.put(
                    "vp.param.key.initiate.azimuth", activeTriggerStrategy);
            mAiSpeechService.send(
                    "oneshot.cmd.initiate.start.recog", triggerMap, null);
        }
    }

    /**
     * Returns the same flag as isKwsRunning.
     */
    public boolean isKwsStarted() {
        return mIsKwsRunning;
    }

    public boolean isKwsTriggered() {
        return mIsKwsTriggered;
    }

    @Override
    public void setFarSpeechListener(FarSpeechListener listener) {
        mFarSpeechListener = listener;
    }

    /**
     * Filled by getInitKeyword during fillStartParams; it is empty before the first start and
     * after stopKws.
     */
    public String getCurrentKeyword() {
        return mCurrentKeyword;
    }

    /**
     * 填充启动参数
     *
     * @param params 参数
     */
    @Override
    protected void fillStartParams(Map<String, Object> params) {
        // 获取数据传输方式
        mTransferType = TransferPolicy.getTransferType();

        // mTransferType is assigned just above this line because getServerUrl and
        // getTransferProtocolType below both read it.
        params.put("transfer.param.key.uid", "zhinengtv");
        params.put("transfer.param.key.appkey", getAppKey());
        params.put("transfer.param.key.token", getToken());
        params.put("transfer.param.key.serverurl", getServerUrl());
        params.put("transfer.param.key.deviceid", AgentConfig.getGuid());
        params.put("transfer.param.key.appname", AgentConfig.getPackageName());
        params.put("transfer.param.key.platforminfo", AgentConfig.getQua(false));
        params.put("transfer.param.key.networkinfo", getNetworkType());
        // 音频相关参数
        boolean isUseAudioFile = mTestInterceptor != null && !TextUtils.isEmpty(mTestInterceptor.getSamplePath());
        int recorderMode = getAudioMode(isUseAudioFile);
        params.put("audio.param.key.mode", recorderMode);
        // Mode 0 adds the recorder source and channel, mode 1 adds the file path, and mode 3 adds
        // the ALSA product; mode 2 adds no extra keys.
        if (recorderMode == 0) {
            params.put("audio.param.key.source", getAudioSource());
            params.put("audio.param.key.channel.config", getAudioChannel());
        } else if (recorderMode == 1) {
            params.put("audio.param.key.file.path", getAudioFilePath(isUseAudioFile));
        } else if (recorderMode == 3) {
            params.put("audio.param.key.alsa.product", getAlsaProduct());
        }
        params.put("transfer.param.key.tranfer.protocol", getTransferProtocolType());
        params.put("encode.param.key.encode.type", getEncodeType(isUseAudioFile));

        // 其他参数
        params.put("transfer.param.key.language", getLanguage());
        params.put("transfer.param.key.is.need.sv.age", getNeedSvAge());
        params.put("transfer.param.key.extra.param", getUrlExtraParams());
        // Timeouts are in milliseconds: 10000 for connect and 6000 for read.
        params.put("transfer.param.key.connect.timeout", 10 * 1000);
        params.put("transfer.param.key.read.timeout", 6 * 1000);
        params.put("transfer.param.key.ignoreCertificate", getIgnoreCertificate());
        params.put("transfer.param.key.is.cloud.save.audio", getCloudSaveAudioConfig());
        // 远场相关参数
        params.put("vp.param.key.mode", 1);
        params.put("vp.param.key.init.keyword", getInitKeyword());
        params.put("transfer.param.key.is.recognize.with.keyword", getRecognizeWithKeyword());
        params.put("audio.param.key.channel.num", getFarAudioChannelNum());
    }

    /**
     * 将参数 Map 转换为 JSON 串
     *
     * @param params 参数
     * @return JSON 串
     */
    private String compatParamsMap(HashMap params) {
        // Listener methods take JSON strings, so the SDK's map is serialized here.
        return JsonUtils.mapToJson(params).toString();
    }

    /**
     * 从参数 Map 中取出结果
     *
     * @param params 参数
     * @return 结果
     */
    private String compatResultMap(HashMap params) {
        // Expects the result entry to be a String; if the entry is missing, this returns null.
        return (String) params.get("result");
    }

    private void stopKwsInner() {
        if (null != mAiSpeechService) {
            AgentLog.info(TAG, "stopKwsInner");
            mAiSpeechService.send("oneshot.cmd.stop", null, null);
        }
    }

    /**
     * Only the trigger flag is reset; mIsKwsRunning stays under the control of the started/exit
     * feedback.
     */
    private void resetState() {
        mIsKwsTriggered = false;
    }

    private int getAlsaProduct() {
        // 优先使用系统属性配置
        String systemValue = AgentConfig.getSystemProperty(KEY_SYSTEM_ALSA_PRODUCT_VALUE, "");
        AgentLog.info(TAG, "startParams systemValue=" + systemValue);
        try {
            if (!TextUtils.isEmpty(systemValue)) {
                return Integer.parseInt(systemValue);
            }
        } catch (NumberFormatException e) {
            AgentLog.error(TAG, "getSystemAlsaProduct NumberFormatException= " + e.getMessage());
        }
        // Reached when the property is empty or not a number. CM_8CH maps to 0 and FLP_6CH to 1,
        // and any other value also yields 0; for example, "FLP_6CH" gives 1.
        OneShotLocalConfig config = OneShotLocalConfig.load();
        int alsaProduct = 0;
        if ("CM_8CH".equals(config.alsaProduct)) {
            alsaProduct = 0;
        } else if ("FLP_6CH".equals(config.alsaProduct)) {
            alsaProduct = 1;
        }
        AgentLog.info(TAG, "startParams alsaProduct=" + alsaProduct);
        return alsaProduct;
    }

    private String getInitKeyword() {
        // Stores the configured wake word in mCurrentKeyword as a side effect, so
        // getCurrentKeyword reflects the last start.
        mCurrentKeyword = WakeWordConfig.getWakeWord(mContext);
        String keyword = mCurrentKeyword;
        switch (mCurrentKeyword) {
            case "xiaoweixiaowei":
                keyword = "xiaoweixiaowei";
                break;
            case "dingdangdingdang":
                keyword = "dingdangdingdang";
                break;
        }

        AgentLog.info(TAG, "startParams keyword="+keyword);
        return keyword;
    }

    private String getAppKey() {
        OneShotLocalConfig config = OneShotLocalConfig.load();
        AgentLog.info(TAG, "startParams appKey=" + config.appKey);
        return config.appKey;
    }

    private String getToken() {
        OneShotLocalConfig config = OneShotLocalConfig.load();
        // The token value is masked in the log; only whether it is empty is shown.
        AgentLog.info(TAG, "startParams token=" + (TextUtils.isEmpty(config.token) ? "empty" : "***"));
        return config.token;
    }

    private String getServerUrl() {
        String serverUrl;
        if ("echo".equals(mTransferType)) {
            String host = ServerEnvConfig.getVoiceDomain();
            serverUrl = UrlHelper.concatUrl(host, VoiceApiPaths.voiceFarfieldPath);
        } else {
            serverUrl = "wss://" + ServerEnvConfig.getVoiceDomain() + "/ws_tv/";
        }

        AgentLog.info(TAG, "startParams serverUrl=" + serverUrl);
        return serverUrl;
    }

    private String getNetworkType() {
        String networkType = "unknow";
        int netCode = NetworkTypeUtils.getNetworkCode(mContext);
        // Network codes 3, 4, 5 and 6 map to wifi, 2g, 3g and 4g; any other code leaves "unknow".
        switch (netCode) {
            case 4:
                networkType = "2g";
                break;
            case 5:
                networkType = "3g";
                break;
            case 6:
                networkType = "4g";
                break;
            case 3:
                networkType = "wifi";
                break;
            default:
                break;
        }

        AgentLog.info(TAG, "startParams network=" + networkType);
        return networkType;
    }

    private int getRecognizeWithKeyword() {
        OneShotLocalConfig config = OneShotLocalConfig.load();
        // The boolean config is sent as 1 or 0.
        int recognizeWithKeyword = config.withKeywordAsr ? 1 : 0;
        AgentLog.info(TAG, "startParams recognizeWithKeyword=" + recognizeWithKeyword);
        return recognizeWithKeyword;
    }

    private Map<String, String> getUrlExtraParams() {
        // Copies into a new map so that adding the test flag leaves mUrlParams unchanged.
        Map<String, String> urlParams = new HashMap<>();
        if (mUrlParams.size() > 0) {
            urlParams.putAll(mUrlParams);
        }

        // 测试环境标记
        if (DebugConfig.isTestBeforeRelease()) {
            urlParams.put("test", "1");
        }
        AgentLog.info(TAG, "startParams urlParams=" + urlParams);
        return urlParams;
    }

    private int getEncodeType(boolean isUseAudioFile) {
        // Live audio is encoded as 4 (logged as silk); file input is encoded as 1 (logged as PCM).
        if (!isUseAudioFile) {
            AgentLog.info(TAG, "startParams encodeType=silk");
            return 4;
        }

        AgentLog.info(TAG, "startParams encodeType=pcm");
        return 1;
    }

    private int getLanguage() {
        int language = 0;
        LanguageItem current = LanguageConfig.getCurrent();
        if (current != null) {
            // 0 is the fallback both when there is no current language and when its value is
            // passed through parseIntOrDefault with 0 as the default.
            language = StringUtils.parseIntOrDefault(current.langValue, 0);
            AgentLog.info(TAG, "startParams langId=" + current.langCode + " langValue=" + language);
        } else {
            AgentLog.info(TAG, "startParams langValue=" + language);
        }
        return language;
    }

    private int getVoiceSourceWithEcho() {
        int voiceSource;
        IDeviceState.SoundOutput output = DeviceCapabilityChecker.getSoundOutput();

        // SELF maps to 1 and OUTSIDE to 0; any other output, including null, also maps to 1.
        if (output == IDeviceState.SoundOutput.SELF) {
            voiceSource = 1;
        } else if (output == IDeviceState.SoundOutput.OUTSIDE) {
            voiceSource = 0;
        } else {
            voiceSource = 1;
        }
        AgentLog.info(TAG, "startParams voiceSourceWithEcho=" + voiceSource);
        return voiceSource;
    }

    private int getTransferProtocolType() {
        int transferType;
        // Also records the result source for session logging: 0 for echo, 2 for WebSocket.
        if ("echo".equals(mTransferType)) {
            AgentLog.info(TAG, "startParams transferType=echo");
            transferType = 1;
            VoiceSessionLogger2.setResultSource(0);
        } else {
            AgentLog.info(TAG, "startParams transferType=websocket");
            transferType = 0;
            VoiceSessionLogger2.setResultSource(2);
        }
        return transferType;
    }

    private int getVpLogLevel() {
        // Yields 1 only when the configured level is exactly 1; every other level yields 0.
        int level = TestConfig.getInstance().getSaveFarVoiceLog();
        // 未设置，退出
        if (level == 0) {
            return 0;
        }

        if (level == 1) {
            return 1;
        }

        return 0;
    }

    private void saveOneShotAudio(byte[] data) {
        if (getVpLogLevel() == 1) {
            // The writer opens lazily on the first origin chunk while logging is on. When logging
            // turns off, it is closed and dropped, so re-enabling starts a new writer at the
            // DebugFiles path.
            if (mOneShotInputAudioFileWriter == null) {
                String fileName = DebugFiles.getVpInputPcmPath();
                mOneShotInputAudioFileWriter = new DebugFileWriter(fileName);
            }
            mOneShotInputAudioFileWriter.write(data, data.length);
        } else if (mOneShotInputAudioFileWriter != null) {
            mOneShotInputAudioFileWriter.close();
            mOneShotInputAudioFileWriter = null;
        }
    }

    private int getFarAudioChannelNum() {
        OneShotLocalConfig config = OneShotLocalConfig.load();
        AgentLog.info(TAG, "startParams farAudioChannelNum" + "=" + config.channelNum);
        return config.channelNum;
    }

    private String getAudioFilePath(boolean isUseAudioFile) {
        String filePath = "";
        if (isUseAudioFile) {
            filePath = mTestInterceptor.getSamplePath();
        }
        AgentLog.info(TAG, "startParams audioFilePath=" + filePath);
        return filePath;
    }

    private int getAudioMode(boolean isUseAudioFile) {
        int audioMode = 0;

        // A sample file gives mode 1; otherwise record mode 1 gives 2; otherwise the local config
        // maps "recorder" to 0 and "alsa" to 3, and any other value stays 0.
        if (isUseAudioFile) {
            audioMode = 1;
        } else if (mRecognizerConfig.getRecordMode() == 1) {
            audioMode = 2;
        } else {
            // 判定是否声卡远场
            OneShotLocalConfig config = OneShotLocalConfig.load();
            if ("recorder".equals(config.audioMode)) {
                audioMode = 0;
            } else if ("alsa".equals(config.audioMode)) {
                audioMode = 3;
            }
        }
        AgentLog.info(TAG, "startParams audioMode=" + audioMode);
        return audioMode;
    }

    private int getAudioSource() {
        int audioSource = 0;
        // Mic type 2 uses the mic-array source; all other types use the plain audio source.
        if (mRecognizerConfig.getMicType() == 2) {
            audioSource = mRecognizerConfig.getMicArrayAudioSource();
        } else {
            audioSource = mRecognizerConfig.getAudioSource();
        }
        AgentLog.info(TAG, "startParams audioSource=" + audioSource);
        return audioSource;
    }

    private int getAudioChannel() {
        int audioChannel = 1;
        // The same mic-type rule applies to the channel configuration.
        if (mRecognizerConfig.getMicType() == 2) {
            audioChannel = mRecognizerConfig.getMicArrayChannelConfig();
        } else {
            audioChannel = mRecognizerConfig.getAudioChannel();
        }
        AgentLog.info(TAG, "startParams audioChannel=" + audioChannel);
        return audioChannel;
    }

    private int getNeedSvAge() {
        int isNeedSvAge = 0;
        // Sent as 1 only when child voiceprint is enabled.
        if (AgentConfig.isChildVoicePrintEnabled()) {
            isNeedSvAge = 1;
        }
        AgentLog.info(TAG, "startParams isNeedSvAge=" + isNeedSvAge);
        return isNeedSvAge;
    }

    /**
     * Restarts keyword detection after early errors by posting a stop at 100 ms and a start at 200
     * ms, so the start always follows the stop; retryCount persists across errors until
     * resetRetryCount runs.
     */
    class RetryHandler {
        private int retryCount;

        private Runnable startKwsTask = new Runnable() {
            @Override
            public void run() {
                AgentLog.info(TAG, "RetryHandler startKws");
                startKws();
            }
        };

        private Runnable stopKwsTask = new Runnable() {
            @Override
            public void run() {
                AgentLog.info(TAG, "RetryHandler stopKwsInner");
                stopKwsInner();
            }
        };

        public boolean tryScheduleRetry() {
            // For example, three errors move retryCount from 0 to 3; the next call returns false
            // without posting anything.
            if (retryCount >= 3) {
                return false;
            }

            retryStartKws();
            return true;
        }

        private void retryStartKws() {
            retryCount++;
            AgentLog.info(TAG, "retryStartKws retryCount=" + retryCount);
            HandlerUtils.postDelayedTask(stopKwsTask, 100);
            HandlerUtils.postDelayedTask(startKwsTask, 200);
        }

        public void resetRetryCount() {
            retryCount = 0;
        }

        /**
         * Removes only the queued tasks; retryCount is left as it is.
         */
        public void cancelPendingRetries() {
            HandlerUtils.cancel(stopKwsTask);
            HandlerUtils.cancel(startKwsTask);
        }
    }

    private boolean isCancelSupported() {
        // The reflection probe runs once and its result is reused after that.
        if (mIsCancelSupported != null) {
            return mIsCancelSupported;
        }
        Object cmdObject = ReflectUtils.getStaticFieldValue(AISpeechServiceOneshot.class,
                "ONESHOT_CMD_CANCEL");
        mIsCancelSupported = (cmdObject != null);
        return mIsCancelSupported;
    }

    /**
     * 唤醒提示音处理器
     */
    class WakeUpToneHandler implements ToneManager.Listener{
        /**
         * Reports tone status 1 at start and 0 at completion, but only when output is OUTSIDE;
         * other outputs send nothing to the service.
         */
        @Override
        public void onStart() {
            IDeviceState.SoundOutput soundOutput = DeviceCapabilityChecker.getSoundOutput();
            if (soundOutput == IDeviceState.SoundOutput.OUTSIDE) {
                AgentLog.info(TAG, "onWakeUpToneStart");
                updateOneShotParams("", "vp.param.key.wakeup.tone.status", 1);
            }
        }

        @Override
        public void onComplete() {
            IDeviceState.SoundOutput soundOutput = DeviceCapabilityChecker.getSoundOutput();
            if (soundOutput == IDeviceState.SoundOutput.OUTSIDE) {
                AgentLog.info(TAG, "onWakeUpToneEnd");
                updateOneShotParams("", "vp.param.key.wakeup.tone.status", 0);
            }
        }
    }

}
