/*
 * Joins the agent and the app through AgentAndApp, says a text that opens an H5 page, then plays
 * the car assistant. It uses the agent callback that the middleware captured in registerCallback
 * to request the player state and then an exit.
 */
package com.tencent.qqliveaudiobox.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.qqliveaudiobox.uicomponent.activity.H5SimpleActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** The car's assistant asks the app, through the agent, for its player state and has it exit. */
@RunWith(RobolectricTestRunner.class)
public class AssistantCallJobTest {
    private BackendServer backend;

    @After
    public void stopBackend() {
        // Runs after the test, even when an assertion fails, so the backend's ports are released.
        backend.stop();
    }

    @Test
    public void assistantGetsThePlayerStateAndExitsTheApp() throws Exception {
        backend = BackendServer.start();
        AgentAndApp.CarVoiceMiddleware middleware = new AgentAndApp.CarVoiceMiddleware();
        // The intent the app started for the said text is launched here as a real activity, so
        // that its finishing can be observed.
        ActivityController<H5SimpleActivity> page = Robolectric.buildActivity(H5SimpleActivity.class,
                AgentAndApp.sayAndWaitForPage(AgentAndApp.start(backend, middleware, "open privacy agreement"), "H5SimpleActivity")).setup();

        // Nothing plays: the app's player-state tracker answers stopped.
        assertEquals("state_stop", new JSONObject(middleware.agent.request("getPlayerState", "")).getString("newState"));
        // The exit is handled by work posted to the main looper, which the idle below runs before
        // the check.
        middleware.agent.request("exitApp", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.get().isFinishing());
    }
}
