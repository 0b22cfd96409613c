/*
 * With the agent primed to hear "open login" and an app activity in front, the test begins a voice
 * session through the bridge service. It then runs the main looper until the most recent dialog is
 * a LoginDialog, and asserts that this dialog is showing. The @After hook stops the backend.
 */
package com.tencent.qqliveaudiobox.voice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanvenex.aiagent.api.service.VoiceRecognizerBridgeService;
import com.tencent.qqliveaudiobox.loginimpl.ui.LoginDialog;
import com.tencent.qqliveaudiobox.uicomponent.activity.QRCodeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;

/** "Open login" said while signed out: the app's global voice actions start the QR sign-in. */
@RunWith(RobolectricTestRunner.class)
public class VoiceLoginJobTest {
    private BackendServer backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void saidLoginOpensTheSignInDialog() throws Exception {
        backend = BackendServer.start();
        ServiceController<VoiceRecognizerBridgeService> bridge = AgentAndApp.start(backend, new AgentAndApp.CarVoiceMiddleware(), "open login");
        Robolectric.buildActivity(QRCodeActivity.class, new Intent().putExtra("url", "https://example.com").putExtra("title", "QR")).setup();
        // Robolectric's startCommand(flags, startId) calls the service's onStartCommand with no
        // flags and start id 1, which begins the session with the primed text.
        bridge.startCommand(0, 1);
        // At most 600 rounds of 50 ms looper time plus 25 ms real sleep: up to 30 s on the looper
        // clock. The loop ends as soon as the latest dialog is a LoginDialog.
        for (int i = 0; i < 600 && !(ShadowDialog.getLatestDialog() instanceof LoginDialog); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        // The instanceof check is repeated because the loop may have run out; isShowing rules out
        // a dialog that was made and already dismissed.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
