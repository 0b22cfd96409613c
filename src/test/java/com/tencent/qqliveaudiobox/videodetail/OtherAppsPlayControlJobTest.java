/*
 * Checks that play_state and play_control calls on the video SDK's content provider report and
 * change the detail page's player through pause, play and prev. Once the page is destroyed,
 * play_state must fall to "unknown". Each call goes through the helper, which puts the action in a
 * Bundle and idles the main looper so posted work runs. It then reads the play_state string from
 * the reply.
 */
package com.tencent.qqliveaudiobox.videodetail;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqlivetv.BaseTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another app on the head unit drives the detail page's player through the video SDK's provider. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsPlayControlJobTest {
    private static final Uri PROVIDER = Uri.parse("content://com.tencent.smartscreen.video.VIDEO_API_SDK_PROVIDER");

    /**
     * Returns null when the provider gives back no Bundle; action goes under play_action and is
     * null for play_state queries.
     */
    private static String call(String method, String action) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Bundle args = new Bundle();
        args.putString("play_action", action);
        Bundle result = resolver.call(PROVIDER, method, null, args);
        shadowOf(Looper.getMainLooper()).idle();
        return result == null ? null : result.getString("play_state");
    }

    @Test
    public void playControlPausesResumesAndGoesBackAnEpisodeAndPlayStateReadsItUntilThePageCloses() throws Exception {
        // Starts on c_lantern_3 so "prev" has c_lantern_2 to go back to.
        PlayerContext context = VideoDetailJobTest.openAndPlay("txvideo://v.qq.com/VideoDetailActivity?cid=c_lantern&vid=c_lantern_3");
        assertEquals("play", call("play_state", null));
        call("play_control", "pause");
        assertTrue(BaseTestEnv.await(() -> PlayerState.isPaused(context.getPlayerInfo().getState())));
        assertEquals("pause", call("play_state", null));
        call("play_control", "play");
        assertTrue(BaseTestEnv.await(() -> context.getPlayerInfo().getState() == PlayerState.PLAYING));
        assertEquals("play", call("play_state", null));
        call("play_control", "prev");
        // Going back loads another video, so the poll advances the clock until both the vid and
        // the PLAYING state match.
        assertTrue(BaseTestEnv.await(() -> {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            return "c_lantern_2".equals(context.getPlayerData().getVid()) && context.getPlayerInfo().getState() == PlayerState.PLAYING;
        }));
        assertEquals("play", call("play_state", null));
        // Destroying the page ends its player, after which the provider must answer unknown.
        VideoDetailJobTest.page.pause().stop().destroy();
        assertEquals("unknown", call("play_state", null));
    }
}
