package com.tencent.qqliveaudiobox.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanvenex.aiagent.api.service.VoiceRecognizerBridgeService;
import com.tencent.qqliveaudiobox.player.PlayerTestEnv;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.routeradapter.RouterAdapter;
import com.tencent.qqliveaudiobox.videodetail.view.VideoDetailActivity;
import com.tencent.qqliveaudiobox.videodetail.view.VideoDetailFragment;
import com.tencent.qqlivetv.BaseTestEnv;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import backend.BackendServer;

/** "Brighter", "pause" and "resume", said while an episode plays on its detail page: the page brightens, the player pauses and plays the same episode on, and the assistant reads its state. */
@RunWith(RobolectricTestRunner.class)
public class VoicePlayerJobTest {

    @Test
    public void saidPauseAndResumePauseAndPlayOnTheEpisode() throws Exception {
        // The speech agent is there before the app's init (the consent that AgentAndApp agrees), as on the
        // car, so the app's voice init finds it; the player's hosts and the test's key are set before both.
        BackendServer backend = BaseTestEnv.start();
        PlayerTestEnv.hostsAndKey(backend);
        AgentAndApp.CarVoiceMiddleware car = new AgentAndApp.CarVoiceMiddleware();
        ServiceController<VoiceRecognizerBridgeService> bridge = AgentAndApp.start(backend, car, "调亮一点");
        PlayerTestEnv.start();
        RouterAdapter.openWithoutContext("txvideo://v.qq.com/VideoDetailActivity?cid=c_lantern&vid=c_lantern_4");
        shadowOf(Looper.getMainLooper()).idle();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VideoDetailActivity page = Robolectric.buildActivity(VideoDetailActivity.class, link).setup().get();
        VideoDetailFragment detail = (VideoDetailFragment) page.getSupportFragmentManager().findFragmentByTag("VideoDetailFragment");
        // the preroll plays first, on the player's clock
        assertTrue(BaseTestEnv.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return detail.presenter.getPlayContext() != null
                    && detail.presenter.getPlayContext().getPlayerInfo().getState() == PlayerState.PLAYING;
        }));
        PlayerContext player = detail.presenter.getPlayContext();

        float brightness = page.getWindow().getAttributes().screenBrightness;
        bridge.startCommand(0, 1);
        for (int i = 0; i < 600 && page.getWindow().getAttributes().screenBrightness <= brightness; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertTrue("said brighter brightens the page", page.getWindow().getAttributes().screenBrightness > brightness);
        // The car's assistant reads the player's state as the app reports it.
        for (int i = 0; i < 100 && !playerState(car).equals("state_playing"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("state_playing", playerState(car));

        bridge.withIntent(AgentAndApp.said("pause")).startCommand(0, 2);
        for (int i = 0; i < 600 && player.getPlayerCore().isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertEquals(PlayerState.PAUSING_BY_USER, player.getPlayerInfo().getState());
        assertEquals("state_pause", playerState(car));

        bridge.withIntent(AgentAndApp.said("resume")).startCommand(0, 3);
        for (int i = 0; i < 600 && !player.getPlayerCore().isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertEquals(PlayerState.PLAYING, player.getPlayerInfo().getState());
        assertEquals("c_lantern_4", player.getPlayerData().getVid());
    }

    private static String playerState(AgentAndApp.CarVoiceMiddleware car) throws Exception {
        return new JSONObject(car.agent.request("getPlayerState", "")).getString("newState");
    }
}
