/*
 * Coordinates speech recognition for the voice agent as a process-wide singleton: it creates,
 * caches and switches Recognizer instances, turns their callbacks into a single voice state
 * machine, and shows, logs and broadcasts the results. initRecognizer must run first, since it
 * sets the application context, the scene protocol, the protocol handler and the default
 * recognizer that most other methods use. A normal turn flows from startRecognizer through
 * recognizer callbacks such as onRecording, onVoiceDetected, onResult and onProtocol to the
 * protocol handler, and onExecuteCallback then shows or speaks the execution feedback. Every state
 * change goes through notifyStateChanged before voiceState is assigned, so listeners receive both
 * the old and the new value.
 */
package com.lanvenex.tvagent.voice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanvenex.aiagent.base.log.AppStartTracer;
import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.log.PerfTracer;
import com.lanvenex.aiagent.base.net.NetworkUtils;
import com.lanvenex.aiagent.base.utils.DebugConfig;
import com.lanvenex.aiagent.base.utils.AppUtils;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.aiagent.base.utils.ToastUtils;
import com.lanvenex.aiagent.core.ErrorMessages;
import com.lanvenex.aiagent.core.VoiceUi;
import com.lanvenex.aiagent.core.JsonCallback;
import com.lanvenex.aiagent.core.RecognizerConfig;
import com.lanvenex.aiagent.core.RecognizerStates;
import com.lanvenex.aiagent.core.VoiceDataCallback;
import com.lanvenex.aiagent.core.RecognizerCallback;
import com.lanvenex.tvagent.VoiceStrings;
import com.lanvenex.tvagent.ability.face.FaceAbility;
import com.lanvenex.tvagent.ability.voiceprint.VoicePrintAbility;
import com.lanvenex.tvagent.auth.AiAgentAuthManager;
import com.lanvenex.tvagent.config.ConfigManager2;
import com.lanvenex.tvagent.config.VoiceUsageConfig;
import com.lanvenex.tvagent.media.audio.AudioFocusHelper;
import com.lanvenex.tvagent.media.audio.SoundUtils;
import com.lanvenex.tvagent.open.VoiceFeedbackBroadcaster;
import com.lanvenex.tvagent.protocol.CommandRegister;
import com.lanvenex.tvagent.protocol.IProtocolHandler;
import com.lanvenex.tvagent.protocol.ISceneProtocol;
import com.lanvenex.tvagent.protocol.ISceneProtocolCallback;
import com.lanvenex.tvagent.protocol.ProtocolHandlerFactory;
import com.lanvenex.tvagent.protocol.SceneProtocolService;
import com.lanvenex.tvagent.protocol.SessionHolder;
import com.lanvenex.tvagent.protocol.message.ProtocolResponse;
import com.lanvenex.tvagent.protocol.scene.SceneInfoRegistry;
import com.lanvenex.tvagent.service.VoiceAgentService;
import com.lanvenex.tvagent.vendor.VendorConfig;
import com.lanvenex.tvagent.vendor.VendorFeatures;
import com.lanvenex.tvagent.vendor.device.DeviceConfig;
import com.lanvenex.tvagent.voice.debug.autotest.AutoTestManager;
import com.lanvenex.tvagent.voice.feedback.FeedbackConfig;
import com.lanvenex.tvagent.voice.keyevent.KeyPressTracker;
import com.lanvenex.tvagent.voice.log.BadCaseCollectHelper;
import com.lanvenex.tvagent.voice.log.IntentLogger;
import com.lanvenex.tvagent.voice.log.VoiceOperationSessionLogger;
import com.lanvenex.tvagent.voice.log.VoiceSessionLogger2;
import com.lanvenex.tvagent.voice.model.ScenePrompt;
import com.lanvenex.tvagent.voice.model.v1.VoiceResponse;
import com.lanvenex.tvagent.voice.policy.VoicePolicyControls;
import com.lanvenex.tvagent.voice.recognizer.CommandRecognizer;
import com.lanvenex.tvagent.voice.recognizer.FarSpeechListener;
import com.lanvenex.tvagent.voice.recognizer.KwsController;
import com.lanvenex.tvagent.voice.recognizer.PlatformPolicy;
import com.lanvenex.tvagent.voice.recognizer.RecognizerFactory;
import com.lanvenex.tvagent.voice.recognizer.RecognizerListener;
import com.lanvenex.tvagent.voice.recognizer.Recognizer;
import com.lanvenex.tvagent.voice.tone.ToneManager;
import com.lanvenex.tvagent.voice.tts.TtsUtils;
import com.lanvenex.tvagent.voice.util.VoiceIdGenerator;
import com.lanvenex.tvagent.voice.view.VoiceWindowManager;
import com.lanvenex.tvagent.voice.view.model.HintsHolder;
import com.lanvenex.tvagent.voice.view.model.VoicePrompt;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别管理类，负责识别器的创建与切换、语音状态通知和反馈展示
 */
public class VoiceRecognizerManager implements RecognizerListener, ISceneProtocolCallback, FarSpeechListener {

    private static final String TAG = "VoiceRecognizerManager";

    /**
     * Application context captured in initRecognizer; calls that read it, such as
     * showSceneRecommend or startRecognizer, need init to have run.
     */
    private Context appContext;

    /**
     * Recognizer that start, stop, cancel, audio data and scene info go to; selectRecognizer may
     * replace it at the start of each turn.
     */
    private Recognizer currentRecognizer;

    /**
     * Long-term recognizer that selectRecognizer restores after a one-turn temporary recognizer
     * has been used; set by initRecognizer and switchRecognizer.
     */
    private Recognizer backupRecognizer;

    /**
     * One-shot recognizer chosen by switchRecognizerTemporary; selectRecognizer uses it for the
     * next start and then clears it.
     */
    private Recognizer temporaryRecognizer;

    /**
     * Optional downstream listener that receives forwarded far-speech and wake-azimuth events
     * after this manager has handled them.
     */
    private FarSpeechListener wakeUpListener;

    private ISceneProtocol sceneProtocol;

    /**
     * Listener handed to ProtocolHandlerFactory, kept so destroy can drop the reference.
     */
    private JsonCallback sceneProtocolListener;

    private IProtocolHandler<VoiceResponse> protocolHandler;

    /**
     * Starts as a default built config, so checks like isRecognizeOnly work before initRecognizer
     * supplies the real one.
     */
    private RecognizerConfig recognizerConfig = new RecognizerConfig.Builder().build();

    /**
     * Recognizers keyed by their getType value; destroy uses it to destroy every recognizer
     * created here, including ones no longer current.
     */
    private final Map<String, Recognizer> recognizerCache = new HashMap<>();

    private boolean kwsEnabled;

    /**
     * Set by markSkipTone and consumed by the next successful startRecognizer, which then skips
     * the opening tone once.
     */
    private boolean skipNextTone;

