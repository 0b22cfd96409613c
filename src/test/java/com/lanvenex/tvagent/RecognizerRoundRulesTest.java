/*
 * Checks the feedback text the recognizer manager sends to its listeners in three cases: a round
 * ending with no text, an error code, and a start after destroy. initRecognizer sets up the app
 * context, initialises the shared manager from getInstance and registers a listener. That listener
 * records only the bestMatch of each feedback and ignores the other callbacks. Every check idles
 * the main looper first, so feedback posted there is counted.
 */
package com.lanvenex.tvagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.core.RecognizerCallback;
import com.lanvenex.aiagent.core.RecognizerConfig;
import com.lanvenex.tvagent.app.VoiceAgentMode;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.voice.VoiceRecognizerManager;
import com.tencent.qqlivetv.base.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

/** What the recognizer manager tells the host when a round ends with no text or an error. */
@RunWith(RobolectricTestRunner.class)
public class RecognizerRoundRulesTest {
    private final List<String> feedback = new ArrayList<>();
    private Application app;
    private VoiceRecognizerManager manager;
    /**
     * Kept so the destroy test can register the same listener again.
     */
    private RecognizerCallback listener;

    @Before
    public void initRecognizer() {
        // Pausing the choreographer stops frame callbacks from running on each idle.
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        AppContextHolder.init(app);
        AgentConfig.setContext(app);
        manager = VoiceRecognizerManager.getInstance();
        manager.initRecognizer(app, new RecognizerConfig.Builder().setRecordMode(1).build(), null, json -> { });
        manager.addVoiceListener(listener = new RecognizerCallback() {
            @Override
            public void onStateChanged(String sessionId, int oldState, int newState) {
            }

            @Override
            public void onSpeech(String sessionId, String text, boolean isCancelled) {
            }

            @Override
            public void onError(String sessionId, int errorCode, String errorMessage) {
            }

            @Override
            public void onFeedback(String sessionId, String bestMatch, String[] suggestions) {
                feedback.add(bestMatch);
            }
        });
    }

    @Test
    public void noSpeechIsToldOnlyWhenNoVoiceKeyStartedTheRound() {
        // onRecording followed by an empty final result must bring exactly one feedback in the
        // default mode, the no-speech text.
        manager.onRecording();
        manager.onResult("", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(app.getString(VoiceStrings.voice_no_speech)), feedback);

        feedback.clear();
        // A temporary mode is set and committed, then the same empty round is run again. This time
        // the list must stay empty.
        VoiceAgentMode.setTemporaryMode(3);
        VoiceAgentMode.commitTemporaryMode();
        manager.onRecording();
        manager.onResult("", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), feedback);
    }

    @Test
    public void serverErrorsShowTheBusyTextAndRecorderErrorsTheDefault() {
        // Two errors are sent in order. The expected list pairs -10014 with the server text and
        // -10022 with the default text, in the order they are delivered.
        manager.onError(0, -10014, "request nlp error");
        manager.onError(0, -10022, "open recorder error");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(app.getString(VoiceStrings.voice_error_server), app.getString(VoiceStrings.voice_error_default)),
                feedback);
    }

    @Test
    public void aStartAfterDestroyToldThatNoRecognizerIsThere() {
        // After destroy the listener is added again. startRecognizer must return false and send
        // exactly one feedback, the unavailable text.
        manager.destroy();
        manager.addVoiceListener(listener);
        assertFalse(manager.startRecognizer());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(app.getString(VoiceStrings.voice_recognizer_unavailable)), feedback);
    }
}
