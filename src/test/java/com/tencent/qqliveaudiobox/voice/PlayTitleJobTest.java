/*
 * Starts the local backend and the agent with the app under a car voice middleware, with the agent
 * primed to hear a play command and a title. It then puts an app activity in front and has the
 * agent say the text. The test waits for the detail page to open and checks that its link carries
 * the cid c_lantern. The @After hook stops the backend after the test.
 */
package com.tencent.qqliveaudiobox.voice;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanvenex.aiagent.api.service.VoiceRecognizerBridgeService;
import com.tencent.qqliveaudiobox.uicomponent.activity.QRCodeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import backend.BackendServer;

/** "Play" and a title: the NLU finds the album, and the app opens its detail page for that cid. */
@RunWith(RobolectricTestRunner.class)
public class PlayTitleJobTest {
    private BackendServer backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void saidTitleOpensItsDetailPage() throws Exception {
        backend = BackendServer.start();
        // The said text is fixed here, at start; the returned bridge controller is what
        // sayAndWaitForPage drives later.
        ServiceController<VoiceRecognizerBridgeService> bridge = AgentAndApp.start(backend, new AgentAndApp.CarVoiceMiddleware(), "play 灯笼巷");
        // The user is in the app.
        Robolectric.buildActivity(QRCodeActivity.class, new Intent().putExtra("url", "https://example.com").putExtra("title", "QR")).setup();
        // The assertion below treats a null return as the page never having opened.
        Intent detail = AgentAndApp.sayAndWaitForPage(bridge, "VideoDetailActivity");
        assertNotNull("the detail page opened", detail);
        // toUri(0) flattens the whole intent, extras included, into one string, so the cid is
        // found wherever the link puts it; the same string serves as the failure message.
        assertTrue(detail.toUri(0), detail.toUri(0).contains("c_lantern"));
    }
}