    /**
     * Guarded by synchronizing on the list itself, both in add/remove and in the posted
     * notification loops, because notifications run on another thread.
     */
    private final List<RecognizerCallback> voiceListeners = new LinkedList<>();
    /**
     * Receives state, speech, feedback and error events directly on the calling thread, ahead of
     * the posted general listeners.
     */
    private RecognizerCallback feedbackListener;
    private VoiceDataCallback audioDataListener = null;

    // 当前语音状态：-1 K歌中, 0 空闲, 1 录音, 2 检测到语音, 3 取消中, 4 执行协议, 5 出错, 6 唤醒, 7 理解中
    private int voiceState = RecognizerStates.STATE_FREE;

    // 当前会话标识
    private String voiceId = "";

    /**
     * Last scene JSON received from the scene query; its "_page" value drives scene prompts and
     * session logging, and it is cleared at each start and on destroy.
     */
    private JSONObject sceneQueryJson;

    /**
     * The instance is built once, when getInstance first loads this holder class, relying on JVM
     * class initialization rather than explicit locking.
     */
    private static class SingletonHolder {

        private static final VoiceRecognizerManager instance = new VoiceRecognizerManager();
    }

    public static VoiceRecognizerManager getInstance() {

        return SingletonHolder.instance;

    }

    private VoiceRecognizerManager() {
    }

    /**
     * 获取当前识别器的传输类型。
     *
     * @return 当前识别器对应的传输类型；若未初始化则返回默认的 "echo"
     */
    public String getTransferType() {
        // Before a recognizer exists the fixed default "echo" is returned instead of failing.
        if (currentRecognizer != null) {
            return currentRecognizer.getTransferType();
        }
        return "echo";
    }

    /**
     * 获取当前语音识别状态
     *
     * @return 当前语音状态常量值
     */
    public int getVoiceState() {
        return this.voiceState;
    }

    /**
     * Hides the voice window at once through the window manager singleton.
     */
    public void hideVoiceWindow() {
        Logger2.info(TAG, "hideVoiceWindow");
        VoiceWindowManager.getInstance().hide();
    }

    /**
     * Order matters: config and window come first, the scene protocol must exist before the
     * protocol handler wraps it, and the recognizer listener is bound before init so init
     * callbacks reach this manager. Returns false when the factory yields no recognizer, in which
     * case the scene and command registries are not registered; otherwise returns the recognizer's
     * own init result.
     */
    public boolean initRecognizer(Context context, RecognizerConfig config, VoiceUi feedbackUi, JsonCallback listener) {
        Logger2.info(TAG, "initRecognizer");
        AppStartTracer.trace("initRecognizer.start");
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held by the singleton.
        this.appContext = context.getApplicationContext();
        // 加载配置
        ConfigManager2.getInstance().initConfig();
        // 初始化语音窗口
        VoiceWindowManager.getInstance().init(feedbackUi);
        // 更新识别配置
        this.recognizerConfig = config;
        // 创建场景协议
        sceneProtocol = new SceneProtocolService(context);
        sceneProtocol.setCallback(this);
        this.sceneProtocolListener = listener;
        // 创建协议处理器
        protocolHandler = ProtocolHandlerFactory.create(sceneProtocol, sceneProtocolListener);
        // Lets the handler attach itself to the protocol before any voice result can arrive.
        protocolHandler.onRegistered();
        // 获取默认语音识别器
        currentRecognizer = RecognizerFactory.create(resolveRecognizerType(recognizerConfig));
        if (currentRecognizer == null) {
            return false;
        }
        // The first recognizer is both current and backup, so selectRecognizer sees no pending
        // restore until a temporary switch happens.
        backupRecognizer = currentRecognizer;
        recognizerCache.put(currentRecognizer.getType(), currentRecognizer);
        bindRecognizerListener(currentRecognizer);
        currentRecognizer.setRecognizerConfig(config);
        AppStartTracer.trace("mRecognizer.init");
        // 初始化默认语音识别器
        boolean ret = currentRecognizer.init();
        AppStartTracer.trace("mRecognizer.init.done");
        Logger2.info(TAG, "initRecognizer ret=" + ret);
        // Scene and command registries are registered even when recognizer init returned false;
        // destroy unregisters them.
        SceneInfoRegistry.registerAll();
        CommandRegister.registerAll();
        AppStartTracer.trace("initRecognizer.end");
        return ret;
    }

    public boolean isKwsRunning() {
        // Only recognizers implementing KwsController support keyword spotting; others report
        // false.
        if (currentRecognizer instanceof KwsController) {
            return ((KwsController) currentRecognizer).isKwsRunning();
        }
        return false;
    }

    /**
     * Tracks the karaoke app's begin/finish singing broadcasts: begin moves FREE to INVALID and
     * finish moves INVALID back to FREE; in any other state, or for other actions, nothing
     * changes, so a busy turn is never overwritten.
     */
    public void handleKaraokeBroadcast(String action) {
        if (TextUtils.equals(action, "com.tencent.karaokTV.begin_sing")) {
            if (voiceState == RecognizerStates.STATE_FREE) {
                notifyStateChanged(voiceState, RecognizerStates.STATE_INVALID);
                voiceState = RecognizerStates.STATE_INVALID;
            }
        }
        if (TextUtils.equals(action, "com.tencent.karaokTV.finish_sing")) {
            if (voiceState == RecognizerStates.STATE_INVALID) {
                notifyStateChanged(voiceState, RecognizerStates.STATE_FREE);
                voiceState = RecognizerStates.STATE_FREE;
            }
        }
    }

    public void postHideVoiceWindow() {
        Logger2.info(TAG, "postHideVoiceWindow");
        VoiceWindowManager.getInstance().hide();
    }

    /**
     * Text is ignored unless the current recognizer is a CommandRecognizer, the type resolved for
     * recognize mode 3.
     */
    public void sendCommandText(String text) {
        if (currentRecognizer instanceof CommandRecognizer) {
            ((CommandRecognizer) currentRecognizer).recognizeCommand(text);
        }
    }

    /**
     * 添加一个语音事件监听器，用于接收语音识别相关的状态回调。
     * 若传入的监听器为空或已存在，则不执行任何操作。
     *
     * @param listener 待添加的语音事件监听器对象，可为 null
     */
    public void addVoiceListener(RecognizerCallback listener) {
        // Null is ignored and an already present listener is not added twice, so each listener
        // gets each event once.
        if (listener == null) {
            return;
        }
        synchronized (voiceListeners) {
            if (!voiceListeners.contains(listener)) {
                voiceListeners.add(listener);
            }
        }
    }

    public void setWakeUpListener(FarSpeechListener listener) {
        this.wakeUpListener = listener;
    }

    /**
     * 设置语音识别配置信息，并将其应用到当前识别器。
     *
     * @param config 语音识别配置对象
     */
    public void setRecognizerConfig(RecognizerConfig config) {
        // The new config also reaches the next recognizer created by switchRecognizer or
        // switchRecognizerTemporary, which read this field.
        this.recognizerConfig = config;
        if (currentRecognizer != null) {
            currentRecognizer.setRecognizerConfig(config);
        }
    }

