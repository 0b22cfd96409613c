/*
 * Implements voice input, keyword spotting control and feedback display by passing nearly every
 * call to the VoiceRecognizerManager singleton, while tracking whether this facade has a session
 * running. init must come first: it stores the application context and config, registers the
 * recognizer and wake-up listeners and, in default mode 3, a back-key listener and a command
 * callback. Sessions start from startVoice, a far-field wake-up or setOption, and end through
 * stopVoice, which the recognizer listener also calls on errors, final results and state 7. reset
 * also cancels an active recognizer and hides the window, and release unregisters the listeners
 * and destroys the manager.
 */
package com.lanvenex.tvagent.voice;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.AppUtils;
import com.lanvenex.aiagent.base.utils.Checker;
import com.lanvenex.aiagent.base.utils.JsonUtils;
import com.lanvenex.aiagent.base.utils.WeakHolder;
import com.lanvenex.aiagent.core.AppStateManager;
import com.lanvenex.aiagent.core.FeedbackView;
import com.lanvenex.aiagent.core.JsonCallback;
import com.lanvenex.aiagent.core.KwsController;
import com.lanvenex.aiagent.core.RecognizerCallback;
import com.lanvenex.aiagent.core.RecognizerConfig;
import com.lanvenex.aiagent.core.RecognizerStates;
import com.lanvenex.aiagent.core.SessionSettings;
import com.lanvenex.aiagent.core.VoiceFeedback;
import com.lanvenex.aiagent.core.VoiceInput;
import com.lanvenex.aiagent.core.VoiceUi;
import com.lanvenex.tvagent.app.VoiceAgentMode;
import com.lanvenex.tvagent.protocol.scene.SceneInfoManager;
import com.lanvenex.tvagent.vendor.device.DeviceCapabilityChecker;
import com.lanvenex.tvagent.vendor.device.IDeviceState;
import com.lanvenex.tvagent.voice.debug.DebugFiles;
import com.lanvenex.tvagent.voice.debug.VoiceRecordSession;
import com.lanvenex.tvagent.voice.keyevent.KeyEventListener;
import com.lanvenex.tvagent.voice.keyevent.KeyEventManager;
import com.lanvenex.tvagent.voice.keyevent.KeyPressTracker;
import com.lanvenex.tvagent.voice.keyevent.VoiceActivityChecker;
import com.lanvenex.tvagent.voice.log.VoiceSessionLogger2;
import com.lanvenex.tvagent.voice.model.VoiceCommandHelper;
import com.lanvenex.tvagent.voice.recognizer.FarSpeechListener;
import com.lanvenex.tvagent.voice.tts.TtsUtils;
import com.lanvenex.tvagent.voice.view.VoiceGuideWindowManager;
import com.lanvenex.tvagent.voice.view.VoiceWindowManager;

import org.json.JSONObject;

/**
 * 实现{@link com.lanvenex.aiagent.core.VoiceController} 入口接口
 */
public class VoiceRecognizerFacade implements VoiceInput, KwsController, FeedbackView {
    /**
     * Shared weak reference to the facade set in init; release passes this instance to
     * clearIfMatches.
     */
    private static WeakHolder<VoiceRecognizerFacade> instances = new WeakHolder<>();

    /**
     * Uptime from setStartUptime to use as the next session's log start; null means the current
     * uptime is used. It is reset after each startVoice call except one that ends at the guide
     * window.
     */
    private Long startUptime;
    /**
     * Makes startVoice and stopVoice idempotent, so repeated calls don't start or stop the recognizer
     * twice.
     */
    private boolean voiceStarted = false;
    private RecognizerConfig config = null;
    private Context context;
    private final RecognizerCallback recognizerListener = new RecognizerCallback() {
        // Errors, a final speech result and state 7 all end the session through stopVoice, which
        // clears voiceStarted for the next startVoice.
        @Override
        public void onError(String session, int errorCode, String errorMsg) {
            stopVoice();
        }

        @Override
        public void onSpeech(String session, String question, boolean endOfSentence) {
            if (endOfSentence) {
                stopVoice();
            }
        }

        @Override
        public void onStateChanged(String session, int oldState, int newState) {
            if (newState == 7) {
                stopVoice();
            }
            // The state is broadcast on every change, and for state 7 only after stopVoice has
            // already run.
            DeviceCapabilityChecker.broadcastVoiceState(context, config, newState);
        }

        @Override
        public void onFeedback(String session, String feedback, String[] options) {
        }
    };

