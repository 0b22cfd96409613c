/*
 * Keeps the progress bar and time labels in step with playback on a fixed 0 to 1000 scale, where
 * the total time label's millisecond value is the bar's full length. Player events (ticks,
 * position updates, duration, completion) turn a position into progress. A user drag goes the
 * other way: it posts preview-seek commands on the event bus and seeks the core on release.
 * Preview commands come back as SeekCommandWrapper events that move the bar and pause or restart
 * the core's tick. Times are also mirrored into two optional audio-mode labels, and the unit
 * registers on the bus in its constructor.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units;

import com.tencent.qqlive.utils.DisplayUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.common.event.player_events.AudioPlayerModeEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.GetVideoDurationEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayPositionEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.VideoTickEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.ControllerActionEvent;
import com.tencent.qqliveaudiobox.player.common.preview.SeekCommandHolder;
import com.tencent.qqliveaudiobox.player.common.preview.PreviewSeekCommand;
import com.tencent.qqliveaudiobox.player.common.preview.SeekCommandWrapper;
import com.tencent.qqliveaudiobox.player.common.ui.TimeTextView;
import com.tencent.qqliveaudiobox.player.hierarchy.base.BaseUnit;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.UnitViewHolder;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.wrapper.PlayerModuleManager;
import com.tencent.qqliveaudiobox.player.wrapper.MediaPlayerWrapper;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.videolite.android.component.player.PlayerStrings;

import org.greenrobot.eventbus.Subscribe;

/**
 * 播放器进度条组件
 */
public class PlayerSeekUnit extends BaseUnit {

    private TimeTextView currentTimeView; // 当前时间
    /**
     * The audio-mode labels stay null unless initView gets at least five member ids and the audio
     * player is supported. setCurrentTime and setTotalTime skip them when null.
     */
    private TimeTextView audioCurrentTimeView; // 当前时间
    /**
     * Its millisecond value is the duration most progress conversions in this class divide by or
     * multiply with.
     */
    private TimeTextView totalTimeView; // 总长度时间
    private TimeTextView audioTotalTimeView; // 总长度时间