    /**
     * 设置当前场景查询的 JSON 对象，并将其传递给语音识别器。
     *
     * @param json 包含场景信息的 JSON 对象
     */
    public void setSceneQuery(JSONObject json) {
        Logger2.info(TAG, "setSceneQueryJson: " + json);
        this.sceneQueryJson = json;
        // A null JSON is still stored, clearing the scene, but is not pushed to the recognizer and
        // leaves the logged scene name unchanged.
        if (currentRecognizer != null && json != null) {
            currentRecognizer.setQuerySceneInfo(json);
        }
        if (json != null) {
            String page = json.optString("_page");

            // 记录当前页面
            VoiceSessionLogger2.setSceneName(page);
        }
    }

    /**
     * Package-private: only code in this package can install the synchronous feedback listener,
     * and setting it replaces the previous one.
     */
    void setFeedbackListener(RecognizerCallback listener) {
        this.feedbackListener = listener;
    }

    /**
     * Uses the prompt list for the "OTHER" page as options and always allows TTS.
     */
    public void showFeedback(VoicePrompt prompt) {
        showFeedbackWithOptions(prompt, ScenePrompt.getPromptList("OTHER"), true);
    }

    /**
     * Null prompts are dropped before any broadcast. The feedback is broadcast, drawn, sent to
     * listeners and recorded; TTS is skipped when playTone is false or the config is
     * recognize-only. When the foreground app needs delayed TTS, display and speech both shift by
     * one second.
     */
    public void showFeedbackWithOptions(VoicePrompt prompt, String[] options, boolean playTone) {
        if (prompt == null) {
            return;
        }
        Logger2.info(TAG, "showFeedback: " + prompt.text);
        VoiceFeedbackBroadcaster.sendVoiceFeedback(prompt);
        // The vendor delay check only applies when speech is wanted at all.
        boolean vendorSupported = playTone && isVendorFeatureSupported();
        // 需要延迟时，展示时长与播报都顺延1秒
        if (vendorSupported && prompt.durationMs >= 0) {
            // Example: a 5000 ms prompt becomes 6000 ms so it stays visible for the delayed
            // speech; negative durations are left untouched.
            prompt.durationMs += 1000L;
        }
        VoiceWindowManager.getInstance().showFeedback(prompt);
        notifyFeedback(prompt.text, options);
        BadCaseCollectHelper.getInstance().onShowFeedback(prompt.text);
        // The prompt is still shown and reported in recognize-only mode; only the speech is
        // suppressed.
        if (!playTone || recognizerConfig.isRecognizeOnly()) {
            return;
        }
        if (vendorSupported) {
            // Speech starts 1000 ms later on the posted thread, matching the extra display time
            // added above.
            ThreadUtils.postDelayed(() ->
                    TtsUtils.playTextDefault(prompt.text), 1000L);
        } else {
            TtsUtils.playTextDefault(prompt.text);
        }
    }

    /**
     * The duration is passed on unchanged and interruptMessage is fixed to true, so TTS can still
     * play even when playTone is false.
     */
    public void showTextFeedback(String text, boolean playTone, long duration) {
        showTextFeedbackFull(text, ScenePrompt.getPromptList("OTHER"), playTone, duration, true);
    }

    public void showTextFeedbackWithOptions(String text, String[] options, boolean playTone, long duration) {
        showTextFeedbackFull(text, options, playTone, duration, true);
    }

    /**
     * playTone only becomes the prompt's flag, while interruptMessage is what
     * showFeedbackWithOptions uses to decide on TTS.
     */
    public void showTextFeedbackFull(String text, String[] options, boolean playTone, long duration, boolean interruptMessage) {
        showFeedbackWithOptions(VoicePrompt.createWithFlag(text, playTone, duration), options, interruptMessage);
    }

    /**
     * A key held for 2000 ms or more selects the long-press hint, otherwise the hotword hint; for
     * example a 2500 ms press shows the long-press text.
     */
    public void showSceneRecommend() {
        CharSequence hotword = KeyPressTracker.getPressDuration() >= 2000L
                ? appContext.getString(VoiceStrings.voice_long_press_hint)
                : appContext.getString(VoiceStrings.voice_hotword_hint);
        String[] headTail = buildScenePrompts();
        Logger2.info(TAG, "showSceneRecommend: " + hotword + " scenePrompt: " + Arrays.toString(headTail));
        VoiceWindowManager.getInstance().showRecommend(hotword, headTail);
    }

    /**
     * Draws the text, then notifies listeners and the bad-case collector with the same finality
     * flag.
     */
    public void showSpeech(String text, boolean isEnd, long duration) {
        Logger2.info(TAG, "showSpeech: " + text + " isFinal: " + isEnd);
        VoiceWindowManager.getInstance().showSpeech(text, isEnd, duration);
        notifySpeech(text, isEnd);
        BadCaseCollectHelper.getInstance().onShowSpeech(text, isEnd);
    }

    /**
     * No effect unless the current recognizer supports keyword spotting.
     */
    public void startKws() {
        if (currentRecognizer instanceof KwsController) {
            ((KwsController) currentRecognizer).startKws();
        }
    }

    /**
     * Runs when the recognizer detects speech: moves to RECOGNIZING, marks the VAD start,
     * broadcasts the voice-used intent and shows an empty partial speech line so the window
     * switches to speech display.
     */
    @Override
    public void onVoiceDetected() {
        Logger2.info(TAG, "setVoiceDetectedStart");
        notifyStateChanged(voiceState, RecognizerStates.STATE_RECOGNIZING);
        voiceState = RecognizerStates.STATE_RECOGNIZING;
        // 记录检测到语音的时间
        VoiceSessionLogger2.markVadStart();
        // 发送语音已使用广播
        Logger2.info(TAG, "onGetVoiceText send  com.lanvenex.VOICE_USED");
        // Sent through the application context, so receivers get it regardless of which screen is
        // open.
        Intent intent = new Intent("com.lanvenex.VOICE_USED");
        this.appContext.sendBroadcast(intent);
        // 显示语音识别文本
        showSpeech("", false, 0);
    }

    /**
     * Only logs; the state stays unchanged until another callback moves it.
     */
    @Override
    public void onRecognizing() {
        Logger2.info(TAG, "setVoiceRecognizing");
    }

    /**
     * Moves to CANCELING; a later onStateFree or onError ends that state.
     */
    @Override
    public void onCanceling() {
        Logger2.info(TAG, "setVoiceCanceling");
        notifyStateChanged(voiceState, RecognizerStates.STATE_CANCELING);
        voiceState = RecognizerStates.STATE_CANCELING;
    }

