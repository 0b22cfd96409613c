package com.tencent.qqliveaudiobox.player;


import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.tencent.qqliveaudiobox.player.meta.PlayerInfo;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqlivetv.BaseTestEnv;
import com.tencent.videolite.android.component.player.PlayerIds;
import com.tencent.videolite.android.component.player.PlayerStrings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What the player does with a video it cannot open. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {
    private FragmentActivity activity;
    private Player player;

    @Before
    public void buildPlayer() throws Exception {
        PlayerTestEnv.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        player = PlayerTestEnv.buildLongVideoPlayer(activity);
    }

    @Test
    public void aVideoWithoutIdsIsRefusedWithTheEmptyIdError() {
        player.load(new VideoInfo2());
        PlayerInfo info = player.getPlayerContext().getPlayerInfo();
        assertEquals(PlayerState.ERROR_PLAYER_INNER, info.getState());
        assertEquals(activity.getString(PlayerStrings.video_id_empty), info.getErrorInfo().getTip());
        assertFalse(player.getPlayerContext().getPlayerCore().isPlaying());
    }

    @Test
    public void anUnknownVideoEndsInThePlayerError() throws Exception {
        VideoInfo2 video = new VideoInfo2();
        video.setCid("c_missing");
        video.setVid("v_missing");
        player.load(video);
        PlayerInfo info = player.getPlayerContext().getPlayerInfo();
        assertTrue(BaseTestEnv.await(() -> info.getState() == PlayerState.ERROR_PLAYER_INNER && info.getErrorInfo() != null));
        assertFalse(player.getPlayerContext().getPlayerCore().isPlaying());
        // the error layer shows, with its retry (the pay layers hold a retry of their own)
        View page = activity.findViewById(PlayerIds.errorVisibilityPanel);
        assertTrue(page.isShown());
        assertTrue(page.findViewById(PlayerIds.error_retry).isShown());
    }
}
