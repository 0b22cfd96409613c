/*
 * Runs a two-stage setup of the recognizer service bridge and exposes it through typed getters.
 * initialize, or the three-argument initRecognizer, stores the application context and binds the
 * service. The four-argument initRecognizer then requires that step, initializes the bridge with
 * the config and callbacks, and assigns the same bridge to one recognizer slot and to the engine
 * and processor slots. Flags make each stage run once; a repeat call returns early and changes
 * nothing. None of this state is synchronized.
 */
package com.lanvenex.aiagent;

import android.content.Context;

import com.lanvenex.aiagent.base.utils.Checker;
import com.lanvenex.aiagent.bridge.VoiceRecognizerBridge;
import com.lanvenex.aiagent.core.CallbackMarker;
import com.lanvenex.aiagent.core.EventMarker;
import com.lanvenex.aiagent.core.JsonCallback;
import com.lanvenex.aiagent.core.KwsController;
import com.lanvenex.aiagent.core.Marker;
import com.lanvenex.aiagent.core.RecognitionResult;
import com.lanvenex.aiagent.core.RecognizerConfig;
import com.lanvenex.aiagent.core.RecognizerLauncher;
import com.lanvenex.aiagent.core.StatusListener;
import com.lanvenex.aiagent.core.VoiceInput;
import com.lanvenex.aiagent.core.VoiceProcessor;
import com.lanvenex.aiagent.core.VoiceSession;
import com.lanvenex.aiagent.core.VoiceUi;

/**
 * {@link VoiceRecognizerBridge}
 */
class VoiceAgentImpl implements RecognizerLauncher {

    private Context appContext;
    private VoiceInput nearRecognizer;
    /**
     * Filled instead of nearRecognizer when config.getRecognizer() returns 1.
     */
    private KwsController primaryRecognizer;

    private VoiceSession engine;
    private VoiceProcessor voiceRecognizer;

    /**
     * Set by whichever of initialize or the three-argument initRecognizer runs first; the other
     * then returns without binding again or setting a package.
     */
    private boolean initialized;
    /**
     * Set only after every slot for the chosen config has been assigned, and each getter checks it
     * first.
     */
    private boolean recognizerReady;
    private EventMarker sessionHandler = new EventMarker() {
    };
    private CallbackMarker eventHandler = new CallbackMarker() {
    };
    private Marker statsHandler = new Marker() {
    };

    @Override
    public void initRecognizer(Context context, RecognitionResult config, StatusListener listener) {
        Checker.checkNotNull(context, "context is null");
        if (initialized) {
            return;
        }
        initialized = true;
        appContext = context.getApplicationContext();
        VoiceRecognizerBridge.getInstance(context).bindService();
    }

    public VoiceInput getNearRecognizer() {
        Checker.checkTrue(recognizerReady, "Please initialize Recognizer before using it");
        // Fails when the config chose recognizer 1, since only primaryRecognizer was filled in
        // that case.
        Checker.checkTrue(nearRecognizer != null, "Please initialize an NearVoiceRecognizer");
        return nearRecognizer;
    }

    public VoiceProcessor getVoiceRecognizer() {
        Checker.checkTrue(recognizerReady, "Please initialize Recognizer before using it");
        Checker.checkTrue(voiceRecognizer != null, "Please initialize any VoiceRecognizer");
        return voiceRecognizer;
    }

    public VoiceSession getEngine() {
        Checker.checkTrue(recognizerReady, "Please initialize Recognizer before using it");
        Checker.checkTrue(engine != null, "Please initialize any VoiceRecognizer");
        return engine;
    }

    public void initialize(Context context, String pkgName) {
        Checker.checkNotNull(context, "context is null");
        if (initialized) {
            return;
        }
        initialized = true;
        appContext = context.getApplicationContext();

        VoiceRecognizerBridge.getInstance(context).setTargetPackage(pkgName);
        VoiceRecognizerBridge.getInstance(context).bindService();
    }

    public void initRecognizer(Context context, RecognizerConfig config, VoiceUi uiCallback, JsonCallback jsonCallback) {
        Checker.checkNotNull(context, "context is null");
        Checker.checkNotNull(config, "config is null");
        // The earlier init step must have run, but the bridge used here comes from
        // getInstance(context), not from that step.
        Checker.checkTrue(initialized, "Please initialize VoiceAgent before using it");
        if (recognizerReady) {
            return;
        }

        VoiceRecognizerBridge bridge = VoiceRecognizerBridge.getInstance(context);
        bridge.init(context, config, uiCallback, jsonCallback);

        // Example: getRecognizer() returning 1 fills primaryRecognizer and leaves nearRecognizer
        // null, so getNearRecognizer fails; any other value fills nearRecognizer. engine and
        // voiceRecognizer are set in both cases.
        if (config.getRecognizer() == 1) {
            primaryRecognizer = bridge;
        } else {
            nearRecognizer = bridge;
        }

        engine = bridge;
        voiceRecognizer = bridge;
        recognizerReady = true;
    }
}