    /**
     * Every text is logged first. For a final result, audio focus is released; empty text becomes
     * an error that depends on how far the turn got, non-empty text clears hints and is shown as
     * speech, and the window is hidden in all final cases. Partial results only update the speech
     * line when non-empty.
     */
    @Override
    public void onResult(String voiceText, boolean isEnd) {
        // 记录识别文本
        VoiceSessionLogger2.recordAsrText(voiceText);
        if (isEnd) {
            Logger2.info(TAG, "onGetVoiceText text: " + voiceText + ", isEnd, voiceId: " + voiceId);
            AudioFocusHelper.abandonAudioFocus(TAG);
            // An empty final result in any state other than RECORDING, RECOGNIZING or
            // UNDERSTANDING reports no error and only hides the window.
            if (TextUtils.isEmpty(voiceText)) {
                // Still RECORDING means voice was never detected, so this is reported as error
                // code 1, the code that onError maps to the no-speech tip.
                if (voiceState == RecognizerStates.STATE_RECORDING) {
                    // 记录错误轮语音事件
                    VoiceSessionLogger2.recordResult(true, 1, ErrorMessages.getMessage(1));
                    // 记录语音检测错误轮
                    IntentLogger.logResult(0, "no speech");
                    notifyStateChanged(voiceState, RecognizerStates.STATE_ERROR);
                    voiceState = RecognizerStates.STATE_ERROR;
                    notifyError(1, ErrorMessages.getMessage(1));
                    // 如果当前不在Tips页面
                    if (!(HintsHolder.getCurrent() != null)) {
                        // Without a key trigger the no-speech prompt is shown and voiceprint is
                        // told; with a key trigger a prompt is shown only on one vendor model.
                        if (!KeyPressTracker.isKeyTriggered()) {
                            showFeedback(VoicePrompt.create(2,
                                    FeedbackConfig.getFeedbackText(appContext, VoiceStrings.voice_no_speech), 5000));
                            VoicePrintAbility.onNoSpeech();
                        } else if (VendorFeatures.isVendorModel(10048)) {
                            showFeedback(VoicePrompt.create(4,
                                    FeedbackConfig.getFeedbackText(appContext, VoiceStrings.voice_no_speech), 5000));
                        }
                    }
                } else if (voiceState == RecognizerStates.STATE_RECOGNIZING || voiceState == RecognizerStates.STATE_UNDERSTANDING) {
                    // 记录错误轮语音事件
                    VoiceSessionLogger2.recordResult(true, 2, ErrorMessages.getMessage(2));
                    // 记录语音检测错误轮
                    IntentLogger.logResult(0, "no speech");
                    // Speech was detected but produced no text, so this is error code 2 with the
                    // understand-failed tip.
                    notifyStateChanged(voiceState, RecognizerStates.STATE_ERROR);
                    voiceState = RecognizerStates.STATE_ERROR;
                    notifyError(2, ErrorMessages.getMessage(2));
                    // 如果当前不在Tips页面
                    if (!(HintsHolder.getCurrent() != null)) {
                        showFeedback(VoicePrompt.create(5,
                                FeedbackConfig.getFeedbackText(appContext, VoiceStrings.voice_understand_failed), 5000));
                    }
                }
            } else {
                // 清除Tips界面上的提示布局
                HintsHolder.clear();
                // 显示识别结果
                showSpeech(voiceText, false, 0);
            }
            // 延时隐藏语音交互界面
            postHideVoiceWindow();
        } else {
            // Empty partial texts are skipped so the last shown partial text stays on screen.
            Logger2.info(TAG, "onGetVoiceText text: " + voiceText);
            if (!TextUtils.isEmpty(voiceText)) {
                showSpeech(voiceText, false, 0);
            }
        }
    }

    /**
     * Plays the wake tone before forwarding, so the sound does not depend on a downstream listener
     * being set.
     */
    @Override
    public void onFarSpeechEnd() {
        Logger2.info(TAG, "onOneshotVoicePause and playWakeUpTone");
        ToneManager.getInstance().playTone();
        FarSpeechListener listener = wakeUpListener;
        if (listener != null) {
            listener.onFarSpeechEnd();
        }
    }

    /**
     * State becomes WAKEUP first; startRecognizer later keeps this state instead of resetting to
     * FREE.
     */
    @Override
    public void onFarSpeechStart() {
        notifyStateChanged(voiceState, RecognizerStates.STATE_WAKEUP);
        voiceState = RecognizerStates.STATE_WAKEUP;
        FarSpeechListener listener = wakeUpListener;
        if (listener != null) {
            listener.onFarSpeechStart();
        }
    }

    /**
     * Moves to ERROR, notifies listeners and shows a 5000 ms tip chosen from the code, then hides
     * the window.
     */
    @Override
    public void onError(int bizCode, int errorCode, String errorMessage) {
        Logger2.error(TAG, "onGetVoiceError bizCode=" + bizCode + " errorCode=" + errorCode + " errorMsg=" + errorMessage);
        // Focus is released before any UI work so other audio can resume.
        AudioFocusHelper.abandonAudioFocus(TAG);
        // 记录错误轮语音事件
        VoiceSessionLogger2.recordResult(false, errorCode, errorMessage);
        notifyStateChanged(voiceState, RecognizerStates.STATE_ERROR);
        voiceState = RecognizerStates.STATE_ERROR;
        notifyError(errorCode, errorMessage);
        // 清除Tips界面上的提示布局
        if (errorCode != 1) {
            // Hints stay for code 1, the no-speech case, and are cleared for every other error.
            HintsHolder.clear();
        }
        // Codes 1 and 2 are checked before the timeout, server and auth classifications, so they
        // keep their own tips; for example code 2 yields the understand-failed text, and codes
        // matching no check keep the default tip.
        int errorTipId = VoiceStrings.voice_error_default;
        if (errorCode == 1) {
            errorTipId = VoiceStrings.voice_no_speech;
        } else if (errorCode == 2) {
            errorTipId = VoiceStrings.voice_understand_failed;
        } else if (ErrorMessages.isRecognizerTimeout(errorCode)) {
            errorTipId = VoiceStrings.voice_error_network;
        } else if (ErrorMessages.isServerError(errorCode)) {
            errorTipId = VoiceStrings.voice_error_server;
        } else if (ErrorMessages.isAuthError(errorCode)) {
            errorTipId = VoiceStrings.voice_error_auth;
        }
        // 展示错误提示语
        showFeedback(VoicePrompt.create(1,
                FeedbackConfig.getFeedbackText(appContext, errorTipId), 5000));
        // 延时隐藏语音交互界面
        postHideVoiceWindow();
    }

    /**
     * The volume value is also used as the window's tip index, and the data is passed on for
     * listeners.
     */
    @Override
    public void onAudioData(byte[] data, int volume) {
        VoiceWindowManager.getInstance().setTipIndex(volume);
        notifyAudioData(data, volume);
    }

