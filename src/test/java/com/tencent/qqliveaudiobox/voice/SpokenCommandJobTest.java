package com.tencent.qqliveaudiobox.voice;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * Voice control end to end: a said text goes from the voice trigger through the agent's bridge,
 * its auth and its command recognizer to the stand-in's NLU, and the protocol JSON that comes
 * back reaches the app's handlers, which act.
 */
@RunWith(RobolectricTestRunner.class)
public class SpokenCommandJobTest {
    private BackendServer backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void saidTextIsUnderstoodAndTheAppOpensThePage() throws Exception {
        backend = BackendServer.start();
        Intent opened = AgentAndApp.sayAndWaitForPage(
                AgentAndApp.start(backend, new AgentAndApp.CarVoiceMiddleware(), "open privacy agreement"), "H5SimpleActivity");
        assertNotNull("the privacy page opened", opened);
        // The agent's trigger link, which brings the app forward, goes to the app's package (the agent's default config).
        assertTrue(String.valueOf(AgentAndApp.started), AgentAndApp.started.stream().anyMatch(link -> "txvideo://v.qq.com/VoiceTriggerMessage".equals(link.getDataString())
                && RuntimeEnvironment.getApplication().getPackageName().equals(link.getPackage())));
        assertTrue(String.valueOf(opened.getExtras()), String.valueOf(opened.getExtras()).contains("privacy.example"));
    }
}
