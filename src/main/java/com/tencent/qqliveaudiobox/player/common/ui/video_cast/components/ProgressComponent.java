/*
 * Keeps a seek bar and two time labels in step with playback, with the bar on a 0–1000 scale. Bus
 * events for duration, position, completion and ticks move the bar and position label. A drag
 * updates only the label until release, then seeks the player core and stores the target in player
 * data. The duration label's stored milliseconds are the shared base for every conversion, so
 * positions map correctly only after a duration has been set.
 */
package com.tencent.qqliveaudiobox.player.common.ui.video_cast.components;

import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.qqliveaudiobox.player.common.event.player_events.GetVideoDurationEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayPositionEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.VideoTickEvent;
import com.tencent.qqliveaudiobox.player.common.ui.TimeTextView;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.wrapper.MediaPlayerWrapper;
import com.tencent.videolite.android.component.player.PlayerIds;

import org.greenrobot.eventbus.Subscribe;

public class ProgressComponent extends BaseCastComponent {

    private TimeTextView positionView;
    private TimeTextView durationView;
    private AppCompatSeekBar seekBar;
    private boolean seeking = false;

    public ProgressComponent(PlayerContext player, View root) {
        super(player);
        positionView = root.findViewById(PlayerIds.position_time);
        durationView = root.findViewById(PlayerIds.duration_time);
        seekBar = root.findViewById(PlayerIds.seek_bar);

        seekBar.setOnSeekBarChangeListener(seekListener);
        // A maximum of 1000 gives per-mille steps; for a 30,000 ms video, one step is 30 ms.
        seekBar.setMax(1000);
        positionView.setTime(0);
        durationView.setTime(0);
        if (player.getPlayerData() != null) {
            long duration = player.getPlayerData().getDuration();
            durationView.setTime(duration);
        }
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
            if (fromUser) {
                // Only user drags preview the time, for example progress 250 of a 120,000 ms
                // duration shows 30,000 ms; no seek happens until release.
                long seekTo = (long) (durationView.getTimeMs() * (i / 1000f));
                positionView.setTime(seekTo);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pausing ticks keeps onVideoTickEvent from pulling the thumb back while the user
            // drags; ticks resume after the seek in onStopTrackingTouch.
            player.getPlayerCore().pauseTick();
            if (seeking) {
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            EventCollector.getInstance().onStopTrackingTouchBefore(seekBar);
            // Converts the released thumb position back to milliseconds with the same per-mille
            // scale used while dragging.
            int progress = (int) (durationView.getTimeMs() * (seekBar.getProgress() / 1000f));
            // The second argument is true only when the duration is under 180,000 ms (three
            // minutes).
            player.getPlayerCore().seekTo(progress,
                                          durationView.getTimeMs() < 180000L);
            player.getPlayerCore().startTick();

            if (player.getPlayerData() != null) {
                // Records the seek target so position events read the new spot rather than the old
                // one.
                player.getPlayerData().setCurrentPosition((long) progress);
            }
            EventCollector.getInstance().onStopTrackingTouch(seekBar);
        }
    };

    @Subscribe
    public void onGetVideoDurationEvent(final GetVideoDurationEvent event) {
        long current = 0;
        if (player.getPlayerData() != null) {
            // Taking the larger of start and current position lets a start offset show before
            // playback has advanced past it.
            current = Math.max(player.getPlayerData().getStartPosition(), player.getPlayerData().getCurrentPosition());
        }
        long totalDuration = event.getDuration();
        // An out-of-range position leaves the bar alone, but the duration label is still updated
        // below.
        if (current <= totalDuration && current >= 0) {
            // For example, 45,000 ms of 90,000 ms gives progress 500.
            seekBar.setProgress((int) (current / (float) totalDuration * 1000.f));
            positionView.setTime(current);
        }
        durationView.setTime(totalDuration);
    }

    @Subscribe
    public void onUpdatePlayPositionEvent(final UpdatePlayPositionEvent event) {
        // The -1 default fails the range check, so nothing moves when player data is absent.
        long current = -1;

        if (player.getPlayerData() != null) {
            current = player.getPlayerData().getCurrentPosition();
        }
        if (current <= durationView.getTimeMs() && current >= 0) {
            seekBar.setProgress((int) (current / (float) durationView.getTimeMs() * 1000.f));
            positionView.setTime(current);
        }
    }

    @Subscribe
    public void onUpdatePlayerStateEvent(final UpdatePlayerStateEvent event) {
        if (event.getPlayerState() == PlayerState.PLAY_COMPLETION) {
            // Completion forces the bar and position label to the end, whatever the last tick
            // reported.
            positionView.setTime(durationView.getTimeMs());
            seekBar.setProgress(1000);
        }
    }

    @Subscribe
    public void onVideoTickEvent(final VideoTickEvent event) {
        // Position is read from the core only while player info lacks status 1; the buffer update
        // below runs regardless.
        if (player.getPlayerInfo().lacksStatus(1)) {
            long current = player.getPlayerCore().getCurrentPosition();
            if (current <= durationView.getTimeMs() && current >= 0) {
                seekBar.setProgress((int) (current / (float) durationView.getTimeMs() * 1000.f));
                positionView.setTime(current);
                // A zero reading is not written back, so it cannot overwrite a stored position.
                if (player.getPlayerData() != null && current != 0) {
                    player.getPlayerData().setCurrentPosition(current);
                }
            }
        }

        // The buffer percentage is read on a handler thread, then applied on the main thread,
        // where Android views must be touched.
        ThreadManager.getInstance().postToHandler(new Runnable() {
            @Override
            public void run() {
                final int secondaryProgress;
                MediaPlayerWrapper playerCore = player.getPlayerCore();
                if (playerCore == null) return;
                // Scales the buffer percentage to the bar's range; 37 becomes 370.
                secondaryProgress = playerCore.getBufferPercent() * 10;

                MainThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        seekBar.setSecondaryProgress(secondaryProgress);
                    }
                });
            }
        });
    }
}