    /**
     * Called when the recognizer goes idle; notification is skipped if the state is already FREE.
     */
    @Override
    public void onStateFree() {
        Logger2.info(TAG, "setVoiceStateFree");
        notifyStateChanged(voiceState, RecognizerStates.STATE_FREE);
        voiceState = RecognizerStates.STATE_FREE;
    }

    @Override
    public void onRecording() {
        Logger2.info(TAG, "setVoiceRecording");
        notifyStateChanged(voiceState, RecognizerStates.STATE_RECORDING);
        voiceState = RecognizerStates.STATE_RECORDING;
    }

    @Override
    public void onVoiceDetectedEnd() {
        Logger2.info(TAG, "setVoiceDetectedEnd");
        // 记录语音检测结束的时间
        VoiceSessionLogger2.markVadEnd();
    }

    /**
     * Stores the new session id for later notifications, which capture voiceId when each event is
     * sent.
     */
    @Override
    public void onVoiceId(String voiceId) {
        Logger2.info(TAG, "onGetVoiceId voiceId=" + voiceId);
        if (!TextUtils.equals(this.voiceId, voiceId)) {
            this.voiceId = voiceId;
        }
        // 记录当前会话标识
        VoiceSessionLogger2.setVoiceId(voiceId);
    }

    /**
     * Enters UNDERSTANDING; an empty final result in this state is treated as error code 2 by
     * onResult.
     */
    @Override
    public void onUnderstanding() {
        Logger2.info(TAG, "setVoiceUnderstanding");
        notifyStateChanged(voiceState, RecognizerStates.STATE_UNDERSTANDING);
        voiceState = RecognizerStates.STATE_UNDERSTANDING;
    }

    /**
     * 语音协议解析结果回调
     */
    @Override
    public void onProtocol(VoiceResponse voiceProtocol) {
        // Logs a successful turn, shows rawText as final speech, and in full mode plays the
        // success tone, moves to EXECUTING, parses hints, updates the session and passes the
        // response to the handler.
        Logger2.debug(TAG, "onGetVoiceProtocol: " + voiceProtocol.headInfo);
        // 记录语音交互轮数据
        VoiceSessionLogger2.recordResult(true, 0, "");
        VoiceSessionLogger2.setNlpText(voiceProtocol.headInfo.reportInfo);
        VoiceSessionLogger2.markFirstAction();
        // 在语音助手界面显示语音识别结果文本
        if (!TextUtils.isEmpty(voiceProtocol.rawText)) {
            showSpeech(voiceProtocol.rawText, true, 0);
        }
        // 非仅识别模式时执行协议
        if (!recognizerConfig.isRecognizeOnly()) {
            // Skipped in recognize-only mode, where results are shown but not executed.
            SoundUtils.playSuccessTone();
            notifyStateChanged(voiceState, RecognizerStates.STATE_EXECUTING);
            voiceState = RecognizerStates.STATE_EXECUTING;
            HintsHolder.parseHints(voiceProtocol.templateRsp);
            SessionHolder.updateSession(voiceProtocol);
            // Reads the field once, so the null check and the call use the same reference even if
            // destroy clears the field.
            IProtocolHandler<VoiceResponse> handler = protocolHandler;
            if (handler != null) {
                handler.handleProtocol(voiceProtocol);
            }
        }
        // 延时隐藏语音界面
        postHideVoiceWindow();
    }

    /**
     * Returns false with no recognizer, while singing is in progress (INVALID state) or when the
     * karaoke activity is on top; otherwise cancels, releases focus and treats a negative return
     * as failure.
     */
    public boolean cancelRecognizer() {
        Logger2.info(TAG, "cancelRecognizer");
        if (currentRecognizer == null) {
            return false;
        }
        if (voiceState == RecognizerStates.STATE_INVALID
                || "com.tencent.karaoketv.module.karaoke.ui.KaraokeActivity".equals(VoiceAgentService.getTopActivity())) {
            return false;
        }
        // Audio focus is released after cancel whether or not it succeeded.
        int ret = currentRecognizer.cancel();
        AudioFocusHelper.abandonAudioFocus(TAG);
        if (ret < 0) {
            Logger2.error(TAG, "cancelRecognizer failed: " + ret);
            return false;
        }
        return true;
    }

    /**
     * Does nothing if no recognizer was ever created. Resets the state to FREE without notifying
     * listeners, destroys every recognizer, detaches the protocol and handler, releases the window
     * and clears listeners and registries.
     */
    public void destroy() {
        Logger2.info(TAG, "destroy");
        if (currentRecognizer == null) {
            return;
        }
        VoiceSessionLogger2.cancelSpeech();
        voiceState = RecognizerStates.STATE_FREE;
        this.sceneQueryJson = null;
        // 销毁当前正在使用的语音识别实例
        recognizerCache.remove(currentRecognizer.getType());
        currentRecognizer.destroy();
        currentRecognizer = null;
        backupRecognizer = null;
        temporaryRecognizer = null;
        // 销毁其他缓存识别器实例
        for (Recognizer runtime : recognizerCache.values()) {
            // Destroys the remaining cached recognizers, such as a former temporary one or a
            // backup not currently active.
            runtime.destroy();
        }
        recognizerCache.clear();
        // Removing the callback stops the protocol service from calling back into this singleton
        // after teardown.
        if (sceneProtocol != null) {
            sceneProtocol.setCallback(null);
            sceneProtocol = null;
        }
        sceneProtocolListener = null;
        if (protocolHandler != null) {
            protocolHandler.onUnregistered();
            protocolHandler = null;
        }
        // 释放UI资源
        VoiceWindowManager.getInstance().release();
        // 清空语音状态监听器集合
        synchronized (voiceListeners) {
            voiceListeners.clear();
        }
        SceneInfoRegistry.unregisterAll();
        CommandRegister.unregisterAll();
    }

    /**
     * Affects only the next successful startRecognizer.
     */
    public void markSkipTone() {
        this.skipNextTone = true;
    }

    public void removeVoiceListener(RecognizerCallback listener) {
        if (listener == null) {
            return;
        }
        synchronized (voiceListeners) {
            voiceListeners.remove(listener);
        }
    }

