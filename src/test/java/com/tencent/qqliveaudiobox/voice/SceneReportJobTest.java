/*
 * Starts the backend and the app's agent link with no said text, and leaves QRCodeActivity as the
 * only page. The test then acts as the agent through a SceneProtocolService, whose callback writes
 * the query and execute replies into two fields. A query is sent and the main looper runs until
 * the scene JSON arrives; its body must name the page and list the exit command. That command is
 * then executed, and the test waits for the page to finish and for a result to come back.
 */
package com.tencent.qqliveaudiobox.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanvenex.tvagent.protocol.ISceneProtocolCallback;
import com.lanvenex.tvagent.protocol.SceneProtocolService;
import com.tencent.qqliveaudiobox.uicomponent.activity.QRCodeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;

/**
 * Scene reporting: the agent asks the app for its scene, the app commits the page on top with the
 * commands its screens registered, and a command the agent has executed is run and reported.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneReportJobTest {
    private BackendServer backend;
    /**
     * Written by the callback and read by the polling loops; null means that reply has not arrived
     * yet.
     */
    private String committed;
    private String result;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void topPageAndItsCommandsReachTheAgentAndACommandRuns() throws Exception {
        backend = BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // No said text: this test reaches the app through the scene protocol, not through speech.
        AgentAndApp.start(backend, new AgentAndApp.CarVoiceMiddleware(), null);
        QRCodeActivity page = Robolectric.buildActivity(QRCodeActivity.class,
                new Intent().putExtra("url", "https://example.com").putExtra("title", "QR")).setup().get();

        SceneProtocolService agent = new SceneProtocolService(app);
        // The callback is set before doQuery, so a quick reply cannot be missed.
        agent.setCallback(new ISceneProtocolCallback() {
            @Override
            public void onQueryCallback(String json) {
                committed = json;
            }

            @Override
            public void onExecuteCallback(String json) {
                result = json;
            }
        });
        agent.doQuery();
        // Up to 300 rounds, each advancing the main looper 20 ms on its clock and sleeping 10 ms
        // of real time so other threads can answer: up to 6 s of looper time before the check.
        for (int i = 0; i < 300 && committed == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertNotNull("the app committed its scene", committed);
        // The scene sits under body; _page is the simple class name of the top activity, and
        // _commands is an object keyed by command.
        JSONObject scene = new JSONObject(committed).getJSONObject("body");
        assertEquals("QRCodeActivity", scene.getString("_page"));
        assertTrue(scene.getJSONObject("_commands").has("0_@exit"));

        // The command key goes back exactly as the scene reported it; the first argument is null.
        agent.doExecute(null, new JSONObject().put("_command", "0_@exit"));
        for (int i = 0; i < 300 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // The page finishing is the command's effect, and the result is only its report, so both
        // are checked.
        assertTrue("the only page closes", page.isFinishing());
        assertNotNull("the result went back to the agent", result);
    }
}
