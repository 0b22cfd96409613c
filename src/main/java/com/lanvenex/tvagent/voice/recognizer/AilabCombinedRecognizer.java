/*
 * Presents two recognizers as one: a near-field WebSocket recognizer and a one-shot recognizer
 * that runs keyword spotting. Every Recognizer call is forwarded to whichever one
 * mCurrentRecognizer points at. init selects the WebSocket recognizer, so init must run before the
 * forwarding methods, which dereference it. After startKws, a shared task moves to the one-shot
 * recognizer 200 ms later if the WebSocket recognizer is idle, and the near recognizer's
 * onStateFree queues the same task after each session. start reverses the switch when the config
 * asks for the near type, and stopKws reverses it at once.
 */
package com.lanvenex.tvagent.voice.recognizer;

import androidx.annotation.Keep;

import com.lanvenex.aiagent.base.log.Logger2;
import com.lanvenex.aiagent.base.utils.HandlerUtils;
import com.lanvenex.aiagent.base.utils.ThreadUtils;
import com.lanvenex.aiagent.core.RecognizerConfig;
import com.lanvenex.tvagent.voice.debug.VoiceRecordSaver;
import com.lanvenex.tvagent.voice.debug.autotest.AutoTestRecognizerBridge;
import com.lanvenex.tvagent.voice.model.v1.VoiceResponse;

import org.json.JSONObject;

/**
 * 多模识别器
 */
@Keep
public class AilabCombinedRecognizer implements Recognizer, KwsController {
    // delay before switching to the one-shot recognizer
    private static final long SWITCH_DELAY_TIME = 200;
    private static final String TAG = "CombinedSpeechRecognizer";
    /**
     * Compared against RecognizerConfig.getTypeOfCombined in start and used to tag each
     * SwitchingListener.
     */
    private static final int TYPE_NEAR = 0;
    private static final int TYPE_ONESHOT = 1;

    /**
     * Must be set before start, which reads its combined type; it is passed to the active
     * recognizer on each start and to the one-shot recognizer on each switch.
     */
    private RecognizerConfig mCurrentConfig;

    // 运行中的识别器，近场时，该值与 mAilabWebSocketRecognizer 相等
    protected volatile AilabRecognizer mCurrentRecognizer;

    /**
     * Set by startKws and cleared by stopKws and destroy; the switch task does nothing while it is
     * false.
     */
    private boolean mIsKwsStarted;
    protected final AilabWebSocketRecognizer mAilabWebSocketRecognizer;
    protected final AilabOneShotRecognizer mAilabOneShotRecognizer;

    /**
     * The same instance is posted by startKws and onStateFree, so one cancel in start removes
     * any pending switch.
     */
    private Runnable mSwitchAndStartOneShotRunnable;

    public AilabCombinedRecognizer() {
        mAilabWebSocketRecognizer = new AilabWebSocketRecognizer();
        mAilabWebSocketRecognizer.setTestInterceptor(new AutoTestRecognizerBridge());
        mAilabWebSocketRecognizer.setRecordInterceptor(new VoiceRecordSaver()); // debug feature

        mAilabOneShotRecognizer = new AilabOneShotRecognizer();

        mSwitchAndStartOneShotRunnable = new SwitchToOneShotTask();
    }

    @Override
    public String getType() {
        return "ailab-combined";
    }

    /**
     * Appends "-near" or "-far" for the active recognizer, and returns the bare type before init.
     */
    @Override
    public String getName() {
        if (mCurrentRecognizer == mAilabWebSocketRecognizer) {
            return getType() + "-near";
        }
        if (mCurrentRecognizer == mAilabOneShotRecognizer) {
            return getType() + "-far";
        }
        return getType();
    }

    @Override
    public void setRecognizerConfig(RecognizerConfig config) {
        mCurrentConfig = config;
    }

    public RecognizerConfig getRecognizerConfig() {
        return mCurrentConfig;
    }

    @Override
    public boolean init() {
        // The && short-circuits, so the one-shot recognizer is not initialised when the WebSocket
        // one fails; the WebSocket recognizer becomes current either way.
        boolean ok = mAilabWebSocketRecognizer.init() && mAilabOneShotRecognizer.init();
        mCurrentRecognizer = mAilabWebSocketRecognizer;
        Logger2.info(TAG, "init, AilabChunkRecognizer as default");
        return ok;
    }