    /**
     * Parses an execution result and decides between logging only, showing feedback with speech,
     * or hiding the window and only speaking.
     */
    @Override
    public void onExecuteCallback(String jsonResult) {
        // The execution id falls back to the current voiceId when the response head has none.
        ProtocolResponse executeResponse = ProtocolResponse.parse(jsonResult);
        String id = executeResponse.head.id;
        if (TextUtils.isEmpty(id)) {
            id = this.voiceId;
        }
        // A missing "_result" becomes -1, so only an explicit 2 takes the logging-only path.
        int result = executeResponse.getInt("_result", -1);
        String options = executeResponse.getString("_feedback");
        String _report = executeResponse.getString("_report");
        boolean hideUi = executeResponse.getBoolean("_hide_ui", false);
        Logger2.info(TAG, "onExecuteCallback result: " + result + ", feedback: " + options + ", report: " + _report + ", hideUi=" + hideUi);
        String pageName = "";
        // Malformed "_report" JSON is logged and leaves pageName empty, so prompts fall back to
        // what ScenePrompt resolves for an empty page.
        if (!TextUtils.isEmpty(_report)) {
            try {
                JSONObject report = new JSONObject(_report);
                pageName = report.optString("page");
            } catch (JSONException e) {
                Logger2.error(TAG, "onExecuteCallback JSONException: " + e.getMessage());
            }
        }
        String[] slotKeys = ScenePrompt.getPromptList(ScenePrompt.resolvePage(pageName, null));
        // Result 2, empty feedback, or the fixed not-supported text is only logged as "exported"
        // and nothing is shown.
        if (result == 2
                || TextUtils.isEmpty(options)
                || TextUtils.equals("暂不支持此命令", options)) {
            IntentLogger.logPendingResult(id, 1, "exported");
        } else {
            IntentLogger.logPendingResult(id, 1, options);
            // With "_hide_ui" false the feedback is shown for 5000 ms with the page's prompts and
            // spoken.
            if (!hideUi) {
                showTextFeedbackWithOptions(options, slotKeys, true, 5000);
            } else {
                // With the UI hidden, speech still plays unless the config is recognize-only.
                if (!recognizerConfig.isRecognizeOnly()) {
                    hideVoiceWindow();
                    // 开始播报语音
                    TtsUtils.playTextDefault(options);
                }
            }
        }
    }

    /**
     * The response body becomes the new scene query, updating the recognizer and the logged page.
     */
    @Override
    public void onQueryCallback(String query) {
        ProtocolResponse response = ProtocolResponse.parse(query);
        setSceneQuery(response.body);
    }

    /**
     * Never returns null; a null field yields a fresh default config.
     */
    public RecognizerConfig getRecognizerConfig() {
        return this.recognizerConfig != null ? this.recognizerConfig : new RecognizerConfig.Builder().build();
    }

    /**
     * 启动语音识别器，切换到本次使用的识别器并启动语音识别流程。
     *
     * @return 启动成功返回 true，否则返回 false
     */
    public boolean startRecognizer() {
        Logger2.info(TAG, "startRecognizer");
        PerfTracer.trace(TAG + ".startRecognizer");
        // The id is cleared so a start error can generate a new one in reportErrorFeedback.
        this.voiceId = "";
        // Any speech still playing is cancelled before the new turn.
        TtsUtils.cancelAll();
        VoiceOperationSessionLogger.startSession();
        // 检测当前系统网络状态
        if (!NetworkUtils.isNetworkConnected(appContext)) {
            // 展示错误提示语
            Logger2.warn(TAG, "Network is disconnected");
            int errorTipId = VoiceStrings.voice_network_disconnected;
            reportStartError(errorTipId, -10004, ErrorMessages.getMessage(-10004));
            AutoTestManager.getInstance().onAsrResult("", ErrorMessages.getMessage(-10004) + "(-10004)");
            return false;
        }
        // Runs only after the network check has passed.
        ConfigManager2.getInstance().fetchConfigThrottle();
        // 检测厂商策略是否禁止使用语音
        VoicePolicyControls policy = VoicePolicyControls.load();
        // A forbidden policy shows the policy's own tip text and reports error 4.
        if (policy != null && policy.forbidden) {
            // 展示错误提示语
            Logger2.error(TAG, "Voice PolicyControls: Forbidden");
            reportErrorFeedback(
                    policy.forbiddenTip,
                    4,
                    ErrorMessages.getMessage(4));
            return false;
        }
        // 切换到本次使用的识别器
        selectRecognizer();
        // selectRecognizer can leave this null when no recognizer was ever created or the last
        // switch failed to restore one.
        if (currentRecognizer == null) {
            // 展示错误提示语
            Logger2.error(TAG, "Recognizer is null");
            int errorTipId = VoiceStrings.voice_recognizer_unavailable;
            reportStartError(errorTipId, -10001, ErrorMessages.getMessage(-10001));
            return false;
        }
        // K歌中语音不可用
        if (((voiceState == RecognizerStates.STATE_INVALID)
                && "com.tencent.karaoketv".equals(AppUtils.getRunningTopPackage()))
                || "com.tencent.karaoketv.module.karaoke.ui.KaraokeActivity".equals(VoiceAgentService.getTopActivity())) {
            // Blocked either while in INVALID state with the karaoke package on top, or whenever
            // the karaoke activity is on top.
            Logger2.warn(TAG, "Voice is invalid, because of in Karaok");
            // 展示错误提示语
            int errorTipId = VoiceStrings.voice_karaoke_busy;
            reportStartError(errorTipId, -10002, ErrorMessages.getMessage(-10002));
            return false;
        }
        // Usage flags are set only after all start checks have passed.
        VoiceUsageConfig.setUsed(true, false);
        VoiceUsageConfig.setStarted(true);
        // Old scene info is dropped so the new query result does not mix with the previous page.
        resetSceneState();
        FaceAbility.reset();
        // 记录授权状态
        Logger2.info(TAG, "isAuthValid=" + AiAgentAuthManager.getInstance().isAuthValid());
        // A wake-up in progress keeps WAKEUP, so the far-field flow is not reset; any other state
        // returns to FREE.
        if (voiceState != RecognizerStates.STATE_WAKEUP) {
            notifyStateChanged(voiceState, RecognizerStates.STATE_FREE);
            voiceState = RecognizerStates.STATE_FREE;
        }
        // 发起场景查询
        if (sceneProtocol != null && !DeviceConfig.isSceneQueryDisabled()) {
            // The query is issued before the recognizer starts, so its result can reach the
            // recognizer through setSceneQuery during the turn.
            sceneProtocol.doQuery();
        }
        PerfTracer.trace(TAG + ".mRecognizer.start");
        // 开始语音识别
        int ret = currentRecognizer.start();
        PerfTracer.trace(TAG + ".mRecognizer.start.done");
        // A negative start result is reported as error -10003 with the raw code in the
        // description.
        if (ret < 0) {
            // 展示错误提示语
            Logger2.error(TAG, "Recognizer start failed: " + ret);
            int errorTipId = VoiceStrings.voice_recognizer_unavailable;
            reportStartError(errorTipId, -10003,
                    "recognizer start failed: " + ret);
            return false;
        }
        Logger2.info(TAG, "start Recognizer success");
        // 记录本轮使用的识别器
        VoiceSessionLogger2.setVendor(currentRecognizer.getName());
        // 展示场景推荐
        showSceneRecommend();
        // The skip flag is cleared here, so it suppresses only one opening tone.
        if (skipNextTone) {
            skipNextTone = false;
        } else {
            // 播放提示音
            SoundUtils.playOpenTone();
        }
        // Focus is requested only after a successful start; stop, cancel, errors and final results
        // release it.
        AudioFocusHelper.requestAudioFocus(TAG);
        PerfTracer.trace(TAG + ".startRecognizer.done");
        return true;
    }

