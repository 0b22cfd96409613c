/*
 * Drives the play/pause, rewind and forward buttons of the floating window through the player's
 * core. A play click branches on the current PlayerState: it pauses or stops while playing,
 * resumes while paused, and reloads after completion or stop. Skip buttons seek relative to the
 * core's current position. An UpdatePlayerStateEvent subscription swaps the play button's
 * background to match the playback state.
 */
package com.tencent.qqliveaudiobox.player.common.ui.floating_window;

import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.components.BaseCastComponent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqliveaudiobox.player.utils.AudioFocusHelper;
import com.tencent.videolite.android.component.player.PlayerDrawables;
import com.tencent.videolite.android.component.player.PlayerIds;

import org.greenrobot.eventbus.Subscribe;

public class FloatPlayControlComponent extends BaseCastComponent {
    private View playButton;
    private View rewindButton;
    private View forwardButton;

    /**
     * The parent must contain all three ids. If any lookup returns null, the following
     * setOnClickListener calls throw.
     */
    public FloatPlayControlComponent(PlayerContext player, View parent) {
        super(player);
        playButton = parent.findViewById(PlayerIds.playButton);
        rewindButton = parent.findViewById(PlayerIds.rewindButton);
        forwardButton = parent.findViewById(PlayerIds.forwardButton);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener wraps its action in the collector's before and after click calls.
                EventCollector.getInstance().onViewClickedBefore(v);
                handlePlayClick();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                seekRelative(false);
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                seekRelative(true);
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }


    // skips 15 seconds forward or back, never before the start
    private void seekRelative(boolean increment) {
        // The position is read even when player data is null, but a seek only happens when data
        // exists. Forward is not capped at the duration. For example, rewinding at 10000 gives
        // max(-5000, 0) = 0, and forwarding at 40000 gives 55000. The long result is narrowed to
        // int for seekTo.
        long currentPosition = player.getPlayerCore().getCurrentPosition();
        if (player.getPlayerData() != null) {
            long realPosition;
            if (increment) {
                realPosition = currentPosition + 15000L;
            } else {
                realPosition = Math.max(currentPosition - 15000L, 0L);
            }
            player.getPlayerCore().seekTo((int) realPosition, true);
        }
    }


    /**
     * Despite its name, this only pauses or stops. It sets PAUSING_BY_USER before calling the
     * core.
     */
    private void togglePlayPause() {
        // Under the report setting, the audio-focus flag is set to true here and set back to false
        // on resume.
        if (AppConfig.getInstance().isReportEnabled()) {
            AudioFocusHelper.setNeedPause(true);
        }
        player.setPlayerState(PlayerState.PAUSING_BY_USER);
        VideoInfo2 playerData = player.getPlayerData();
        // When the data asks to stop on pause, playback is stopped fully instead of paused. With
        // null data, it is paused.
        if (playerData != null && playerData.shouldStopOnPause()) {
            player.getPlayerCore().stopPlay();
        } else {
            player.getPlayerCore().pausePlay();
        }
        TvLog.info("FloatPlayControlComponent", "doClick mPlayBtn pausePlay");
    }

    private void handlePlayClick() {
        // Any state outside these three branches leaves the click with no effect.
        if (PlayerState.isPlayingRange(player.getPlayerInfo().getState())) {
            togglePlayPause();
        } else if (PlayerState.isPaused(player.getPlayerInfo().getState())) {
            // When the core limits play, the click does nothing and the state is left unchanged.
            if (player.getPlayerCore().needLimitPlay()) {
                return;
            }
            if (AppConfig.getInstance().isReportEnabled()) {
                AudioFocusHelper.setNeedPause(false);
            }
            player.setPlayerState(PlayerState.PLAYING);
            player.getPlayerCore().startPlay();
            TvLog.info("FloatPlayControlComponent", "doClick mPlayBtn startPlay");
        } else if (player.getPlayerInfo().getState() == PlayerState.PLAY_COMPLETION ||
                player.getPlayerInfo().getState() == PlayerState.STOP_PLAY
        ) {
            // The skip start is zeroed before the same data object is handed back to loadVideo.
            // With null data, loadVideo receives null.
            if (player.getPlayerData() != null) {
                player.getPlayerData().setVideoSkipStart(0);
            }
            player.getPlayerCore().loadVideo(player.getPlayerData());
        }
    }

    @Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent event) {
        // The second branch checks the player's current state for completion rather than the
        // event's state. Any other state leaves the background as it is.
        PlayerState state = event.getPlayerState();
        if (PlayerState.isPlaying(state)) {
            playButton.setBackgroundResource(PlayerDrawables.playingBackground);
        } else if (PlayerState.isPaused(state) || player.getPlayerInfo().getState() == PlayerState.PLAY_COMPLETION) {
            playButton.setBackgroundResource(PlayerDrawables.pausedBackground);
        }
    }

}
