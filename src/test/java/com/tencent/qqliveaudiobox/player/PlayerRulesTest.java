/*
 * Builds the long-video player in a bare FragmentActivity without loading anything, then checks
 * how it handles input it cannot play. Loading a VideoInfo2 with no ids must move the player
 * straight to ERROR_PLAYER_INNER with the empty-id tip and leave the core stopped. A host title
 * event must update the title view even though nothing has been loaded.
 */
package com.tencent.qqliveaudiobox.player;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdateTitleEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerInfo;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.videolite.android.component.player.PlayerIds;
import com.tencent.videolite.android.component.player.PlayerStrings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** What the player does with a video it cannot open. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {
    private FragmentActivity activity;
    private Player player;

    @Before
    public void buildPlayer() throws Exception {
        // The environment is started before the activity and player are built, and no video is
        // loaded in setup, so each test begins from an idle player.
        PlayerTestEnv.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        player = PlayerTestEnv.buildLongVideoPlayer(activity);
    }

    @Test
    public void aVideoWithoutIdsIsRefusedWithTheEmptyIdError() {
        // The refusal is checked right after load with no waiting, so the error state must be set
        // during the call itself.
        player.load(new VideoInfo2());
        PlayerInfo info = player.getPlayerContext().getPlayerInfo();
        assertEquals(PlayerState.ERROR_PLAYER_INNER, info.getState());
        assertEquals(activity.getString(PlayerStrings.video_id_empty), info.getErrorInfo().getTip());
        assertFalse(player.getPlayerContext().getPlayerCore().isPlaying());
    }

    @Test
    public void theHostsTitleShowsBeforeAnyVideoIsOpened() {
        // The title event is handled through the main looper, so it is idled before the title view
        // is read.
        player.sendHostEvent(new UpdateTitleEvent("长河之上"));
        ShadowLooper.idleMainLooper();
        assertEquals("长河之上", ((TextView) activity.findViewById(PlayerIds.titleUnit)).getText().toString());
    }
}