    /**
     * kwsEnabled is cleared even when the recognizer has no keyword spotting.
     */
    public void stopKws() {
        if (currentRecognizer instanceof KwsController) {
            ((KwsController) currentRecognizer).stopKws();
        }
        this.kwsEnabled = false;
    }

    /**
     * Same guards and return rules as cancelRecognizer, but calls stop on the recognizer.
     */
    public boolean stopRecognizer() {
        Logger2.info(TAG, "stopRecognizer");
        if (currentRecognizer == null) {
            return false;
        }
        if (voiceState == RecognizerStates.STATE_INVALID
                || "com.tencent.karaoketv.module.karaoke.ui.KaraokeActivity".equals(VoiceAgentService.getTopActivity())) {
            return false;
        }
        int ret = currentRecognizer.stop();
        AudioFocusHelper.abandonAudioFocus(TAG);
        if (ret < 0) {
            Logger2.error(TAG, "stopRecognizer failed: " + ret);
            return false;
        }
        return true;
    }

    /**
     * Empty types and unknown types that the factory cannot build leave the current recognizer
     * untouched. On success the old recognizer is destroyed and removed from the cache, and the
     * new one becomes both current and backup, is cached, bound, configured and initialized.
     */
    public void switchRecognizer(String type) {
        Logger2.info(TAG, "switchRecognizer type=" + type);
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // The new recognizer is created before the old one is destroyed, so a failed create keeps
        // the old one working.
        Recognizer recognizer = RecognizerFactory.create(type);
        if (recognizer != null) {
            Logger2.info(TAG, "switchRecognizer success, type=" + type);
            currentRecognizer.destroy();
            recognizerCache.remove(currentRecognizer.getType());
            currentRecognizer = recognizer;
            // Setting backup too makes this a lasting switch, unlike switchRecognizerTemporary.
            backupRecognizer = recognizer;
            recognizerCache.put(currentRecognizer.getType(), currentRecognizer);
            bindRecognizerListener(currentRecognizer);
            currentRecognizer.setRecognizerConfig(recognizerConfig);
            boolean ret = currentRecognizer.init();
            Logger2.info(TAG, "init switched Recognizer, ret=" + ret);
        }
    }

    /**
     * Only marks a recognizer for the next startRecognizer; the current one keeps running until
     * then. A cached instance of the type is reused without a second init, otherwise a new one is
     * built, cached, bound, configured and initialized.
     */
    public void switchRecognizerTemporary(String type) {
        Logger2.info(TAG, "switchRecognizerTemporary type=" + type);
        if (TextUtils.isEmpty(type)) {
            return;
        }
        Recognizer runtime = recognizerCache.get(type);
        if (runtime != null) {
            temporaryRecognizer = runtime;
            Logger2.info(TAG, "switchRecognizerTemporary success, type=" + type);
            return;
        }
        // A failed create leaves any earlier temporary choice as it was.
        runtime = RecognizerFactory.create(type);
        if (runtime != null) {
            Logger2.info(TAG, "switchRecognizerTemporary success, type=" + type);
            temporaryRecognizer = runtime;
            recognizerCache.put(temporaryRecognizer.getType(), temporaryRecognizer);
            bindRecognizerListener(temporaryRecognizer);
            temporaryRecognizer.setRecognizerConfig(recognizerConfig);
            boolean ret = temporaryRecognizer.init();
            Logger2.info(TAG, "init switched Recognizer, ret=" + ret);
        }
    }

    /**
     * Audio is dropped while no recognizer exists.
     */
    public void appendAudioData(byte[] data) {
        if (currentRecognizer != null) {
            currentRecognizer.appendAudioData(data);
        }
    }

    // 唤醒方位角回调
    @Override
    public void onWakeUpAzimuth(int azimuth) {
        // Logs the azimuth, shows it as a toast only in debug builds on one vendor model, and
        // forwards it.
        Log.i("VoiceRecognizerManager", "onKwsInfo azimuth=" + azimuth);
        if (DebugConfig.debugEnabled && VendorFeatures.isVendorModel(16100)) {
            ToastUtils.showToastText(appContext, "唤醒方位角：" + azimuth, Toast.LENGTH_SHORT);
        }

        FarSpeechListener listener = wakeUpListener;
        if (listener != null) {
            listener.onWakeUpAzimuth(azimuth);
        }
    }

    /**
     * 根据语音识别配置选择识别器类型并绑定到当前识别器变量。
     */
    private void selectRecognizer() {
        // Priority: a pending temporary recognizer wins and is consumed, otherwise a recognizer
        // that differs from backup is replaced by backup, otherwise the config type is compared
        // and switched if it changed. Example: after a temporary switch, start one uses the
        // temporary recognizer, start two restores the backup, and start three checks the config.
        if (temporaryRecognizer != null) {
            currentRecognizer = temporaryRecognizer;
            temporaryRecognizer = null;
            Logger2.info(TAG, "startRecognizer, switch to temporary type=" + currentRecognizer.getType());
        } else if (currentRecognizer != backupRecognizer) {
            currentRecognizer = backupRecognizer;
            Logger2.info(TAG, "startRecognizer, resume to backup type=" + currentRecognizer.getType());
        } else if (currentRecognizer != null) {
            // Comparing types means a config change made through setRecognizerConfig only takes
            // effect here, at the next start.
            final String currentType = currentRecognizer.getType();
            String configType = resolveRecognizerType(recognizerConfig);
            if (!TextUtils.equals(currentType, configType)) {
                Logger2.info(TAG, "startRecognizer, switch to new type=" + configType);
                switchRecognizer(configType);
            }
        }
        // Session logging gets the page from the current scene JSON, or an empty name when none is
        // set.
        VoiceSessionLogger2.setSceneName(sceneQueryJson != null ? sceneQueryJson.optString("_page") : "");
        VoiceSessionLogger2.setSessionTag(voiceId);
    }

    /**
     * 根据识别配置和渠道标识解析识别器类型字符串。
     * 当前识别器类型映射为：
     * <ul>
     *   <li>渠道 "wx"            → "wx-reco"</li>
     *   <li>渠道 "ailab" + 模式 1 → "ailab-far"</li>
     *   <li>渠道 "ailab" + 模式 2 → "ailab-combined"</li>
     *   <li>渠道 "ailab" + 模式 3 → "command"</li>
     *   <li>其他（默认）          → "ailab"</li>
     * </ul>
     *
     * @param config 识别配置对象
     * @return      对应的识别器类型字符串
     */
    private String resolveRecognizerType(RecognizerConfig config) {
        // 解析识别器渠道
        String channelName = PlatformPolicy.getVoiceSdk();
        // The channel value must be non-null, since a switch on a null String throws
        // NullPointerException; unknown channels fall to "ailab".
        switch (channelName) {
            case "wx":
                return "wx-reco";
            case "ailab":
                // Example: channel "ailab" with mode 2 gives "ailab-combined"; mode 0 or any
                // unlisted mode gives "ailab".
                int recognizeMode = config.getRecognizer();
                switch (recognizeMode) {
                    case 1:
                        return "ailab-far";
                    case 2:
                        return "ailab-combined";
                    case 3:
                        return "command";
                    case 0:
                    default:
                        return "ailab";
                }
            default:
                return "ailab";
        }
    }


