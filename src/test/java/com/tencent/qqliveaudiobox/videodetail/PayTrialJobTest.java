package com.tencent.qqliveaudiobox.videodetail;

import android.os.Looper;

import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.videolite.android.component.player.PlayerIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A members-only series for a viewer who is no member: the trial ends at the length the video info gives, then the pay panel shows. */
@RunWith(RobolectricTestRunner.class)
public class PayTrialJobTest {

    @Test
    public void theTrialEndsAtItsLengthAndShowsThePayPanel() throws Exception {
        PlayerContext context = VideoDetailJobTest.openAndPlay("txvideo://v.qq.com/VideoDetailActivity?cid=c_detective");
        assertEquals(300000, context.getPlayerCore().getDuration());
        context.getPlayerCore().seekTo(298000);
        assertTrue(BaseTestEnv.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return context.getPlayerInfo().getState() == PlayerState.TRY_PLAY_TIMEOUT;
        }));
        assertTrue(BaseTestEnv.await(() -> context.getActivity().findViewById(PlayerIds.miniPayPanel).isShown()));
        assertEquals("c_detective_1", context.getPlayerData().getVid());
    }
}
