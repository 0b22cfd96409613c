package com.tencent.qqliveaudiobox.videodetail;

import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.videolite.android.component.player.PlayerIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The player's next button on the detail page of a series. */
@RunWith(RobolectricTestRunner.class)
public class NextEpisodeJobTest {

    @Test
    public void nextButtonPlaysTheNextEpisode() throws Exception {
        PlayerContext context = VideoDetailJobTest.openAndPlay("txvideo://v.qq.com/VideoDetailActivity?cid=c_river");
        String first = context.getPlayerData().getVid();
        context.getActivity().findViewById(PlayerIds.next_btn).performClick();
        assertTrue(BaseTestEnv.await(() -> !first.equals(context.getPlayerData().getVid())
                && context.getPlayerInfo().getState() == PlayerState.PLAYING));
    }
}
