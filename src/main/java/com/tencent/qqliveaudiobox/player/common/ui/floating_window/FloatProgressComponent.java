/*
 * Keeps a seek bar in step with playback, with progress stored as thousandths of the cached
 * duration. The duration is taken from player data at construction and replaced on each
 * GetVideoDurationEvent. Progress is set from the duration, position and tick events, and forced
 * to full on completion. Tick events also update the secondary progress from the buffer. A user
 * drag pauses the core's tick and, on release, seeks to the chosen fraction and restarts the tick.
 */
package com.tencent.qqliveaudiobox.player.common.ui.floating_window;

import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqliveaudiobox.player.common.event.player_events.GetVideoDurationEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayPositionEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.VideoTickEvent;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.components.BaseCastComponent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.wrapper.MediaPlayerWrapper;
import com.tencent.videolite.android.component.player.PlayerIds;

import org.greenrobot.eventbus.Subscribe;

public class FloatProgressComponent extends BaseCastComponent {

    private AppCompatSeekBar seekBar;
    /**
     * Total length used to convert between positions and the 0–1000 progress. It stays 0 until
     * player data or a duration event supplies it.
     */
    private long duration;

    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Paired with startTick in onStopTrackingTouch.
            player.getPlayerCore().pauseTick();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            EventCollector.getInstance().onStopTrackingTouchBefore(seekBar);
            // For example, with a duration of 200000 and progress 250, this gives 200000 × 0.25 =
            // 50000.
            int seekTo = (int) (duration * (seekBar.getProgress() / 1000f));
            player.getPlayerCore().seekTo(seekTo, true);
            player.getPlayerCore().startTick();
            if (player.getPlayerData() != null) {
                // The seek target is written back as the current position, so position events show
                // it before playback reports a new one.
                player.getPlayerData().setCurrentPosition(seekTo);
            }
            EventCollector.getInstance().onStopTrackingTouch(seekBar);
        }
    };

    public FloatProgressComponent(PlayerContext player, View parent) {
        super(player);
        seekBar = parent.findViewById(PlayerIds.seekBar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        // progress is kept in thousandths of the duration
        seekBar.setMax(1000);

        if (this.player.getPlayerData() != null) {
            duration = this.player.getPlayerData().getDuration();
        }
    }

    @Subscribe
    public void onGetVideoDurationEvent(GetVideoDurationEvent event) {
        // Uses the larger of the skip start and the current position. For example, with a skip of
        // 30000, a position of 0 and a duration of 120000, progress becomes 250.
        long startAndCurPos = 0;
        if (player.getPlayerData() != null) {
            startAndCurPos = Math.max(player.getPlayerData().getVideoSkipStart(), player.getPlayerData().getCurrentPosition());
        }
        long duration = event.getDuration();
        // With a duration of 0 and a position of 0, the division yields NaN, which casts to 0. The
        // duration is stored even when the position is out of range.
        if (startAndCurPos <= duration && startAndCurPos >= 0) {
            float percent = startAndCurPos / (float) duration;
            seekBar.setProgress((int) (percent * 1000));
        }
        this.duration = duration;
    }

    @Subscribe
    public void onUpdatePlayPositionEvent(UpdatePlayPositionEvent event) {
        // The -1 default fails the range check below, so progress is left alone when player data
        // is null.
        long currentPosition = -1;
        if (player.getPlayerData() != null) {
            currentPosition = player.getPlayerData().getCurrentPosition();
        }
        long duration = this.duration;
        if (currentPosition <= duration && currentPosition >= 0 && duration > 0) {
            float percent = currentPosition / (float) duration;
            seekBar.setProgress((int) (percent * 1000));
        }
    }

    @Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent event) {
        PlayerState state = event.getPlayerState();
        // Completion forces a full bar whatever the last position was.
        if (state == PlayerState.PLAY_COMPLETION) {
            seekBar.setProgress(1000);
        }
    }

    @Subscribe
    public void onVideoTickEvent(VideoTickEvent event) {
        // Live positions from the core are used only when the player info lacks status 1. A
        // position of 0 is not written back to the data.
        if (player.getPlayerInfo().lacksStatus(1)) {
            long currentPosition = player.getPlayerCore().getCurrentPosition();
            long duration = this.duration;
            if (currentPosition <= duration && currentPosition >= 0 && duration > 0) {
                float percent = currentPosition / (float) duration;
                seekBar.setProgress((int) (percent * 1000));
                if (player.getPlayerData() != null && currentPosition != 0) {
                    player.getPlayerData().setCurrentPosition(currentPosition);
                }
            }
        }

        MediaPlayerWrapper mediaPlayerWrapper = player.getPlayerCore();
        if (mediaPlayerWrapper == null) {
            return;
        }
        int bufferPercent = mediaPlayerWrapper.getBufferPercent();
        // The buffer value is multiplied by 10 to match the 1000-step scale, so 45 becomes 450.
        seekBar.setSecondaryProgress(bufferPercent * 10);
    }

}
