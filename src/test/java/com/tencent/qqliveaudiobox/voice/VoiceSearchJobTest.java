/*
 * Starts the backend and the agent primed with "search" followed by a title, and puts an app
 * activity in front. It then has the agent say the text and waits for the search page. The test
 * checks that the page's keyword extra holds the words without the command word. The @After hook
 * stops the backend.
 */
package com.tencent.qqliveaudiobox.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

/** "Search" and words: the app opens its search page for those words. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchJobTest {
    private BackendServer backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void saidSearchOpensTheSearchPage() throws Exception {
        backend = BackendServer.start();
        // The words after "search" are what the keyword extra must later equal.
        ServiceController<VoiceRecognizerBridgeService> bridge = AgentAndApp.start(backend, new AgentAndApp.CarVoiceMiddleware(), "search 灯笼巷");
        // The user is in the app.
        Robolectric.buildActivity(QRCodeActivity.class, new Intent().putExtra("url", "https://example.com").putExtra("title", "QR")).setup();
        // The assertion below treats a null return as the search page never having opened.
        Intent search = AgentAndApp.sayAndWaitForPage(bridge, "AudioSearchActivity");
        assertNotNull("the search page opened", search);
        // An exact match: the command word and its space must be stripped, and the title passed on
        // unchanged.
        assertEquals("灯笼巷", search.getStringExtra("keyword"));
    }
}