    @Override
    public void setListener(RecognizerListener listener) {
        // Both recognizers report to the same caller listener, each wrapped with its type so that
        // only the near one queues the switch to one-shot.
        mAilabWebSocketRecognizer.setListener(new SwitchingListener(TYPE_NEAR, listener));
        mAilabOneShotRecognizer.setListener(new SwitchingListener(TYPE_ONESHOT, listener));
    }

    /**
     * Cancels any queued switch first so it cannot move to one-shot while a session begins. If the
     * config asks for near while one-shot is active, keyword spotting stops, the WebSocket start
     * runs 50 ms later, and 0 is returned at once without the delayed start's result. For any
     * other combined type the current recognizer starts directly, and that may be the one-shot
     * recognizer.
     */
    @Override
    public int start() {
        HandlerUtils.cancel(mSwitchAndStartOneShotRunnable);
        boolean needToDelayStart = false;
        if (mCurrentConfig.getTypeOfCombined() == TYPE_NEAR) {
            if (mCurrentRecognizer == mAilabOneShotRecognizer) {
                needToDelayStart = true;
                mAilabOneShotRecognizer.stopKws();
                mCurrentRecognizer = mAilabWebSocketRecognizer;
                Logger2.info(TAG, "start, stopKws and switch to AilabWebSocketRecognizer");
            }
        }

        if (needToDelayStart) {
            ThreadUtils.runDelayed(() -> {
                Logger2.info(TAG, "delay to start AilabWebSocketRecognizer");
                // mCurrentRecognizer is read when the delay ends, so a switch in the meantime
                // changes which recognizer starts.
                mCurrentRecognizer.setRecognizerConfig(mCurrentConfig);
                mCurrentRecognizer.start();
            }, 50);
            return 0;
        }
        mCurrentRecognizer.setRecognizerConfig(mCurrentConfig);
        return mCurrentRecognizer.start();
    }

    @Override
    public void appendAudioData(byte[] audioData) {
        mCurrentRecognizer.appendAudioData(audioData);
    }

    @Override
    public int stop() {
        return mCurrentRecognizer.stop();
    }

    @Override
    public int cancel() {
        return mCurrentRecognizer.cancel();
    }

    /**
     * Clearing the flag makes any switch task still queued do nothing; mCurrentRecognizer keeps
     * its value.
     */
    @Override
    public void destroy() {
        mIsKwsStarted = false;
        mAilabWebSocketRecognizer.destroy();
        mAilabOneShotRecognizer.destroy();
    }

    @Override
    public void setQuerySceneInfo(JSONObject sceneInfo) {
        mCurrentRecognizer.setQuerySceneInfo(sceneInfo);
    }

    @Override
    public void clearSceneInfo() {
        mCurrentRecognizer.clearSceneInfo();
    }

    @Override
    public String getTransferType() {
        return mCurrentRecognizer.getTransferType();
    }

    /**
     * Only queues the switch; the task rechecks the flag and whether the WebSocket recognizer is
     * running before it moves. Nothing is queued when one-shot is already active.
     */
    @Override
    public void startKws() {
        mIsKwsStarted = true;

        if (mCurrentRecognizer != mAilabOneShotRecognizer) {
            HandlerUtils.postDelayedTask(mSwitchAndStartOneShotRunnable, SWITCH_DELAY_TIME);
        }
    }

    /**
     * Makes the WebSocket recognizer current without starting it; nothing changes unless one-shot
     * was active.
     */
    @Override
    public void stopKws() {
        mIsKwsStarted = false;

        if (mCurrentRecognizer == mAilabOneShotRecognizer) {
            mAilabOneShotRecognizer.stopKws();
            mCurrentRecognizer = mAilabWebSocketRecognizer;
        }
    }

    public boolean isKwsStarted() {
        return mIsKwsStarted;
    }

    /**
     * Reports false whenever the near recognizer is active, regardless of the one-shot
     * recognizer's own state.
     */
    @Override
    public boolean isKwsRunning() {
        if (mCurrentRecognizer == mAilabOneShotRecognizer) {
            return mAilabOneShotRecognizer.isKwsRunning();
        }
        return false;
    }

