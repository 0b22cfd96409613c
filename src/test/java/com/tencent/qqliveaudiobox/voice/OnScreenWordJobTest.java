/*
 * Tests a word shown on a page and then said aloud. The first half hands the scene manager a
 * matched command directly and checks that the search page opens and that an EXERESULT broadcast
 * reports it. The second half starts the bridge with the trigger text passed to AgentAndApp.start
 * and waits for the open QR code page to finish. result() reads the reports from the application's
 * recorded broadcasts.
 */
package com.tencent.qqliveaudiobox.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanvenex.aiagent.api.service.VoiceRecognizerBridgeService;
import com.tencent.qqliveaudiobox.uicomponent.activity.QRCodeActivity;
import com.tencent.qqliveaudiobox.voice.voicesdk.callback.VoiceSceneManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import backend.BackendServer;

/** A word the page shows, said: the agent matches it against the page's scene and the app runs that command and reports its result. */
@RunWith(RobolectricTestRunner.class)
public class OnScreenWordJobTest {
    private BackendServer backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void saidWordOfThePageRunsItsCommandAndReportsSuccess() throws Exception {
        backend = BackendServer.start();
        // The trigger text sits in the bridge's intent, but nothing is said until startCommand
        // runs further down.
        ServiceController<VoiceRecognizerBridgeService> bridge = AgentAndApp.start(backend, new AgentAndApp.CarVoiceMiddleware(), "关闭");
        // This page is the one whose scene the later said text must match; it is kept to check
        // that it finishes.
        QRCodeActivity page = Robolectric.buildActivity(QRCodeActivity.class,
                new Intent().putExtra("url", "https://example.com").putExtra("title", "QR")).setup().get();
        // What the agent hands the app once "搜索" matched the home's scene: the search page opens, and success is reported.
        VoiceSceneManager.getInstance().handleIntent(new Intent().putExtra("_command", "0_home_search"));
        // Waits at most 100 rounds of about 75 ms each; a null result means the search page never
        // started.
        assertNotNull("the search page opened", AgentAndApp.waitForPage("AudioSearchActivity", 100));
        assertEquals("0_home_search", result().getStringExtra("_feedback"));
        assertEquals(0, result().getIntExtra("_result", -1));

        // Delivers the trigger text to the agent, which matches it against the QR code page's
        // scene.
        bridge.startCommand(0, 1);
        // Polls for up to 600 rounds, giving 50 ms of looper time and 25 ms of real time to the
        // agent's threads, and stops as soon as the page is finishing.
        for (int i = 0; i < 600 && !page.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertTrue("the page's close command ran", page.isFinishing());
        assertEquals("0_@exit", result().getStringExtra("_feedback"));
        assertEquals(0, result().getIntExtra("_result", -1));
    }

    /**
     * Scans every recorded broadcast and keeps the last one with the result action. After the
     * second command, the newer report is the one read.
     */
    private static Intent result() {
        Intent result = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.lanvenex.voice.EXERESULT".equals(sent.getAction())) {
                result = sent;
            }
        }
        assertNotNull("the app reported the command's result", result);
        return result;
    }
}
