/*
 * Builds the long-video player in a bare FragmentActivity, loads one video, and waits until the
 * player reports PLAYING and its core is actually playing. The tests then drive it through the
 * on-screen play button and through VoiceCommandDispatcher, which reaches the player only after
 * VoicePlayerControlDelegate has been given the player context. The last test clears that context
 * and expects the delegate to refuse the command.
 */
package com.tencent.qqliveaudiobox.player;


import androidx.fragment.app.FragmentActivity;

import com.tencent.qqliveaudiobox.player.common.voice.VoiceCommandDispatcher;
import com.tencent.qqliveaudiobox.player.common.voice.VoicePlayerControlDelegate;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.videolite.android.component.player.PlayerIds;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The long-video player on the player kit's stand-in core, built as the detail page builds it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
    private FragmentActivity activity;
    /**
     * Built fresh for each test in openVideo, so no state carries over between tests.
     */
    private Player player;

    @Before
    public void openVideo() throws Exception {
        PlayerTestEnv.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The player is built against the activity, which is why the play button can later be
        // found by id in that activity.
        player = PlayerTestEnv.buildLongVideoPlayer(activity);
        VideoInfo2 video = new VideoInfo2();
        video.setCid("c_glacier");
        video.setVid("v_glacier_main");
        // A video needs both a cover id and a video id; the empty-id case is covered elsewhere.
        player.load(video);
        // the preroll plays first, on the player's clock
        assertTrue(BaseTestEnv.await(() -> {
            // Each poll advances the main looper by 250 ms, so the preroll and the switch to the
            // main video happen on simulated time.
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            return state() == PlayerState.PLAYING && player.getPlayerContext().getPlayerCore().isPlaying();
        }));
    }

    private PlayerState state() {
        return player.getPlayerContext().getPlayerInfo().getState();
    }

    @Test
    public void playButtonPausesAndTheVoiceCommandContinues() throws Exception {
        // A click on the play button while playing pauses; the state must become PAUSING_BY_USER
        // and the core must stop.
        activity.findViewById(PlayerIds.play_btn).performClick();
        assertTrue(BaseTestEnv.await(() -> state() == PlayerState.PAUSING_BY_USER && !player.getPlayerContext().getPlayerCore().isPlaying()));
        // Voice commands act through the delegate's stored context, so it must be set before
        // execute or the command has no player.
        VoicePlayerControlDelegate.getInstance().setPlayerContext(player.getPlayerContext());
        // execute returns true when the command is handled; 0_continue resumes from the user
        // pause.
        assertTrue(VoiceCommandDispatcher.execute("0_continue"));
        assertTrue(BaseTestEnv.await(() -> state() == PlayerState.PLAYING && player.getPlayerContext().getPlayerCore().isPlaying()));
    }

    @Test
    public void voiceSpeedCommandSetsThePlaySpeed() throws Exception {
        VoicePlayerControlDelegate.getInstance().setPlayerContext(player.getPlayerContext());
        // The speed value travels inside the command string; 0_speed_1.5 must set the core speed
        // to exactly 1.5f.
        assertTrue(VoiceCommandDispatcher.execute("0_speed_1.5"));
        assertTrue(BaseTestEnv.await(() -> player.getPlayerContext().getPlayerCore().getPlaySpeed() == 1.5f));
    }

    @Test
    public void voiceSlowerOnceThePageLetTheContextGoIsUnhandled() {
        // as the detail page does when it closes
        VoicePlayerControlDelegate.getInstance().setPlayerContext(null);
        // With a null context the delegate reports the command as not handled instead of acting.
        assertFalse(VoicePlayerControlDelegate.getInstance().decreaseSpeed());
    }
}