    private VoiceRecordSession debugRecognizer;
    private final FarSpeechListener voiceCallback = new FarSpeechListener() {
        @Override
        public void onFarSpeechStart() {
        }

        @Override
        public void onFarSpeechEnd() {
            // A finished far-field wake-up skips the tone, sets temporary mode 4 and opens a
            // combined session with default settings; startVoice commits that temporary mode.
            VoiceRecognizerManager.getInstance().markSkipTone();
            VoiceAgentMode.setTemporaryMode(4);
            startVoice(SessionSettings.getDefaults(), true);
        }

        @Override
        public void onWakeUpAzimuth(int azimuth) {
        }
    };

    /**
     * Both hooks are registered in init and removed in release only when the default mode is 3.
     */
    private final KeyEventListener keyListener = (keyCode, event) -> handleKeyEvent(keyCode, event);
    private VoiceCommandHelper.VoiceSdkModeCallback modelListener = this::onModelCommand;

    public VoiceRecognizerFacade() {
    }

    private void prepareAgentMode(final boolean combined) {
        VoiceAgentMode.commitTemporaryMode();
    }

    public static WeakHolder<VoiceRecognizerFacade> getInstances() {
        return instances;
    }

    /**
     * Recognizer type 3 makes startVoice use command settings and stops setOption from opening its
     * own session.
     */
    private boolean isSpecialConfig() {
        return config != null && config.getRecognizer() == 3;
    }

