/*
 * Shows the playback speed on a main label and, where the audio player is supported, an optional
 * second label. The unit registers on the event bus in its constructor, but every handler uses
 * speedText, so onAttach must run before any event arrives. A click on either label posts events
 * that open the speed overlay. Speed and video-info events update the text, and live video hides
 * the main label. The second label appears only in audio player mode.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units;

import android.view.View;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.AppUtils;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqlive.utils.DisplayUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.common.event.player_events.AudioPlayerModeEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.GetVideoInfoEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.PlaySpeedRatioChangedEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.LayerVisibilityChangedEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.PlayerStateCode;
import com.tencent.qqliveaudiobox.player.hierarchy.base.AbstractModule;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerContext;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqliveaudiobox.player.wrapper.PlayerModuleManager;
import com.tencent.videolite.android.component.player.PlayerStrings;

import org.greenrobot.eventbus.Subscribe;

public class PlaySpeedUnit extends AbstractModule {
    private TextView speedText;
    private TextView speedTextAlt;
    /**
     * Shared by both labels. Inside this anonymous class, getClass() is the listener class, so
     * that is the throttle key.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClickedBefore(v);
            if (!AppUtils.isThrottled(getClass())) {
                // Posts state code 3, then asks for the OVERLAY_SPEED_PLAY layer to become
                // visible.
                playerContext.getEventBus().post(new PlayerStateCode(3));
                playerContext.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.OVERLAY_SPEED_PLAY, true));
            }
            EventCollector.getInstance().onViewClicked(v);
        }
    };

    public PlaySpeedUnit(PlayerContext playerContext, int... viewIds) {
        super(playerContext, viewIds);
        getEventBus().register(this);
    }

    /**
     * Speeds within 0.001 of 1.0 count as normal: the normal-speed string, unselected. Any other
     * speed shows Java's float text plus "X" and is selected; for example, 1.5f gives "1.5X" and
     * 2.0f gives "2.0X". Only speedText receives the reported speed parameter.
     */
    private void setSpeedText(float speed) {
        if (Math.abs(speed - 1.0f) < 0.001) {
            speedText.setSelected(false);
            speedText.setText(CommonUtils.getStringSafe(PlayerStrings.play_speed_normal));
            if (speedTextAlt != null) {
                speedTextAlt.setSelected(false);
                speedTextAlt.setText(CommonUtils.getStringSafe(PlayerStrings.play_speed_normal));
            }
        } else {
            speedText.setSelected(true);
            speedText.setText(speed + "X");
            if (speedTextAlt != null) {
                speedTextAlt.setSelected(true);
                speedTextAlt.setText(speed + "X");
            }
        }

        VideoReport.setElementParam(speedText, "speed_cnfrm_type", speed);
    }


    @Subscribe
    public void onAudioPlayerModeEvent(AudioPlayerModeEvent event) {
        // Skips when the second label was never attached or the audio player is unsupported; the
        // log message reads "event == null" in every such case.
        if (event == null || speedTextAlt == null || !PlayerModuleManager.isAudioPlayerSupported()) {
            TvLog.info("PlaySpeedUnit", "[onAudioPlayerModeEvent] event == null");
            return;
        }

        speedTextAlt.setVisibility(event.isAudioPlayerMode ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void onPlaySpeedRatioChangedEvent(PlaySpeedRatioChangedEvent event) {
        setSpeedText(event.getSpeed()); // 播放速率改变

        // Visible when there is no player data or the video is not live.
        DisplayUtils.setViewVisible(speedText, playerContext.getPlayerData() == null || !playerContext.getPlayerData().isLive());
    }

    @Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent event) {
        PlayerState playerState = event.getPlayerState();
        if (playerState == PlayerState.LOADING_VIDEO) {
        }
    }

    @Subscribe
    public void onUpdateVideoInfoEvent(GetVideoInfoEvent event) {
        // Only core-info updates are handled; others are ignored.
        if (!event.isCoreInfo()) {
            return;
        }

        VideoInfo2 videoInfo = playerContext.getPlayerData();
        if (videoInfo == null) {
            // No video info hides the label with INVISIBLE.
            speedText.setVisibility(View.INVISIBLE);
            return;
        }

        // The speed is read from player info, since this event carries none.
        setSpeedText(playerContext.getPlayerInfo().getSpeed());
        DisplayUtils.setViewVisible(speedText, !videoInfo.isLive());
    }


    @Override
    public void release() {
        getEventBus().unregister(this);
        super.release();
    }

    @Override
    public void reset() {
        // Resets only visibility; the text keeps the last speed.
        DisplayUtils.setViewVisible(speedText, playerContext.getPlayerData() == null || !playerContext.getPlayerData().isLive());
    }

    @Override
    public void setEnable(boolean enable) {
        super.setEnable(enable);
        // Null checks are needed because setEnable can run before onAttach assigns the labels.
        if (speedText != null) {
            speedText.setEnabled(enable);
        }
        if (speedTextAlt != null) {
            speedTextAlt.setEnabled(enable);
        }
    }

    @Override
    public void onAttach(LayerContext layerContext, int... viewIds) {
        speedText = (TextView) layerContext.findViewById(viewIds[0]);
        speedText.setOnClickListener(clickListener);

        // The second label is looked up only when a second id is given and the audio player is
        // supported; otherwise it stays null, and every later update to it is skipped.
        if (viewIds.length > 1 && PlayerModuleManager.isAudioPlayerSupported()) {
            speedTextAlt = (TextView) layerContext.findViewById(viewIds[1]);
            if (speedTextAlt != null) {
                speedTextAlt.setOnClickListener(clickListener);
            }
        }

        // Tags the main label for reporting with an element id and module params.
        VideoReport.setElementId(speedText, "playspeed");
        VideoReport.setElementParam(speedText, "mod_id", "sp_playbox");
        VideoReport.setElementParam(speedText, "sub_mod_id", "playbox");
        // Applies the base class's enabled flag, which may have been set before attach.
        speedText.setEnabled(enabled);

        // Shown at attach; later events hide it for live video.
        DisplayUtils.setViewVisible(speedText, true);
    }
}
