/*
 * Drives the player's control bar: the play/pause button, the next-episode button and the danmaku
 * toggle. Button clicks and cast-screen events go into the same togglePlay and playNext paths.
 * Those paths branch on the player state held in playerContext and act through its player core.
 * Event-bus handlers keep the views in step: state updates redraw the play button,
 * quick-video-info updates show or hide the next and danmaku buttons, and audio mode hides the
 * whole bar. initView must run first, since it finds the views and only then registers the unit on
 * the event bus.
 */
package com.tencent.qqliveaudiobox.player.common.hierarchy.player_controller_layer.units;

import com.tencent.qqlive.utils.DisplayUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.basicapi.RemoteSwitches;
import com.tencent.qqliveaudiobox.lifecycler.LifeCycleHelper;
import com.tencent.qqliveaudiobox.basicapi.playerstate.PlayerStateHolder;
import com.tencent.qqliveaudiobox.basicapi.playerstate.PlayerStateReporter;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.business_config.BusinessConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.common.event.player_events.AudioPlayerModeEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.DanmuFromVoiceEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.FeakAudioPlayerEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.event.CastNextClickEvent;
import com.tencent.qqliveaudiobox.player.common.ui.video_cast.event.CastPlayClickEvent;
import com.tencent.qqliveaudiobox.player.hierarchy.base.BaseUnit;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.Layer;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.UnitViewHolder;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.UpdateQuickVideoInfoEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqliveaudiobox.player.utils.AudioFocusHelper;
import com.tencent.qqliveaudiobox.player.wrapper.PlayerModuleManager;
import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.videolite.android.component.player.PlayerDrawables;
import com.tencent.videolite.android.component.player.PlayerIds;
import com.tencent.videolite.android.component.player.PlayerStrings;

import org.greenrobot.eventbus.Subscribe;

/**
 * 控制条的控制按钮，暂停、下一集等
 */
public class PlayerControlUnit extends BaseUnit {

    /**
     * Found through memberIDs[0] in initView. The three buttons are looked up inside it by fixed
     * PlayerIds, and each field is null until initView runs.
     */
    private RelativeLayout controlLayout; // 播放暂停，下一集
    private View nextButton; // 下一集
    private TextView playButton; // 播放
    private ImageView danmuButton; // 弹幕开关

    public PlayerControlUnit(PlayerContext iCommandDispatcher, int... memberIDs) {
        super(iCommandDispatcher, memberIDs);
    }

