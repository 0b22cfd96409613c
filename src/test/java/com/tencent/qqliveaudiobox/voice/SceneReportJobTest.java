package com.tencent.qqliveaudiobox.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.config.ConfigManager2;
import com.lanvenex.tvagent.protocol.ISceneProtocolCallback;
import com.lanvenex.tvagent.protocol.SceneProtocolService;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;
import com.tencent.qqliveaudiobox.logimpl.LogImplHelper;
import com.tencent.qqliveaudiobox.uicomponent.activity.QRCodeActivity;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqlivetv.VolleyManager;
import com.tencent.qqlivetv.base.utils.AppContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * Scene reporting: the agent asks the app for its scene, the app commits the page on top with the
 * commands its screens registered, and a command the agent has executed is run and reported.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneReportJobTest {
    private String committed;
    private String result;

    @Test
    public void topPageAndItsCommandsReachTheAgentAndACommandRuns() throws Exception {
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        AppContextHolder.init(app);
        AgentConfig.setContext(app);
        com.tencent.qqlive.modules.baseinjector.AppContext.init(app);
        BasicConfig.init(app, false, 1, "1.0");
        LogImplHelper.init(app, true);
        VolleyManager.init(app, 4, false, null);
        // The agent's start loads its config: the shipped defaults name this app as the video app.
        ConfigManager2.getInstance().initConfig();
        for (int i = 0; i < 100 && ConfigManager2.getInstance().getConfig("DEFAULT_VIDEO_PACKAGE") == null; i++) {
            Thread.sleep(20);
        }
        VoiceSdk.init(app);
        QRCodeActivity page = Robolectric.buildActivity(QRCodeActivity.class,
                new Intent().putExtra("url", "https://example.com").putExtra("title", "QR")).setup().get();

        SceneProtocolService agent = new SceneProtocolService(app);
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
        for (int i = 0; i < 100 && committed == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertNotNull("the app committed its scene", committed);
        JSONObject scene = new JSONObject(committed).getJSONObject("body");
        assertEquals("QRCodeActivity", scene.getString("_page"));
        assertTrue(scene.getJSONObject("_commands").has("0_@exit"));

        agent.doExecute(null, new JSONObject().put("_command", "0_@exit"));
        for (int i = 0; i < 100 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("the only page closes", page.isFinishing());
        assertNotNull("the result went back to the agent", result);
    }
}
