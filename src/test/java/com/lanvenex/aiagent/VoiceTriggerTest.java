/*
 * Runs the voice trigger from broadcast to voice page inside one Robolectric process. It first
 * hands the app context to the three holders and loads config, then delivers a trigger intent
 * straight to a new receiver. It checks that a service start aimed at the bridge service was
 * recorded and that it carries the spoken text. It then runs the bridge service with that same
 * intent and checks which activity it starts. The config has to be loaded before the broadcast,
 * because the trigger is enabled only by the asset defaults.
 */
package com.lanvenex.aiagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanvenex.aiagent.api.service.VoiceRecognizerBridgeService;
import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.aiagent.device.VoiceTriggerReceiver;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.config.ConfigManager2;
import com.tencent.qqlivetv.base.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Job 2: the voice trigger starts the bridge service with its text, and the started bridge opens
 * the video app's voice page for it.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTriggerTest {

    @Test
    public void triggerStartsBridgeWhichOpensTheVoicePage() throws Exception {
        // Pausing the choreographer stops frame callbacks from running each time the main looper
        // is idled below.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        AppContextHolder.init(app);
        AgentConfig.setContext(app);
        // The agent's start loads its config: the defaults shipped in the assets enable the trigger.
        ConfigManager2.getInstance().initConfig();
        // initConfig may finish on another thread. This polls up to 100 times at 20 ms, about 2 s,
        // until the voice_middleware_config entry exists, and carries on either way after that.
        for (int i = 0; i < 100 && ConfigManager2.getInstance().getConfig("voice_middleware_config") == null; i++) {
            Thread.sleep(20);
        }

        Intent trigger = new Intent("com.lanvenex.aiagent.voice.trigger").putExtra("trigger_asr_text", "next episode");
        new VoiceTriggerReceiver().onReceive(app, trigger);
        // Runs main-thread work the receiver posted, so the service start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // Returns the intent Robolectric recorded for startService. If the receiver started
        // nothing, this is null and the next line throws.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VoiceRecognizerBridgeService.class.getName(), started.getComponent().getClassName());
        assertEquals("next episode", started.getStringExtra("trigger_asr_text"));

        // Android starts the service with that intent.
        Robolectric.buildService(VoiceRecognizerBridgeService.class, started).create().startCommand(0, 1);
        // Drains main-thread work posted from onStartCommand, so any activity the service starts
        // is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        // page is null when no activity was started, so it is tested before getDataString is
        // called; the message then shows "null".
        assertTrue(String.valueOf(page), page != null && page.getDataString().endsWith("/VoiceTriggerMessage"));
    }
}