    /**
     * Turns a string resource id into feedback text, then follows the common error path.
     */
    private void reportStartError(int errorTipId, int errorCode, String errorDescription) {
        String feedback = FeedbackConfig.getFeedbackText(appContext, errorTipId);
        reportErrorFeedback(feedback, errorCode, errorDescription);
    }

    /**
     * 在启动语音识别阶段若发生错误时调用，用于重置状态、
     * 通知错误、展示错误提示并恢复空闲状态。
     *
     * @param errorFeedback  错误提示文本（用于展示）
     * @param errorCode      错误码
     * @param errorDescription 错误描述
     */
    private void reportErrorFeedback(String errorFeedback,
                                     int errorCode,
                                     String errorDescription) {
        // 若尚未生成会话标识，则生成新的 voiceId
        if (TextUtils.isEmpty(voiceId)) {
            voiceId = VoiceIdGenerator.generateVoiceId();
            // 记录当前会话标识
            VoiceSessionLogger2.setVoiceId(voiceId);
        }
        // Saves the previous state, because it decides both the cancel below and whether FREE is
        // restored at the end.
        int prevState = voiceState;
        // A value of 6 is the wake-up state from the state list above; the running recognizer is
        // cancelled before the error is reported.
        if (prevState == 6) {
            cancelRecognizer();
        }
        // Errors are always announced as ERROR first, even when the state is set back to FREE
        // right after.
        notifyStateChanged(voiceState, RecognizerStates.STATE_ERROR);
        voiceState = RecognizerStates.STATE_ERROR;
        // 触发错误回调
        notifyError(errorCode, errorDescription);
        // 展示错误提示
        showTextFeedback(errorFeedback, false, 5 * 1000);
        // 如果之前状态为空闲，则将状态恢复为空闲
        if (prevState == 0) {
            // Starting from FREE (0), the manager returns to FREE, so listeners see FREE then
            // ERROR then FREE and the next start is not blocked by ERROR.
            notifyStateChanged(voiceState, RecognizerStates.STATE_FREE);
            voiceState = RecognizerStates.STATE_FREE;
        }
        // The result record is posted, so it runs after the current call returns.
        ThreadUtils.post(() -> VoiceSessionLogger2.recordResult(false, errorCode, errorDescription));
    }

    /**
     * Clears both the stored JSON and the recognizer's copy, keeping them in step.
     */
    private void resetSceneState() {
        this.sceneQueryJson = null;
        if (currentRecognizer != null) {
            currentRecognizer.clearSceneInfo();
        }
    }

    private String[] buildScenePrompts() {
        String scene = "";
        if (sceneQueryJson != null) {
            scene = sceneQueryJson.optString("_page");
        }
        // Example: a prompt "a | b c" becomes "a,bc" after removing spaces and turning bars into
        // commas, then splits into ["a", "bc"]; an empty prompt gives one empty element.
        String scenePrompt = ScenePrompt.getPrompt(scene);
        Logger2.info(TAG, "parseScenePrompt page: " + scene + ", content: " + scenePrompt);
        scenePrompt = scenePrompt.replace(" ", "").replace("|", ",");
        return scenePrompt.split(",");
    }

    /**
     * Binds this manager as result listener and, for KWS-capable recognizers, as far-speech
     * listener, so every recognizer's events pass through here before being forwarded.
     */
    private void bindRecognizerListener(Recognizer target) {
        target.setListener(this);
        if (target instanceof KwsController) {
            ((KwsController) target).setFarSpeechListener(this);
        }
    }

    /**
     * Only a SceneProtocolService can report the foreground package and activity, so any other
     * protocol means no TTS delay.
     */
    private boolean isVendorFeatureSupported() {
        if (sceneProtocol instanceof SceneProtocolService) {
            SceneProtocolService scene = (SceneProtocolService) sceneProtocol;
            return VendorConfig.needDelayPlayTts(scene.getForegroundPackage(), scene.getForegroundActivity());
        }
        return false;
    }

    /**
     * Runs the callback on the posted thread and checks the listener again there, since the field
     * could change before the runnable runs.
     */
    private void notifyAudioData(byte[] data, float volume) {
        if (audioDataListener != null) {
            ThreadUtils.post(() -> {
                if (audioDataListener != null) {
                    audioDataListener.onVoiceData(voiceId, data, volume);
                }
            });
        }
    }

    /**
     * Equal states are not reported. The synchronous listener runs first on the caller's thread,
     * then the general listeners run on the posted thread with the id captured now, so a later
     * voiceId change does not relabel the event.
     */
    private void notifyStateChanged(final int oldState, final int newState) {
        if (oldState == newState) {
            return;
        }
        final String id = voiceId;
        if (feedbackListener != null) {
            feedbackListener.onStateChanged(id, oldState, newState);
        }
        ThreadUtils.post(() -> {
            synchronized (voiceListeners) {
                for (RecognizerCallback listener : voiceListeners) {
                    listener.onStateChanged(id, oldState, newState);
                }
            }
        });
    }


    /**
     * Same dispatch pattern as state changes: direct call to the feedback listener, then a posted
     * loop under the listener lock.
     */
    private void notifySpeech(String text, boolean isFinal) {
        final String id = voiceId;
        if (feedbackListener != null) {
            feedbackListener.onSpeech(id, text, isFinal);
        }
        ThreadUtils.post(() -> {
            synchronized (voiceListeners) {
                for (RecognizerCallback listener : voiceListeners) {
                    listener.onSpeech(id, text, isFinal);
                }
            }
        });
    }

    /**
     * The options array is passed by reference to every listener.
     */
    private void notifyFeedback(final String prompt, final String[] options) {
        final String id = voiceId;
        if (feedbackListener != null) {
            feedbackListener.onFeedback(id, prompt, options);
        }
        ThreadUtils.post(() -> {
            synchronized (voiceListeners) {
                for (RecognizerCallback listener : voiceListeners) {
                    listener.onFeedback(id, prompt, options);
                }
            }
        });
    }

    /**
     * Errors carry the voiceId current at the time of the call, which reportErrorFeedback may have
     * just generated.
     */
    private void notifyError(final int errorCode, final String errorMessage) {
        final String id = voiceId;
        if (feedbackListener != null) {
            feedbackListener.onError(id, errorCode, errorMessage);
        }
        ThreadUtils.post(() -> {
            synchronized (voiceListeners) {
                for (RecognizerCallback listener : voiceListeners) {
                    listener.onError(id, errorCode, errorMessage);
                }
            }
        });
    }
}
