/*
 * Runs the scene protocol with both sides in one process. The app side registers a handler on a
 * VoiceScene; the handler supplies its scene JSON and answers commands through a FeedbackSender.
 * The agent side is a SceneProtocolService whose callback stores the JSON of each query answer and
 * each execute result in fields. doQuery should bring back the committed scene under body, and
 * doExecute should bring back the command's result code and feedback text. A further test checks
 * the voice domain after a switch to release is broadcast.
 */
package com.lanvenex.tvagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanvenex.aiagent.base.utils.AppContextHolder;
import com.lanvenex.tvagent.config.AgentConfig;
import com.lanvenex.tvagent.config.ServerEnvConfig;
import com.lanvenex.tvagent.protocol.ISceneProtocolCallback;
import com.lanvenex.tvagent.protocol.SceneProtocolService;
import com.lanvenex.voice.feedback.FeedbackSender;
import com.lanvenex.voice.iter.SessionHandler;
import com.lanvenex.voice.scene.VoiceScene;
import com.tencent.qqlivetv.base.utils.AppContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 5: the agent asks the foreground app for its scene, the app commits it, the agent has a
 * command executed and hears the result.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenePipelineTest {
    private String query;
    private String executed;
    private String commandSeen;

    /**
     * Hands the application to the three context holders and returns it. Each test calls this
     * before building either side.
     */
    private static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        AppContextHolder.init(app);
        AgentConfig.setContext(app);
        return app;
    }

    /** The agent's side, keeping what it hears. */
    private SceneProtocolService agent(Application app) {
        // The two callbacks only store the latest JSON, so the assertions read whatever answer
        // arrived last.
        SceneProtocolService agent = new SceneProtocolService(app);
        agent.setCallback(new ISceneProtocolCallback() {
            @Override
            public void onQueryCallback(String json) {
                query = json;
            }

            @Override
            public void onExecuteCallback(String json) {
                executed = json;
            }
        });
        return agent;
    }

    @Test
    public void sceneIsQueriedCommittedAndItsCommandExecuted() throws Exception {
        Application app = app();

        // The app's side: its page and the commands it takes.
        VoiceScene scene = new VoiceScene(app);
        scene.register(new SessionHandler() {
            @Override
            public void handleIntent(Intent intent) {
                // The command name the agent passed to doExecute arrives in the _command extra.
                commandSeen = intent.getStringExtra("_command");
                FeedbackSender sender = new FeedbackSender(app);
                // The auth id is read from the incoming intent before sendResult. The test expects
                // the result sent this way to reach the agent's execute callback.
                sender.readAuthId(intent);
                // Code 0 and this text must come back in the agent's result body as _result and
                // _feedback.
                sender.sendResult(0, "Playing episode 2", null);
            }

            @Override
            public String getSceneJson() {
                // The page is DETAILPAGE, and there is one command, play_2, spoken as "episode 2".
                return "{\"_page\":\"DETAILPAGE\",\"_scene\":\"detail\",\"_commands\":{\"play_2\":[\"episode 2\"]}}";
            }
        });

        SceneProtocolService agent = agent(app);

        agent.doQuery();
        // Idling delivers the broadcasts and posted work between the two sides, so the query
        // callback has run before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the app committed its scene", query);
        assertEquals("DETAILPAGE", new JSONObject(query).getJSONObject("body").getString("_page"));

        agent.doExecute(null, new JSONObject().put("_command", "play_2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("play_2", commandSeen);
        JSONObject result = new JSONObject(executed).getJSONObject("body");
        assertEquals(0, result.getInt("_result"));
        assertEquals("Playing episode 2", result.getString("_feedback"));
    }

    @Test
    public void anAppWithNoSceneStillAnswersTheQuery() throws Exception {
        Application app = app();

        // The foreground app has no scene to give, so its commit carries no scene json.
        new VoiceScene(app).register(new SessionHandler() {
            @Override
            public void handleIntent(Intent intent) {
            }

            @Override
            public String getSceneJson() {
                // With no scene JSON, the agent must still hear the commit, and the body of the
                // answer must be an empty object.
                return null;
            }
        });
        SceneProtocolService agent = agent(app);

        agent.doQuery();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the agent heard the commit", query);
        assertEquals(0, new JSONObject(query).getJSONObject("body").length());
    }

    @Test
    public void switchingToReleaseFirstKeepsTheVoiceDomain() {
        Application app = app();
        // The agent side is created only so that it exists when the switch arrives; its callback
        // is not used here.
        agent(app);

        // The switch arrives before anything has read a domain.
        app.sendBroadcast(new Intent("com.lanvenex.message.center.SWITCH_ENV").putExtra("test_env", false));
        // Delivers the broadcast with test_env false. The resolved voice domain must then equal
        // the one ServerEnvConfig reports.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AgentConfig.getVoiceDomainResolved(), ServerEnvConfig.getVoiceDomain());
    }
}