    public boolean isKwsTriggered() {
        if (mCurrentRecognizer == mAilabOneShotRecognizer) {
            return mAilabOneShotRecognizer.isKwsTriggered();
        }
        return false;
    }

    @Override
    public void setFarSpeechListener(FarSpeechListener listener) {
        if (mAilabOneShotRecognizer != null) {
            mAilabOneShotRecognizer.setFarSpeechListener(listener);
        }
    }

    public String getCurrentKeyword() {
        if (mAilabOneShotRecognizer != null) {
            return mAilabOneShotRecognizer.getCurrentKeyword();
        }
        return "";
    }

    /**
     * Forwarded regardless of which recognizer is active, unlike activeTrigger.
     */
    public void updateOneShotParams(String curPlaySta, String volume, Object nuiAudioVadCtl) {
        if (mAilabOneShotRecognizer != null) {
            mAilabOneShotRecognizer.updateOneShotParams(curPlaySta, volume, nuiAudioVadCtl);
        }
    }

    /**
     * Ignored unless one-shot is active.
     */
    public void activeTrigger() {
        if (mCurrentRecognizer == mAilabOneShotRecognizer) {
            mAilabOneShotRecognizer.activeTrigger();
        }
    }

    /**
     * Forwards every callback unchanged. Only onStateFree from the near recognizer also
     * schedules a switch to one-shot after 200 ms.
     */
    class SwitchingListener implements RecognizerListener {
        private int recognizerType;
        private RecognizerListener listener;

        SwitchingListener(int recognizerType, RecognizerListener listener) {
            this.recognizerType = recognizerType;
            this.listener = listener;
        }

        @Override
        public void onVoiceDetected() {
            listener.onVoiceDetected();
        }

        @Override
        public void onRecognizing() {
            listener.onRecognizing();
        }

        @Override
        public void onCanceling() {
            listener.onCanceling();
        }

        @Override
        public void onResult(String result, boolean isLast) {
            listener.onResult(result, isLast);
        }

        @Override
        public void onError(int errorType, int errorCode, String errorMessage) {
            listener.onError(errorType, errorCode, errorMessage);
        }

        @Override
        public void onAudioData(byte[] data, int volume) {
            listener.onAudioData(data, volume);
        }

        @Override
        public void onStateFree() {
            listener.onStateFree();
            // The caller is told first; only the near recognizer then queues the switch, and the
            // one-shot recognizer's free state queues nothing.
            if (recognizerType == TYPE_NEAR) {
                Logger2.info(TAG, "setVoiceStateFree, delay and switch to AilabOneShotRecognizer");
                HandlerUtils.postDelayedTask(mSwitchAndStartOneShotRunnable, SWITCH_DELAY_TIME);
            }
        }

        @Override
        public void onRecording() {
            listener.onRecording();
        }

        @Override
        public void onVoiceDetectedEnd() {
            listener.onVoiceDetectedEnd();
        }

        @Override
        public void onVoiceId(String voiceId) {
            listener.onVoiceId(voiceId);
        }

        @Override
        public void onUnderstanding() {
            listener.onUnderstanding();
        }

        @Override
        public void onProtocol(VoiceResponse info) {
            listener.onProtocol(info);
        }
    }

    /**
     * Posted with a 200 ms delay by startKws and onStateFree. With keyword spotting requested, it
     * stays put while the WebSocket recognizer reports mIsStarted. Otherwise it makes one-shot
     * current, gives it the stored config and starts its keyword spotting; if one-shot is already
     * current, nothing happens.
     */
    class SwitchToOneShotTask implements Runnable {
        @Override
        public void run() {
            if (mIsKwsStarted) {

                if (mCurrentRecognizer == mAilabWebSocketRecognizer
                        && mAilabWebSocketRecognizer.mIsStarted) {
                    return;
                }

                if (mCurrentRecognizer != mAilabOneShotRecognizer) {
                    mCurrentRecognizer = mAilabOneShotRecognizer;
                    mAilabOneShotRecognizer.setRecognizerConfig(mCurrentConfig);
                    mAilabOneShotRecognizer.startKws();
                    Logger2.info(TAG, "AilabOneShotRecognizer startKws done");
                }
            }
        }
    }
}