    /**
     * While a voice activity is showing, BACK is reported as handled for both down and up, but
     * reset runs only on the up event. Other keys, or BACK with no voice activity, return false.
     */
    private boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (VoiceActivityChecker.isVoiceActive()) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    reset();
                }
                return true;
            }
        }
        return false;
    }

    private void onModelCommand(final String command) {
        setOption(command, null);
    }

    private void startVoice(SessionSettings settings, boolean combined) {
        // Foreground forcing and the temporary mode are applied even when the call returns early
        // or a session is already running.
        AppStateManager.getInstance().setForceInForeground(true);
        VoiceAgentMode.commitTemporaryMode();
        // When the guide window is shown instead, no session starts and startUptime is kept for
        // the next call.
        if (VoiceGuideWindowManager.getInstance().tryShow()) {
            return;
        }
        if (!voiceStarted) {
            Logger2.info("VoiceRecognizerFacade", "startVoice");
            voiceStarted = true;
            VoiceGuideWindowManager.getInstance().dismiss();
            // With the debug flag the whole session goes to the recording session instead of the
            // recognizer; debugRecognizer exists only when init ran with the same flag.
            if (DebugFiles.DEBUG_ENABLED) {
                debugRecognizer.start();
            } else {
                // 初始化输入源类型的配置
                SessionSettings.applyCurrent(settings);
                // 预处理模式配置
                prepareAgentMode(combined);
                // For example, after setStartUptime(5000) the session log starts at 5000 instead
                // of the current uptime.
                long uptime = startUptime == null ? SystemClock.uptimeMillis() : startUptime;
                KeyPressTracker.start();
                VoiceSessionLogger2.startSession(AppUtils.getRunningTopPackage(), uptime);
                VoiceSessionLogger2.markAsrInputEnd();
                VoiceWindowManager.getInstance().setPressed(true);
                // Exclusive sessions hide the voice window temporarily; all others show it.
                if(SessionSettings.getCurrent().isExclusive()) {
                    VoiceWindowManager.getInstance().setVisibilityTemporary(View.INVISIBLE);
                } else {
                    VoiceWindowManager.getInstance().setVisibilityTemporary(View.VISIBLE);
                }
                RecognizerConfig targetConfig = config;
                // Only recognizer type 2 gets a copy with the combined type set, 1 for a combined
                // start such as a far-field wake-up and 0 otherwise; the stored config is left
                // unchanged.
                if (targetConfig.getRecognizer() == 2) {
                    targetConfig = new RecognizerConfig.Builder(config)
                            .setTypeOfCombined(combined ? 1 : 0)
                            .build();
                }
                VoiceRecognizerManager.getInstance().setRecognizerConfig(targetConfig);
                VoiceRecognizerManager.getInstance().startRecognizer();
            }
        }
        startUptime = null;
    }

    @Override
    public void playTts(String text) {
        TtsUtils.playTextDefault(text);
    }

    @Override
    public int getVoiceState() {
        return VoiceRecognizerManager.getInstance().getVoiceState();
    }

    public void setStartUptime(long uptime) {
        this.startUptime = uptime;
    }

    @Override
    public void showFeedback(VoiceFeedback message) {
        VoiceRecognizerManager.getInstance().showTextFeedbackFull(message.text, message.nextPrompt,
                message.loading, message.holdTime, message.playTTS);
    }

    @Override
    public RecognizerConfig getConfig() {
        return config;
    }

    @Override
    public void reset() {
        // The session is stopped first; the recognizer is cancelled only if its state counts as
        // active, while the window, all TTS and foreground forcing are cleared in every case.
        stopVoice();
        Logger2.info("VoiceRecognizerFacade", "cancelVoice");
        if (RecognizerStates.isActiveState(VoiceRecognizerManager.getInstance().getVoiceState())) {
            VoiceRecognizerManager.getInstance().cancelRecognizer();
            VoiceSessionLogger2.cancelSpeech();
        }
        VoiceWindowManager.getInstance().hide();
        TtsUtils.cancelAll();
        AppStateManager.getInstance().setForceInForeground(false);
    }

    @Override
    public void addListener(RecognizerCallback listener) {
        VoiceRecognizerManager.getInstance().addVoiceListener(listener);
    }

    @Override
    public void stopVoice() {
        // Only the first call after a start stops the recognizer; later calls just clear
        // foreground forcing again.
        if (voiceStarted) {
            Logger2.info("VoiceRecognizerFacade", "stopVoice");
            voiceStarted = false;
            if (DebugFiles.DEBUG_ENABLED) {
                debugRecognizer.stop();
            } else {
                KeyPressTracker.stop();
                VoiceSessionLogger2.endSpeech();
                VoiceWindowManager.getInstance().setPressed(false);
                VoiceRecognizerManager.getInstance().stopRecognizer();
            }
        }
        AppStateManager.getInstance().setForceInForeground(false);
    }

    @Override
    public void startVoice() {
        // Public starts are never combined; type 3 configs use command settings, all others use
        // defaults.
        startVoice(isSpecialConfig() ? SessionSettings.getCommand() : SessionSettings.getDefaults(), false);
    }

    @Override
    public void release() {
        // The mode is read again here, so the key listener and command callback are removed only
        // if the default mode is still 3 as it was in init.
        if (VoiceAgentMode.getDefaultMode() == 3) {
            KeyEventManager.getInstance().removeListener(keyListener);
            VoiceCommandHelper.setVoiceSdkModeCallback(null);
        }
        VoiceRecognizerManager.getInstance().setWakeUpListener(null);
        VoiceRecognizerManager.getInstance().setFeedbackListener(null);
        VoiceRecognizerManager.getInstance().destroy();
        instances.clearIfMatches(this);
    }

    @Override
    public void setOption(String command, String params) {
        Logger2.info("VoiceRecognizerFacade", "receiveVoiceCommand command=" + command + ",params = " + params);
        // Remote-control commands are handled by the helper alone: no session is opened and
        // nothing is sent.
        if (VoiceCommandHelper.handleRemoteCtrlCommand(command)) {
            return;
        }
        // The text sent below is this parsed form, not the raw argument.
        command = VoiceCommandHelper.parseJsonCommand(command);
        // For non-type-3 configs a command session is opened before sending. For type 3 none is
        // opened, so the stopVoice below ends only an already running session.
        if (!isSpecialConfig()) {
            VoiceRecognizerManager.getInstance().switchRecognizerTemporary("command");

            startVoice(SessionSettings.getCommand(), false);
        }

        if (!TextUtils.isEmpty(params)) {
            // 解析_extend_info参数，将其输出至场景信息中
            JSONObject object = JsonUtils.parseJson(params);
            // Params that do not parse as JSON leave the scene info unchanged.
            if (object != null) {
                if (object.has("_extend_info")) {
                    // If _extend_info is present but not a JSON object, optJSONObject returns null
                    // and null is stored.
                    JSONObject extendObject = object.optJSONObject("_extend_info");
                    SceneInfoManager.getInstance().putExtraInfo("_extend_info", extendObject);
                }
            }
        }
        // The command is sent while the session opened above is still running, and stopVoice then
        // closes it so setOption never leaves a session open.
        VoiceRecognizerManager.getInstance().sendCommandText(command);
        stopVoice();
    }

    @Override
    public void showFeedback(String feedText, boolean playTTS, long delay) {
        VoiceRecognizerManager.getInstance().showTextFeedbackWithOptions(feedText, null, playTTS, delay);
    }

    @Override
    public void showSpeech(String text, boolean loading, long holdTime) {
        VoiceRecognizerManager.getInstance().showSpeech(text, loading, holdTime);
    }

    @Override
    public void startKws() {
        VoiceRecognizerManager.getInstance().startKws();
    }

    @Override
    public void stopKws() {
        VoiceRecognizerManager.getInstance().stopKws();
    }

    @Override
    public void init(Context context, RecognizerConfig config, VoiceUi ui, JsonCallback asrResultCallback) {
        // Both context and config must be non-null; Checker rejects them before any state is
        // touched.
        Checker.checkNotNull(context, "context");
        Checker.checkNotNull(config, "config");
        instances.setRef(this);
        // Only the application context is kept, so the facade does not hold the caller's context.
        this.context = context.getApplicationContext();
        this.config = config;
        // Created only under the same flag that startVoice and stopVoice check before using it.
        if (DebugFiles.DEBUG_ENABLED) {
            debugRecognizer = new VoiceRecordSession(config.getAudioSource());
        }
        VoiceRecognizerManager.getInstance().initRecognizer(
                this.context, config, ui, asrResultCallback);
        VoiceRecognizerManager.getInstance().setFeedbackListener(recognizerListener);
        VoiceRecognizerManager.getInstance().setWakeUpListener(voiceCallback);
        if (VoiceAgentMode.getDefaultMode() == 3) {
            KeyEventManager.getInstance().addListener(keyListener);
            VoiceCommandHelper.setVoiceSdkModeCallback(modelListener);
        }
        // Keyword spotting starts at init only for recognizer types 1 and 2, with mute off and the
        // device active; for example a type 3 config never starts it here, though startKws can
        // still be called directly.
        if ((config.getRecognizer() == 2
                || config.getRecognizer() == 1)
                && DeviceCapabilityChecker.getMuteState() == IDeviceState.MuteState.OFF
                && DeviceCapabilityChecker.isDeviceActive()) {
            VoiceRecognizerManager.getInstance().startKws();
        }
    }

    @Override
    public void removeListener(RecognizerCallback callback) {
        VoiceRecognizerManager.getInstance().removeVoiceListener(callback);
    }

    @Override
    public void writeVoiceData(byte[] data) {
        // A null buffer is logged with size null and still passed on to the manager.
        Logger2.info("VoiceRecognizerFacade", "receiveVoiceData data.size=" + (data == null ? null : data.length));
        VoiceRecognizerManager.getInstance().appendAudioData(data);
    }

    @Override
    public void setConfig(RecognizerConfig config) {
        // 使用新配置，但保留当前的识别器类型
        if (config != null && this.config != null) {
            this.config = new RecognizerConfig.Builder(config)
                    .setRecognizer(this.config.getRecognizer())
                    .build();
        }
    }
}