    // 播放暂停，下一集，弹幕开关
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the view id, with the two EventCollector calls bracketing the action
            // so the click is reported around it. The danmaku branch negates the stored switch, so
            // a switch of true leads to setDanmuOpen(false).
            EventCollector.getInstance().onViewClickedBefore(v);
            if (v.getId() == PlayerIds.play_btn || v.getId() == PlayerIds.play_btn_alt) {
                togglePlay();
            } else if(v.getId() == PlayerIds.next_btn || v.getId() == PlayerIds.next_btn_alt) {
                playNext();
            } else if (v.getId() == PlayerIds.danmu_btn) {
                setDanmuOpen(!BusinessConfig.DANMU_SWITCH.get());
            }
            EventCollector.getInstance().onViewClicked(v);
        }
    };

    @Override
    public void initView(UnitViewHolder parentView, int... memberIDs) {
        // memberIDs must hold at least one entry, the id of the control layout.
        controlLayout = (RelativeLayout) parentView.findView(memberIDs[0]);
        nextButton = controlLayout.findViewById(PlayerIds.next_btn);
        playButton = (TextView) controlLayout.findViewById(PlayerIds.play_btn);
        danmuButton = (ImageView) controlLayout.findViewById(PlayerIds.danmu_btn);
        playButton.setOnClickListener(clickListener);

        nextButton.setOnClickListener(clickListener);

        // The danmaku button gets the listener and its selected state only while the remote switch
        // is on; otherwise tapping it does nothing.
        if (RemoteSwitches.isDanmakuOpen()) {
            danmuButton.setOnClickListener(clickListener);
            danmuButton.setSelected(BusinessConfig.DANMU_SWITCH.get());
        }
        // The next button starts hidden. onUpdateQuickVideoInfoEvent shows it once the current
        // video is neither the last one nor live.
        DisplayUtils.setViewVisible(nextButton, false);

        VideoReport.setElementId(playButton, "play_btn");
        VideoReport.setElementParam(playButton, "mod_id", "sp_playbox");
        VideoReport.setElementParam(playButton, "sub_mod_id", "playbox");

        VideoReport.setElementId(nextButton, "next_btn");
        VideoReport.setElementParam(nextButton, "mod_id", "sp_playbox");
        VideoReport.setElementParam(nextButton, "sub_mod_id", "playbox");
        // Registering last means no handler can run before the views above are assigned.
        getEventBus().register(this);
    }

    @Subscribe
    public void onAudioPlayerModeEvent(AudioPlayerModeEvent event) {
        // When the audio player is unsupported the event is ignored, and the bar keeps whatever
        // visibility it had.
        if (event == null || !PlayerModuleManager.isAudioPlayerSupported()) {
            return;
        }

        if(event.isAudioPlayerMode) {
            DisplayUtils.setViewVisible(controlLayout, false);
        } else {
            DisplayUtils.setViewVisible(controlLayout, true);
        }
    }

    @Subscribe
    public void onFeakAudioPlayerEvent(FeakAudioPlayerEvent event) {
    }

    @Override
    public void reset() {
    }

    /**
     * 切换弹幕开关
     */
    private void setDanmuOpen(boolean isOpenDanmu) {
        // The switch is written first, so the next click negates the new value. The button state,
        // the core and the toast follow.
        BusinessConfig.DANMU_SWITCH.setValue(isOpenDanmu);
        danmuButton.setSelected(isOpenDanmu);
        playerContext.getPlayerCore().setDanmakuEnable(isOpenDanmu);
        ToastHelper.showShortToastResource(playerContext.getContext(), isOpenDanmu ? PlayerStrings.danmu_opened : PlayerStrings.danmu_closed);
    }

    private void playNext() {
        // While the core reports controls disabled, both the next button and a cast next click do
        // nothing.
        if (playerContext.getPlayerCore().isControlDisabled()) {
            return;
        }
        playerContext.getPlayerCore().playNext();
    }

    /**
     * 暂停播放
     */
    private void pausePlay() {
        // The need-pause flag for audio focus is set only when the app is in the foreground. The
        // state is marked PAUSING_BY_USER before the core is told to pause.
        if(LifeCycleHelper.isForeground()) {
            AudioFocusHelper.setNeedPause(true);
        }
        playerContext.setPlayerState(PlayerState.PAUSING_BY_USER);
        playerContext.getPlayerData();
        playerContext.getPlayerCore().pausePlay();
        TvLog.info("PlayerControlUnit", "doClick playBtn pausePlay");
        // As in the player's own pause(): the pause ad shows unless the player is portrait (status
        // flag 2), drawn into the AD layer's view when that layer exists.
        if (playerContext.getPlayerInfo().lacksStatus(2)){
            Layer adb = playerContext.getHierarchyListener().getLayer(LayerType.AD);
            if (adb != null) {
                playerContext.getPlayerCore().showPauseAd((ViewGroup) adb.getView());
            }
        }
    }

    /**
     * 播放暂停切换，播放完成后重新播放
     */
    private void togglePlay() {
        // Picks one of three paths from the current state: a pausable state pauses, a paused state
        // resumes unless controls are disabled, and completed or stopped playback reloads the
        // video. Any other state leaves playback alone. Only the resume path checks
        // isControlDisabled, so pausing still works while controls are disabled.
        if(PlayerState.canPause(playerContext.getPlayerInfo().getState())) {
            pausePlay();
        } else if(PlayerState.isPaused(playerContext.getPlayerInfo().getState())) {
            if (playerContext.getPlayerCore().isControlDisabled()) {
                return;
            }
            if(LifeCycleHelper.isForeground()) {
                AudioFocusHelper.setNeedPause(false);
            }
            playerContext.setPlayerState(PlayerState.PLAYING);
            if (playerContext.getPlayerData() != null && playerContext.getPlayerData().isLive()) {
                playerContext.getPlayerCore().startPlay();
            } else {
                playerContext.getPlayerCore().startPlay();
            }
            TvLog.info("PlayerControlUnit", "doClick playBtn startPlay");
        }
        else if(playerContext.getPlayerInfo().getState() == PlayerState.PLAY_COMPLETION || playerContext.getPlayerInfo().getState() == PlayerState.STOP_PLAY) {
            if (playerContext.getPlayerData() != null) {
                // Zeroing the start position makes the reload begin at 0 rather than at a stored
                // position.
                playerContext.getPlayerData().setStartPosition(0);
            }
            playerContext.getPlayerCore().loadVideo(playerContext.getPlayerData());
        }
    }

    /**
     * 设置播放暂停按钮的状态
     */
    private void updatePlayButton(PlayerState playerState, final VideoInfo2 videoInfo, TextView button) {
        // Only playing, paused and completed states change the button; in any other state its
        // icon, description and report status stay as they were. While playing, a live video
        // always shows ic_live. Otherwise the icon and description follow whether controls are
        // enabled, so a disabled core shows ic_play and the "play" description even though
        // playback is running.
        if(PlayerState.isPlaying(playerState)) {
            boolean isPlayNow = !playerContext.getPlayerCore().isControlDisabled();
            int drawableId = videoInfo.isLive() ? PlayerDrawables.ic_live : isPlayNow ? PlayerDrawables.ic_pause : PlayerDrawables.ic_play;
            button.setBackgroundResource(drawableId);
            int resultId = isPlayNow ? PlayerStrings.pause : PlayerStrings.play;
            button.setContentDescription(AppContext.getContext().getString(resultId));
            VideoReport.setElementParam(button, "button_status", "play");
        } else if(PlayerState.isPaused(playerState)) {
            button.setBackgroundResource(PlayerDrawables.ic_play);
            button.setContentDescription(AppContext.getContext().getString(PlayerStrings.play));
            VideoReport.setElementParam(button, "button_status", "pause");
        }
        // 播放完成后直接切换图标为暂停
        else if(getPlayerSettings().getState() == PlayerState.PLAY_COMPLETION) {
            // This branch tests the state from getPlayerSettings(), not the playerState argument.
            // It also reports "state_stop" when a reporter is registered.
            PlayerStateReporter stateListener = PlayerStateHolder.getReporter();
            if(stateListener != null) {
                stateListener.reportEvent("state_stop");
            }
            button.setBackgroundResource(PlayerDrawables.ic_play);
            button.setContentDescription(AppContext.getContext().getString(PlayerStrings.play));
            VideoReport.setElementParam(button, "button_status", "pause");
        }
    }

    @Subscribe
    public void onDanmuFromVoiceEvent(DanmuFromVoiceEvent event) {
        // A voice request always ends with a toast. A change goes through setDanmuOpen, which
        // shows one, and a request for the state already set just repeats the matching toast.
        boolean isOpenDanmu = BusinessConfig.DANMU_SWITCH.get();
        if(isOpenDanmu != event.isOpen) {
            setDanmuOpen(event.isOpen);
        } else {
            ToastHelper.showShortToastResource(playerContext.getContext(),
                    event.isOpen ? PlayerStrings.danmu_opened : PlayerStrings.danmu_closed);
        }
    }

    @Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent event) {
        VideoInfo2 currentPlayingInfo = playerContext.getPlayerData();
        // With no current video the whole control bar is hidden. Within this class, only
        // onAudioPlayerModeEvent in non-audio mode makes it visible again.
        if (currentPlayingInfo == null) {
            DisplayUtils.setViewVisible(controlLayout, false);
            return;
        }
        updatePlayButton(event.getPlayerState(), currentPlayingInfo, playButton);
    }

    @Subscribe
    public void onCastPlayClickEvent(CastPlayClickEvent event) {
        // Cast-screen play and next clicks reuse the same paths as the on-screen buttons,
        // including their state and disabled checks.
        togglePlay();
    }

    @Subscribe
    public void onCastNextClickEvent(CastNextClickEvent event) {
        playNext();
    }

    @Subscribe
    public void onUpdateQuickVideoInfoEvent(UpdateQuickVideoInfoEvent event) {
        if (isReleased()) {
            return;
        }
        // The VideoInfo2 is captured now; the posted runnable uses this instance even if the
        // current video changes before it runs.
        final VideoInfo2 videoInfo = playerContext.getPlayerData();
        if(videoInfo == null) {
            return;
        }
        MainThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread because it touches views. The next button is hidden for
                // the last video or a live one. The danmaku button is shown only when the remote
                // switch is on and the video is not live.
                if (videoInfo.isLastVideo() || videoInfo.isLive()) {
                    DisplayUtils.setViewVisible(nextButton, false);
                } else {
                    DisplayUtils.setViewVisible(nextButton, true);
                }
                if (RemoteSwitches.isDanmakuOpen() && !videoInfo.isLive()) {
                    danmuButton.setVisibility(View.VISIBLE);
                } else {
                    danmuButton.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void release() {
        // Unregistering before super.release stops event handlers from reaching the unit after it
        // is released.
        getEventBus().unregister(this);
        super.release();
    }

    @Override
    public void setEnable(boolean enable) {
        super.setEnable(enable);
        // controlLayout is null until initView runs, so the enable state reaches the layout only
        // after the views exist.
        if (controlLayout != null) {
            controlLayout.setEnabled(enable);
        }
    }
}
