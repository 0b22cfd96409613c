package com.lanvenex.aiagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.lanvenex.aiagent.api.service.VoiceRecognizerBridgeService;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.core.RecognizerCallback;
import com.lanvenex.aiagent.core.RecognizerConfig;
import com.lanvenex.tvagent.config.AgentConfig;
import com.tencent.qqlivetv.base.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 1, bind and listen: the main process binds the agent's recognizer bridge, initialises the
 * recognizer and starts listening; the session's states come back to the host's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class RecognizerBridgeTest {
    private final List<Integer> states = new ArrayList<>();

    @Test
    public void hostBindsBridgeAndHearsTheListeningState() {
        // The agent's frame-rate monitor posts a frame callback on every frame; frames stay paused.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        AppContextHolder.init(app);
        AgentConfig.setContext(app);

        // The :aiagent side: the bridge service as Android creates it for the bind.
        VoiceRecognizerBridgeService service = Robolectric.setupService(VoiceRecognizerBridgeService.class);
        IBinder binder = service.onBind(new Intent("com.lanvenex.aiagent.voice.recognizer.bridge"));
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VoiceRecognizerBridgeService.class), binder);

        // The main process, as the host's voice SDK joins it.
        VoiceAgentFacade.initialize(app, app.getPackageName());
        VoiceAgentFacade.initRecognizer(app, new RecognizerConfig.Builder().setRecognizer(0).setRecordMode(1).build(),
                null, json -> { });
        VoiceAgentFacade.getNearVoiceRecognizer().addListener(new RecognizerCallback() {
            @Override
            public void onStateChanged(String sessionId, int oldState, int newState) {
                states.add(newState);
            }

            @Override
            public void onSpeech(String sessionId, String text, boolean isCancelled) {
            }

            @Override
            public void onError(String sessionId, int errorCode, String errorMessage) {
            }

            @Override
            public void onFeedback(String sessionId, String bestMatch, String[] suggestions) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // startVoice crosses the AIDL as its cancel call (the AIDL pairs are permuted end to end).
        VoiceAgentFacade.getNearVoiceRecognizer().startVoice();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("recording state reached the host: " + states, states.contains(1));
    }

    /** The config crosses into the :aiagent process in a Parcel and keeps the builder's settings. */
    @Test
    public void configKeepsItsSettingsAcrossTheProcesses() {
        Parcel parcel = Parcel.obtain();
        new RecognizerConfig.Builder().setRecognizer(0).setRecordMode(1).build().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RecognizerConfig received = RecognizerConfig.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertTrue(received.isVadEnabled());
        assertEquals(5000, received.getTimeoutMillis());
        assertEquals(1, received.getTypeOfCombined());
    }
}
