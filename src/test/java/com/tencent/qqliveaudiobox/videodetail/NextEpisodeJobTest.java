package com.tencent.qqliveaudiobox.videodetail;

import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.videolite.android.component.player.PlayerIds;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/** The player's next button on the detail page of a series. */
@RunWith(RobolectricTestRunner.class)
public class NextEpisodeJobTest {

    @Test
    public void nextButtonPlaysTheNextEpisode() throws Exception {
        PlayerContext context = VideoDetailJobTest.openAndPlay("txvideo://v.qq.com/VideoDetailActivity?cid=c_river");
        String first = context.getPlayerData().getVid();
        context.getActivity().findViewById(PlayerIds.next_btn).performClick();
        // the next episode's preroll plays first, on the player's clock
        assertTrue(BaseTestEnv.await(() -> {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            return !first.equals(context.getPlayerData().getVid())
                    && context.getPlayerInfo().getState() == PlayerState.PLAYING;
        }));
    }
}