    private AppCompatSeekBar seekBar;
    /**
     * When true, a drag still pauses the tick and seeks. No start preview command or controller
     * action is posted at the start, and no controller action at the stop, but the end preview
     * command is still posted.
     */
    private boolean skipPreview;
    /**
     * Set on the first moving preview command so pauseTick is called once per preview run, and
     * cleared by any other command type.
     */
    private boolean isPreviewSeeking;
    private final SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags are handled, so progress set by the tick or position handlers does
            // not feed back into a preview seek. For example, progress 250 on a 200000 ms total
            // gives 0.25 × 200000 = 50000 ms.
            if (fromUser) {
                float current = (float) progress / 1000;
                long time = (long) (current * totalTimeView.getTimeMs());
                setCurrentTime(time);
                postSeekPreview(new PreviewSeekCommand(time, 2));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The tick is paused before the skipPreview check, so every drag stops tick updates
            // from moving the thumb under the finger.
            playerContext.getPlayerCore().pauseTick();
            if (skipPreview) {
                return;
            }
            postSeekPreview(new PreviewSeekCommand(1));
            playerContext.getEventBus().post(new ControllerActionEvent(4));
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            EventCollector.getInstance().onStopTrackingTouchBefore(seekBar);
            postSeekPreview(new PreviewSeekCommand(3));
            // Uses the same mapping as during the drag, truncated to int; for example, progress
            // 600 on a 90000 ms total seeks to 54000 ms. The second seekTo argument is true only
            // for totals under 180000 ms.
            int playPosition = (int) (totalTimeView.getTimeMs() * ((float) seekBar.getProgress() / 1000));
            VideoReport.setElementParam(PlayerSeekUnit.this.seekBar, "play_time", playPosition);
            playerContext.getPlayerCore().seekTo(playPosition, totalTimeView.getTimeMs() < 180 * 1000);
            // The tick restarts after the seek, and the stored position is updated so handlers
            // that read player data see the new value at once.
            playerContext.getPlayerCore().startTick();
            if(playerContext.getPlayerData() != null) {
                playerContext.getPlayerData().setCurrentPosition(playPosition);
            }
            if (!skipPreview) {
                if (!playerContext.isLocked()) {
                    playerContext.getEventBus().post(new ControllerActionEvent(3));
                }
            }
            EventCollector.getInstance().onStopTrackingTouch(seekBar);
        }
    };

    public PlayerSeekUnit(PlayerContext iCommandDispatcher, int... memberIDs) {
        super(iCommandDispatcher, memberIDs);
        // Registering here means events can arrive before initView. Apart from
        // onSeekPreviewToSeekBarEvent, which checks currentTimeView, the handlers read the views
        // without null checks and rely on initView having run.
        getEventBus().register(this);
    }

    @Override
    public void initView(UnitViewHolder parentView, int... memberIDs) {
        // memberIDs give, in order: the current time label, the total time label, the seek bar,
        // and optionally the audio current and total labels.
        currentTimeView = (TimeTextView) parentView.findView(memberIDs[0]);
        totalTimeView = (TimeTextView) parentView.findView(memberIDs[1]);
        seekBar = (AppCompatSeekBar) parentView.findView(memberIDs[2]);
        initAudioModeViews(parentView, memberIDs);
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        // A maximum of 1000 fixes the scale that every progress computation in this class assumes.
        seekBar.setMax(1000);
        seekBar.setEnabled(enabled);
        if (TextUtils.equals("audiobox_vendor_a", "car_vendor_b_model1") || TextUtils.equals("audiobox_vendor_a", "car_vendor_b_model2")) {
            seekBar.setContentDescription(AppContext.getContext().getString(PlayerStrings.seek_bar));
            seekBar.setClickable(true);
        }
        VideoReport.setElementId(seekBar, "progress_bar");
        VideoReport.setElementParam(seekBar, "mod_id", "sp_playbox");
        VideoReport.setElementParam(seekBar, "sub_mod_id", "playbox");
    }

    private void initAudioModeViews(UnitViewHolder parentView, int... memberIDs) {
        if (memberIDs.length < 5) {
            return;
        }
        if(!PlayerModuleManager.isAudioPlayerSupported()) {
            return;
        }
        audioCurrentTimeView = (TimeTextView) parentView.findView(memberIDs[3]);
        audioTotalTimeView = (TimeTextView) parentView.findView(memberIDs[4]);
        // Runs after the main labels are assigned, so these zeros reset them too.
        setCurrentTime(0);
        setTotalTime(0);
    }

    private void postSeekPreview(PreviewSeekCommand event) {
        // While the player is locked, preview commands are dropped. Otherwise each is wrapped in a
        // SeekCommandHolder before posting.
        if (playerContext.isLocked()) {
            return;
        }
        getEventBus().post(new SeekCommandHolder(event));
    }

    @Subscribe
    public void onSeekPreviewToSeekBarEvent(SeekCommandWrapper event) {
        if(currentTimeView == null) {
            return;
        }
        if(event == null) {
            return;
        }

        // Action type 2 carries a position and moves the bar. Any other type ends the preview by
        // restarting the tick. Positions outside 0 to the total are not displayed, though the tick
        // stays paused.
        if(event.getCommand().getActionType() != 2) {
            playerContext.getPlayerCore().startTick();
            isPreviewSeeking = false;
        } else {
            if (!isPreviewSeeking) {
                playerContext.getPlayerCore().pauseTick();
                isPreviewSeeking = true;
            }

            long time = event.getCommand().getPosition();
            if(time > totalTimeView.getTimeMs() || time < 0) {
                return;
            }

            // Example: 30000 ms of a 120000 ms total gives 0.25, so progress 250.
            float current = (float) time / totalTimeView.getTimeMs();
            int progress = (int) (current * 1000);
            seekBar.setProgress(progress);
            setCurrentTime(time);
        }
    }

    @Subscribe
    public void onUpdatePlayPositionEvent(UpdatePlayPositionEvent event) {
        long from = -1;
        // Without player data the position stays -1, and the range check below drops the update.
        if(playerContext.getPlayerData() != null) {
            from = playerContext.getPlayerData().getCurrentPosition();
        }
        if(from > totalTimeView.getTimeMs() || from < 0) {
            return;
        }

        float current = (float) from / totalTimeView.getTimeMs();
        int progress = (int) (current * 1000);

        seekBar.setProgress(progress);
        setCurrentTime(from);
    }

    @Subscribe
    public void onVideoTickEvent(VideoTickEvent event) {
        // Progress follows the core only while status flag 1 is absent; the buffer refresh below
        // runs either way.
        if(playerContext.getPlayerInfo().lacksStatus(1)) {
            long from = playerContext.getPlayerCore().getCurrentPosition();
            if(from <= totalTimeView.getTimeMs() && from >= 0) {
                float current = (float) from / totalTimeView.getTimeMs();
                int progress = (int) (current * 1000);

                seekBar.setProgress(progress);
                setCurrentTime(from);
                // A zero position is not written back, so a tick at 0 does not overwrite the
                // stored current position.
                if (playerContext.getPlayerData() != null && from != 0) {
                    playerContext.getPlayerData().setCurrentPosition(from);
                }
            }
        }
        // The buffer percent is read on a background thread, which skips a released unit or a
        // missing core, and is applied on the main thread. For example, 45 percent becomes
        // secondary progress 450.
        ThreadManager.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                if (PlayerSeekUnit.this.isReleased()) {
                    return;
                }
                MediaPlayerWrapper player = PlayerSeekUnit.this.playerContext.getPlayerCore();
                if (player == null) {
                    return;
                }
                // 缓冲百分比换算到进度条的 0~1000 区间
                final int bufferProgress = player.getBufferPercent() * 10;
                MainThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        PlayerSeekUnit.this.seekBar.setSecondaryProgress(bufferProgress);
                    }
                });
            }
        });
    }

    @Subscribe
    public void onGetVideoDurationEvent(GetVideoDurationEvent event) {
        long position = 0;
        if(playerContext.getPlayerData() != null) {
            // The larger of the last and current positions is used. For 30000 and 45000 ms on a
            // 90000 ms duration, the bar goes to 45000 ms, which is progress 500.
            position = Math.max(playerContext.getPlayerData().getLastPosition(), playerContext.getPlayerData().getCurrentPosition());
            // A live video hides the time labels and the bar, and returns before any progress or
            // total time is set.
            if (playerContext.getPlayerData().isLive()) {
                currentTimeView.setVisibility(View.GONE);
                totalTimeView.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
                return;
            }
        }
        long duration = event.getDuration();
        // With a zero duration only position 0 passes the check. 0f/0 is NaN, which casts to
        // progress 0.
        if(position <= duration && position >= 0) {
            float current = (float) position / duration;
            int progress = (int) (current * 1000);

            seekBar.setProgress(progress);
            setCurrentTime(position);
        }
        setTotalTime(duration);
    }

    @Override
    public void reset() {
        // Clears both sets of labels through the setters and empties the bar.
        setCurrentTime(0);
        setTotalTime(0);
        seekBar.setProgress(0);
    }

    @Subscribe
    public void onAudioPlayerModeEvent(AudioPlayerModeEvent event) {
        if (event == null || !PlayerModuleManager.isAudioPlayerSupported()) {
            TvLog.info("PlayerSeekUnit", "[onAudioPlayerModeEvent] event == null");
            return;
        }
        if(event.isAudioPlayerMode) {
            // INVISIBLE rather than GONE keeps the main labels' layout space while the audio
            // labels are shown.
            currentTimeView.setVisibility(View.INVISIBLE);
            totalTimeView.setVisibility(View.INVISIBLE);
            setAudioModeTimeVisible(true);
        } else {
            currentTimeView.setVisibility(View.VISIBLE);
            totalTimeView.setVisibility(View.VISIBLE);
            setAudioModeTimeVisible(false);
        }
    }

    @Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent event) {
        if (event.getPlayerState() == PlayerState.PLAY_COMPLETION) {
            // Completion pins the bar to its end and the current time to the total, whatever the
            // last tick reported.
            setCurrentTime(totalTimeView.getTimeMs());
            seekBar.setProgress(1000);
        }
    }

    private void setAudioModeTimeVisible(boolean isVisibility) {
        if (audioCurrentTimeView != null) {
            DisplayUtils.setViewVisible(audioCurrentTimeView, isVisibility);
        }
        if (audioTotalTimeView != null) {
            DisplayUtils.setViewVisible(audioTotalTimeView, isVisibility);
        }
    }

    private void setCurrentTime(long time) {
        // Writes the same value to the main and audio labels, skipping any that are null.
        if (currentTimeView != null) {
            currentTimeView.setTime(time);
        }
        if (audioCurrentTimeView != null) {
            audioCurrentTimeView.setTime(time);
        }
    }

    private void setTotalTime(long time) {
        if (totalTimeView != null) {
            totalTimeView.setTime(time);
        }
        if (audioTotalTimeView != null) {
            audioTotalTimeView.setTime(time);
        }
    }

    @Override
    public void release() {
        // Unregistered before super.release so no handler runs on a released unit.
        getEventBus().unregister(this);
        super.release();
    }
}
