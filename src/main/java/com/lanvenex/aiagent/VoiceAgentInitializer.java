/*
 * Launches the recognizer for VoiceAgent by driving VoiceSdkModule. Every call checks its inputs,
 * stores the config and callback, and starts authorization. Only the first call also runs the
 * module's onDestroy and then onCreate and creates the no-op markers. In test-before-release
 * builds, each call also resumes a daily auto test that is already running.
 */
package com.lanvenex.aiagent;

import android.content.Context;

import com.lanvenex.aiagent.base.utils.Checker;
import com.lanvenex.aiagent.base.utils.DebugConfig;
import com.lanvenex.aiagent.core.CallbackMarker;
import com.lanvenex.aiagent.core.EventMarker;
import com.lanvenex.aiagent.core.Marker;
import com.lanvenex.aiagent.core.RecognitionResult;
import com.lanvenex.aiagent.core.RecognizerLauncher;
import com.lanvenex.aiagent.core.StatusListener;
import com.lanvenex.tvagent.voice.debug.autotest.daily.DailyAutoTestManager;

/**
 * {@link VoiceSdkModule}
 */
public class VoiceAgentInitializer implements RecognizerLauncher {

    private boolean initialized;
    private EventMarker sessionHandler;
    private CallbackMarker eventHandler;
    private Marker statsHandler;

    @Override
    public void initRecognizer(Context context,
                               RecognitionResult agentConfig,
                               StatusListener callback) {
        Checker.checkNotNull(context, "Context");
        Checker.checkNotNull(agentConfig, "AgentConfig");

        VoiceSdkModule module = VoiceSdkModule.getInstance();
        // Runs before the init guard, so the latest config and callback reach authorization on
        // every call.
        module.setConfig(agentConfig, callback);
        if (!initialized) {
            initialized = true;
            // onDestroy fills AppContextHolder, which initAuthorization reads when it checks the
            // process, so it must come first. Later calls skip both steps and only authorize
            // again.
            module.onDestroy(context);
            module.onCreate(context);

            sessionHandler = new NoOpObserver();
            eventHandler = new NoOpHandler();
            statsHandler = new NoOpSession();
        }
        module.initAuthorization();

        if (DebugConfig.isTestBeforeRelease()) {
            DailyAutoTestManager.getInstance().resumeIfRunning();
        }
    }
}
