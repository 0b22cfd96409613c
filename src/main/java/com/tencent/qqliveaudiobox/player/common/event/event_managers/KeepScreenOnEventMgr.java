/*
 * Keeps the device screen awake while the player is loading or playing, and lets it sleep in every
 * other state, by setting keepScreenOn on the video view each time a player state update arrives.
 */
package com.tencent.qqliveaudiobox.player.common.event.event_managers;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTVideoViewBase;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.event.BaseEventMgr;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;

import org.greenrobot.eventbus.Subscribe;

public class KeepScreenOnEventMgr extends BaseEventMgr {

    public KeepScreenOnEventMgr(PlayerContext playerContext) {
        super(playerContext);
    }

    @Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent playerStateEvent) {
        PlayerState playerState = playerStateEvent.getPlayerState();
        IKTVideoViewBase videoView = mPlayerContext.getVideoView();
        // Without a video view the update is ignored, so the flag keeps whatever value it last
        // had.
        if (videoView == null) {
            return;
        }
        // The whole range from LOADING_VIDEO to PLAYING counts as active, so any state ordered
        // between them also keeps the screen on.
        if (playerState.isBetween(PlayerState.LOADING_VIDEO, PlayerState.PLAYING)) {
            TvLog.debug("MediaEventMgr", "MediaEventMgr, KeepScreenOn true, current state = " + playerState);
            videoView.translateView().setKeepScreenOn(true);
        } else {
            TvLog.debug("MediaEventMgr", "MediaEventMgr, KeepScreenOn false, current state = " + playerState);
            videoView.translateView().setKeepScreenOn(false);
        }

    }
}
