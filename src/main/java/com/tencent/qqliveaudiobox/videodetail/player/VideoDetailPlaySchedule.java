/*
 * Schedules playback on the video detail page by choosing between quick play, normal play from the
 * detail data center, or a switch when the two disagree on the vid. The constructor builds a
 * HostPlayerManager, registers this object on its event bus, and points the voice control delegate
 * and the audio focus helper at the same player context. The @Subscribe handlers react to player
 * events: quick-play core info, play completion, episode, index, next and previous requests, and
 * voice queries. Navigation handlers move the data center's current video and end in startPlay.
 * scheduleType is shared state: startQuick sets QUICK, startPlay resets it to NORMAL,
 * ForbidQuickPlayEvent sets FORBID, and onGetVideoDetailResponse branches on it. release
 * unregisters and drops the manager, after which methods that check playMgr return early.
 */
package com.tencent.qqliveaudiobox.videodetail.player;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.common.event.player_events.ForbidQuickPlayEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.GetVideoInfoEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdateAudioPlayerEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdateTitleEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.VideoTickEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.VoiceQueryEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_ui_events.LayerVisibilityChangedEvent;
import com.tencent.qqliveaudiobox.player.common.voice.VoicePlayerControlDelegate;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.LayerType;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.BooleanEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.BooleanStateEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.BooleanValueEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.IntBoolEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.IntHolder;
import com.tencent.qqliveaudiobox.player.longvideo_player.event.NoNextVideoEvent;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqliveaudiobox.player.report.ReportTimer;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;
import com.tencent.qqliveaudiobox.player.utils.AudioFocusHelper;
import com.tencent.qqliveaudiobox.player.wrapper.MediaPlayerWrapper;
import com.tencent.qqliveaudiobox.player.wrapper.NetVideoInfoWrapper;
import com.tencent.qqliveaudiobox.uicomponent.activity.ActivityListManager;
import com.tencent.qqliveaudiobox.videodetail.data.DetailDataHub;
import com.tencent.qqliveaudiobox.videodetail.data.VideoDetailDataCenter;
import com.tencent.qqliveaudiobox.videodetail.utils.VideoInfoHelper;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailStrings;
import com.tencent.qqliveaudiobox.videodetail.view.VideoDetailActivity;
import com.tencent.qqliveaudiobox.videodetail.view.VideoDetailFragment;
import com.tencent.qqliveaudiobox.voice.voicerequesthandler.PlayerActionHandler;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.smartscreen.video.api.KTHistoryInfo;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 视频详情页面的播放调度
 * 1）点击快播图片（详情页外进入），启动快播；
 * 2）详情页面请求video_detail数据时，如果视频可播放，切换普通播放;
 * 3）详情页面（取video_detail）数据之前，没有收到快播信息，则启动普通播放；
 * 4）如果用户点击了其他视频，则切换视频按钮点击；
 */
public class VideoDetailPlaySchedule {

    /**
     * Owns the player; created in the constructor and set to null by release, which is why most
     * entry points test it before doing anything.
     */
    private HostPlayerManager playMgr;
    /**
     * This holds the VideoInfo2 most recently passed to loadVideo. The quick branch of
     * onGetVideoDetailResponse reads it, so one of startQuick or startPlay must run first.
     */
    private VideoInfo2 playbackSchedule;
    /**
     * The detail data in use; startPlay, startQuick and onGetVideoDetailResponse replace it, and
     * its current-video cursor is what next, previous and index navigation move.
     */
    private VideoDetailDataCenter dataCenter;
    /**
     * Core video info from the last GetVideoInfoEvent received while in quick mode;
     * onGetVideoDetailResponse and checkVid compare its vid with the detail vid.
     */
    private NetVideoInfoWrapper quickVideoInfo;
    /**
     * Holds one of the SCHEDULETYPE_* values; it gates onGetVideoInfoEvent and selects the branch
     * in onGetVideoDetailResponse.
     */
    private int scheduleType;

    /**
     * 该方法并没有判断dataCenter中vid是否合法,使用者需要注意
     */
    public VideoDetailPlaySchedule(ViewGroup mediaViewGroup, VideoDetailFragment context, VideoDetailDataCenter dataCenter) {
        // The data center is stored before the manager is built because the error trace below and
        // later handlers read its vid.
        this.dataCenter = dataCenter;
        playMgr = new HostPlayerManager(mediaViewGroup, context, dataCenter);
        if (!playMgr.isEnabled()) {
            PlayerTracer.traceError("PlayerTrace_Main_HostPlaySchedule", this.dataCenter.getVid(), "mPlayMgr is not enable");
        }
        // Starting in NORMAL means a detail response that arrives without a prior startQuick goes
        // straight to startPlay.
        setScheduleType(SCHEDULETYPE_NORMAL);
        // Registration must follow the manager's creation, since the @Subscribe handlers here
        // receive their events through that manager's bus.
        playMgr.registerEventBus(this);

        // Gives the data center a reference back to this scheduler.
        this.dataCenter.setPlayer(this);

        //后续可能无sdk回调，语音sdk就没有机会设置delegate了
        //因此准备一个自己的voicePlayerDelegate
        VoicePlayerControlDelegate.getInstance().setPlayerContext(playMgr.getPlayerContext());
        PlayerActionHandler.getInstance().setPlayer(VoicePlayerControlDelegate.getInstance());

        // 初始化AudioFocusHelper
        AudioFocusHelper.getInstance().setPlayerContext(playMgr.getPlayerContext());
        // Focus is requested only after the helper has the player context, then the video source
        // is refreshed on the same context.
        AudioFocusHelper.getInstance().requestFocus();
        AudioFocusHelper.getInstance().refreshVideoSource();
    }

    /**
     * Reconciles quick-play info with the detail data. If the data center has no vid yet, it
     * adopts the quick vid and updates only the title. If the vids differ, it restarts on the data
     * center's video. If they match, it keeps the current stream and only refreshes player info
     * and the video count. Example: detail vid "a" with quick vid "b" goes through switchVid to
     * startPlay with "a", while "a" with "a" stays playing.
     */
    private void checkVid(VideoDetailDataCenter dataCenter, NetVideoInfoWrapper videoInfoWrapper) {
        if (dataCenter == null || videoInfoWrapper == null) {
            PlayerTracer.traceWarn("PlayerTrace_Main_HostPlaySchedule", this.dataCenter.getVid(), "checkVid, " +
                    "dataCenter = " + "null" + " or videoInfoWrapper = " + "null");
            return;
        }

        if (TextUtils.isEmpty(dataCenter.getVid())) {
            //如果在detail外开始播放，dataCenter可能没有vid
            PlayerTracer.traceWarn("PlayerTrace_Main_HostPlaySchedule", this.dataCenter.getVid(), "checkVid, dataCenter=" + dataCenter);
            // The vid is written into the current video without restarting, so the stream already
            // started by quick play keeps running.
            this.dataCenter.getCurrentVideo().setVid(videoInfoWrapper.getVid());
            if (!TextUtils.isEmpty(dataCenter.getCurrentVideo().getVideoTitle())) {
                playMgr.sendHostEvent(new UpdateTitleEvent(dataCenter.getCurrentVideo().getVideoTitle()));
            }
            return;
        }

        if (playMgr == null) {
            return;
        }

        // The data center vid is non-empty here because of the check above, so equals is called on
        // a real value.
        if (!dataCenter.getVid().equals(videoInfoWrapper.getVid())) {
            // vid不同，切换到dataCenter对应的视频
            PlayerTracer.traceWarn("PlayerTrace_Main_HostPlaySchedule", this.dataCenter.getVid(), "checkVid, vid not same, switch to :" + dataCenter.getVid());
            TvLog.info("DetailPlaySchedule checkVid", "currentVid=" + dataCenter.getVid() + ",videoInfoWrapper.vid=" + videoInfoWrapper.getVid());
            switchVid(dataCenter);
        } else {
            // vid相同， 继续保持播放
            PlayerTracer.traceWarn("PlayerTrace_Main_HostPlaySchedule", this.dataCenter.getVid(), "checkVid, vid is same, stay playing");
            TvLog.info("DetailPlaySchedule checkVid", "currentVid=" + dataCenter.getVid() + ",videoInfoWrapper.vid=" + videoInfoWrapper.getVid());
            // Same vid: the running player's data is updated from the detail data instead of
            // reloading.
            VideoInfoHelper.updateVideoInfo(playMgr.getPlayerContext().getPlayerData(), dataCenter, playMgr);
            // Publishes the total video count to the host, as startPlay does after loading.
            playMgr.sendHostEvent(new IntHolder(this.dataCenter.getVideoCount()));
        }
    }

    /**
     * A toast is shown only for a manual action while the detail activity is on top. Otherwise a
     * voice-triggered action speaks the same string resource and reports success to the voice SDK.
     * If the action is neither manual nor voice, nothing is shown.
     */
    private void showPlayLimitTip(boolean isManual, int id, boolean isVoice) {
        if (isManual && ActivityListManager.getTopActivity() != null && ActivityListManager.getTopActivity() instanceof VideoDetailActivity) {
            //页面中手动点击toast，否则判断是否交互播放
            ToastHelper.showShortToastResource(ActivityListManager.getTopActivity(), id);
        } else if (isVoice) {
            VoiceSdk.speakResource(id);
            VoiceSdk.feedbackSuccess();
        }
    }

    /**
     * Moves 10000 ms (10 s) from the current position, clamping backward jumps at 0. Example: at
     * 4000 ms a rewind computes -6000 and seeks to 0, while at 60000 ms a forward jump seeks to
     * 70000. Forward jumps have no upper clamp here.
     */
    private void seek(boolean isNext) {
        PlayerContext playerContext = playMgr != null ? playMgr.getPlayerContext() : null;
        if (playerContext == null) {
            TvLog.error("DetailPlaySchedule", "playerContext is null");
            return;
        }

        long position = playerContext.getPlayerCore().getCurrentPosition();
        // A position of exactly 0 is treated as not started, so neither direction seeks.
        if (playerContext.getPlayerData() == null || position == 0) {
            return;
        }
        long targetPosition;
        if (isNext) {
            targetPosition = position + 10000;
        } else {
            targetPosition = position - 10000;
            if (targetPosition <= 0) {
                targetPosition = 0;
            }
        }
        playerContext.getPlayerCore().seekTo((int) targetPosition, true);
    }

    /**
     * Looks up watch history by cid when one exists, else by vid, and copies it into the current
     * video. The stored position is in seconds and becomes milliseconds: historyPosition 125 gives
     * 125000. With needSeek true, the position is used only when the history vid equals the
     * current vid and is otherwise reset to 0. With needSeek false it is always used.
     */
    private void restoreHistory(VideoDetailDataCenter dataCenter, boolean needSeek) {
        KTHistoryInfo recordInfo = null;
        if (!TextUtils.isEmpty(dataCenter.getCid())) {
            recordInfo = VideoServiceLocator.getInstance().getHistoryByCid(dataCenter.getCid());
        } else {
            recordInfo = VideoServiceLocator.getInstance().getHistoryByVid(dataCenter.getVid());
        }
        // Without a record, or with an empty history videoId, the current video's fields are left
        // untouched.
        if (recordInfo != null && !TextUtils.isEmpty(recordInfo.videoId)) {
            if (needSeek) {
                if (recordInfo.videoId.equals(dataCenter.getVid())) {
                    dataCenter.getCurrentVideo().setLastPlayPosition(recordInfo.historyPosition * 1000L);
                    dataCenter.getCurrentVideo().setLastPlayPosition(recordInfo.historyPosition * 1000L);
                    dataCenter.getCurrentVideo().setFromHistory(true);
                } else {
                    dataCenter.getCurrentVideo().setLastPlayPosition(0);
                }
            } else {
                dataCenter.getCurrentVideo().setLastPlayPosition(recordInfo.historyPosition * 1000L);
                dataCenter.getCurrentVideo().setLastPlayPosition(recordInfo.historyPosition * 1000L);
                dataCenter.getCurrentVideo().setFromHistory(true);
            }

            // The history vid and title are recorded in both branches, even when the resume
            // position was reset.
            dataCenter.getCurrentVideo().setHistoryVid(recordInfo.videoId);
            dataCenter.getCurrentVideo().setHistoryTitle(recordInfo.videoTitle);
        }
    }

    /**
     * FORBID is none of QUICK, NORMAL or REFRESH, so a later detail response takes the final else
     * branch and calls startPlay.
     */
    @Subscribe
    public void onForbidQuickPlayEvent(ForbidQuickPlayEvent event) {
        setScheduleType(SCHEDULETYPE_FORBID);
    }


    @Subscribe
    public void onGetVideoInfoEvent(GetVideoInfoEvent event) {
        // Only core info is used for reconciliation; derived info events return before any state
        // changes.
        if (!event.isCoreInfo()) {
            //丢弃快播衍生信息
            return;
        }
        if (playMgr == null) {
            return;
        }

        // Outside quick mode the event is ignored; once startPlay has set NORMAL, later video info
        // events no longer touch quickVideoInfo.
        if (scheduleType != SCHEDULETYPE_QUICK) {
            return;
        }

        quickVideoInfo = event.getCoreNetVideoInfoWrapper();
        PlayerTracer.traceWarn("PlayerTrace_Main_HostPlaySchedule", dataCenter.getVid(), "onGetVideoInfoEvent : " + quickVideoInfo);
        // This may restart playback when the detail data already names a different vid.
        checkVid(dataCenter, quickVideoInfo);
    }

    @Subscribe
    public void onPlayEndVideoEvent(BooleanEvent playEndVideoEvent) {
        // Plays the last video at index count minus 1; the event value is passed through as the
        // voice flag.
        playVideoWithIndex(dataCenter.getVideoCount() - 1, playEndVideoEvent.value);
    }

    @Subscribe
    public void onPlayIndexVideoEvent(IntBoolEvent playIndexVideoEvent) {
        // For list type 0 the value is an episode number resolved by findIndexByEpisode; otherwise
        // it is a 1-based position, so 3 becomes index 2.
        if (dataCenter.getListType() != 0) {
            playVideoWithIndex(playIndexVideoEvent.value - 1, playIndexVideoEvent.flag);
        } else {
            playVideoWithIndex(dataCenter.findIndexByEpisode(playIndexVideoEvent.value), playIndexVideoEvent.flag);
        }
    }

    @Subscribe
    public void onPlayNextVideoEvent(BooleanValueEvent playNextVideoEvent) {
        // Event-driven calls count as non-manual, so a failed move gives no toast and is only
        // spoken when the event marks it as voice.
        playNextVideo(false, playNextVideoEvent.value);
    }

    @Subscribe
    public void onPlayPreVideoEvent(BooleanStateEvent playPreVideoEvent) {
        playPreVideo(false, playPreVideoEvent.value);
    }

    @Subscribe
    public void onTimeTick(VideoTickEvent videoTickEvent) {
        // Runs on every tick and asks the player core to check preloading.
        playMgr.getPlayerContext().getPlayerCore().checkPreload();
    }

    @Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent updatePlayerStateEvent) {
        if (playMgr == null) {
            return;
        }
        if (dataCenter == null) {
            return;
        }
        // Only PLAY_COMPLETION is handled: it auto-advances when a next video exists and otherwise
        // only traces.
        if (updatePlayerStateEvent.getPlayerState() == PlayerState.PLAY_COMPLETION) {
            // 当前视频播放完成，播放下一个视频
            if (dataCenter.moveToNextVideo()) {
                PlayerTracer.traceWarn("PlayerTrace_Main_HostPlaySchedule", dataCenter.getVid(), "has next, data center :" + dataCenter);
                // Each navigation path notifies DetailDataHub of a data reset after moving the
                // cursor and before starting the new video.
                DetailDataHub.getInstance().notifyDataReset();
                PlayerTracer.traceWarn("PlayerTrace_Main_HostPlaySchedule", dataCenter.getVid(), "call start onUpdatePlayerStateEvent");
                startPlay(dataCenter);
            } else {
                PlayerTracer.traceWarn("PlayerTrace_Main_HostPlaySchedule", dataCenter.getVid(), "no next, data center :" + dataCenter);
            }
        }
    }

    @Subscribe
    public void onVoiceQueryEvent(VoiceQueryEvent voiceQueryEvent) {
        PlayerContext playerContext = playMgr != null ? playMgr.getPlayerContext() : null;
        if (playerContext == null) {
            TvLog.error("DetailPlaySchedule", "playerContext is null");
            return;
        }

        // QUERY_EPISODE speaks the current vid's title and opens the episode selection overlay.
        // QUERY_ACTOR joins the lead actors with a trailing slash, so ["A","B"] is spoken as
        // "A/B/". QUERY_VIDEO_NAME speaks the cover title. The two cover queries return without
        // opening the plot overlay when there is no cover detail.
        switch (voiceQueryEvent.type) {
            case "QUERY_EPISODE":
                String episode = dataCenter.getTitleByVid(dataCenter.getVid());
                TvLog.debug("DetailPlaySchedule", "voice episode = " + episode);
                VoiceSdk.speak(episode);
                playerContext.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.OVERLAY_VIDEO_SELECTION, true));
                break;
            case "QUERY_ACTOR":
                if (dataCenter.getCoverDetail() == null) {
                    return;
                }
                List<String> leadingActorNames = dataCenter.getCoverDetail().getLeadingActorNames();
                StringBuilder builder = new StringBuilder();
                if (leadingActorNames != null && leadingActorNames.size() > 0) {
                    for (String name : leadingActorNames) {
                        builder.append(name).append("/");
                    }
                    VoiceSdk.speak(builder.toString());
                }
                playerContext.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.OVERLAY_Plot_Introduction_Layer, true));
                break;
            case "QUERY_VIDEO_NAME":
                if (dataCenter.getCoverDetail() == null) {
                    return;
                }
                if (!TextUtils.isEmpty(dataCenter.getCoverDetail().getTitle())) {
                    VoiceSdk.speak(dataCenter.getCoverDetail().getTitle());
                }
                playerContext.getEventBus().post(new LayerVisibilityChangedEvent(LayerType.OVERLAY_Plot_Introduction_Layer, true));
                break;
            default:
                break;
        }
    }

    /**
     * 跳到下一个视频，如果下一个视频不存在，显示提示
     */
    public void playNextVideo(boolean isManual, boolean isVoice) {
        final MediaPlayerWrapper mediaPlayerController = getPlayerController();
        // A playback limit blocks navigation entirely, before any tip is shown.
        if (mediaPlayerController != null && mediaPlayerController.needLimitPlay()) {
            TvLog.info("DetailPlaySchedule", "need limit play, cannot playNextVideo");
            return;
        }
        // With zero or one video there is nothing to move to, so the single-video tip is shown
        // instead of the no-next tip.
        if (dataCenter.getVideoCount() <= 1) {
            //页面中手动点击toast，否则判断是否交互播放
            showPlayLimitTip(isManual, VideoDetailStrings.tip_single_video, isVoice);
            return;
        }
        // moveToNextVideo both tests for and advances to the next video; startPlay then loads the
        // new current video.
        if (dataCenter.moveToNextVideo()) {
            PlayerTracer.traceWarn("PlayerTrace_Main_HostPlaySchedule", dataCenter.getVid(), "has next, data center :" + dataCenter);
            DetailDataHub.getInstance().notifyDataReset();
            PlayerTracer.traceWarn("PlayerTrace_Main_HostPlaySchedule", dataCenter.getVid(), "call start onUpdatePlayerStateEvent");
            startPlay(dataCenter);
            if (isVoice) {
                VoiceSdk.feedbackSuccess();
            }
        } else {
            PlayerTracer.traceWarn("PlayerTrace_Main_HostPlaySchedule", dataCenter.getVid(), "no next, data center :" + dataCenter);

            // When the call is not manual but playback has already completed, the tip is raised as
            // if manual, so a toast appears on the detail screen.
            if (mediaPlayerController != null && !isManual && mediaPlayerController.isPlayCompleted()) {
                //已经播完的情况下需要手动显示提示
                showPlayLimitTip(true, VideoDetailStrings.tip_no_next_video, isVoice);
            }
            //页面中手动点击toast，否则判断是否交互播放
            showPlayLimitTip(isManual, VideoDetailStrings.tip_no_next_video, isVoice);
        }
    }

    /**
     * 跳到上一个视频，如果上一个视频不存在，显示提示
     */
    public void playPreVideo(boolean isManual, boolean isVoice) {
        // Mirrors playNextVideo with moveToPreviousVideo and the no-previous tip, including the
        // same limit and single-video checks.
        final MediaPlayerWrapper mediaPlayerController = getPlayerController();
        if (mediaPlayerController != null && mediaPlayerController.needLimitPlay()) {
            TvLog.info("DetailPlaySchedule", "need limit play, cannot playPreVideo");
            return;
        }
        if (dataCenter.getVideoCount() <= 1) {
            //页面中手动点击toast，否则判断是否交互播放
            showPlayLimitTip(isManual, VideoDetailStrings.tip_single_video, isVoice);
            return;
        }
        if (dataCenter.moveToPreviousVideo()) {
            PlayerTracer.traceWarn("PlayerTrace_Main_HostPlaySchedule", dataCenter.getVid(), "has next, data center :" + dataCenter);
            DetailDataHub.getInstance().notifyDataReset();
            PlayerTracer.traceWarn("PlayerTrace_Main_HostPlaySchedule", dataCenter.getVid(), "call start onUpdatePlayerStateEvent");
            startPlay(dataCenter);
            if (isVoice) {
                VoiceSdk.feedbackSuccess();
            }
        } else {
            PlayerTracer.traceWarn("PlayerTrace_Main_HostPlaySchedule", dataCenter.getVid(), "no next, data center :" + dataCenter);

            if (mediaPlayerController != null && !isManual && mediaPlayerController.isPlayCompleted()) {
                //已经播完的情况下需要手动显示提示
                showPlayLimitTip(true, VideoDetailStrings.tip_no_pre_video, isVoice);
            }
            //页面中手动点击toast，否则判断是否交互播放
            showPlayLimitTip(isManual, VideoDetailStrings.tip_no_pre_video, isVoice);
        }
    }

    /**
     * Moves to an absolute index with no count check of its own; success or failure depends on
     * moveToIndex's result.
     */
    public void playVideoWithIndex(int index, boolean isVoice) {

        final MediaPlayerWrapper mediaPlayerController = getPlayerController();
        if (mediaPlayerController != null && mediaPlayerController.needLimitPlay()) {
            TvLog.info("DetailPlaySchedule", "need limit play, cannot playVideoWithIndex");
            return;
        }
        if (dataCenter.moveToIndex(index)) {
            PlayerTracer.traceWarn("PlayerTrace_Main_HostPlaySchedule", dataCenter.getVid(), "has next, data center :" + dataCenter);
            DetailDataHub.getInstance().notifyDataReset();
            PlayerTracer.traceWarn("PlayerTrace_Main_HostPlaySchedule", dataCenter.getVid(), "call start onUpdatePlayerStateEvent");
            startPlay(dataCenter);
            if (isVoice) {
                VoiceSdk.feedbackSuccess();
            }
        } else {
            PlayerTracer.traceWarn("PlayerTrace_Main_HostPlaySchedule", dataCenter.getVid(), "no next, data center :" + dataCenter);

            // On failure, voice callers hear the no-index tip, and a failed move to index 0 also
            // sends NoNextVideoEvent to the host.
            if (isVoice) {
                String string = AppContext.getContext().getResources().getString(VideoDetailStrings.tip_no_index_video);
                VoiceSdk.speak(string);
                VoiceSdk.feedbackSuccess();
            }
            if (index == 0) {
                playMgr.sendHostEvent(new NoNextVideoEvent());
            }
        }
    }

    /**
     * Adds a trace, then calls startPlay with the given data center.
     */
    private void switchVid(VideoDetailDataCenter dataCenter) {
        PlayerTracer.traceWarn("PlayerTrace_Main_HostPlaySchedule", "", "switchVidByVideoDetail : " + dataCenter);
        startPlay(dataCenter);
    }

    public int getScheduleType() {
        return scheduleType;
    }

    public MediaPlayerWrapper getPlayerController() {
        // Returns null when the manager has been released or has no player context.
        return playMgr == null || playMgr.getPlayerContext() == null ? null : playMgr.getPlayerContext().getPlayerCore();
    }

    public HostPlayerManager getPlayMgr() {
        return playMgr;
    }

    /**
     * 向前跳转10秒
     */
    public void onForward() {
        TvLog.info("DetailPlaySchedule", "onForward");
        seek(true);
    }

    public void onGetVideoDetailResponse(VideoDetailDataCenter dataCenter) {
        if (playMgr == null) {
            return;
        }
        // Report statistics are reset on every detail response, before the schedule type is
        // examined.
        ReportTimer.resetStats();

        // The new data center is stored in every branch, including REFRESH, where playback is not
        // restarted.
        this.dataCenter = dataCenter;
        PlayerTracer.traceWarn("PlayerTrace_Main_HostPlaySchedule", dataCenter.getVid(), "onGetVideoDetailResponse : " + dataCenter + ", scheduleType : " + scheduleType);
        if (scheduleType == SCHEDULETYPE_QUICK) {
            if (quickVideoInfo != null) {
                checkVid(dataCenter, quickVideoInfo);
            } else {
                //没收到快播消息，根据历史播放视频进行播放
                TvLog.info("DetailPlaySchedule", "onGetVideoDetailResponse mQuickVideoInfo" + ".getVid():" + playbackSchedule
                        .getVid() + ",getHistoryVid:" + playbackSchedule.getHistoryVid());
                boolean isSameVid = false;
                // isSameVid becomes true when either the loaded vid or its history vid is
                // non-empty.
                if (!CommonUtils.isEmptyText(playbackSchedule.getVid()) || !CommonUtils.isEmptyText(playbackSchedule.getHistoryVid())) {
                    isSameVid = true;
                }
                // Example: loaded vid "x" with history vid "y" and detail vid "z" takes switchVid,
                // while detail "y" takes startPlay. Both paths end in startPlay and differ only in
                // trace output.
                if (isSameVid && !dataCenter.getVid().equals(playbackSchedule.getVid()) && !dataCenter
                        .getVid().equals(playbackSchedule.getHistoryVid())) {
                    PlayerTracer.traceWarn("PlayerTrace_Main_HostPlaySchedule", playbackSchedule.getVid(), "video detail vid is not same with quick video, vid=" + dataCenter.getVid()
                            + ", quickVid=" + playbackSchedule.getVid());
                    switchVid(dataCenter);

                } else {
                    startPlay(dataCenter);
                }
            }
        } else if (scheduleType == SCHEDULETYPE_NORMAL) {
            PlayerTracer.traceWarn("PlayerTrace_Main_HostPlaySchedule", dataCenter.getVid(), "call start onGetVideoDetailResponse normal");
            startPlay(dataCenter);
        } else if (scheduleType == SCHEDULETYPE_REFRESH) {
            // REFRESH replaces the data center but leaves the running playback untouched.
            PlayerTracer.traceWarn("PlayerTrace_Main_HostPlaySchedule", dataCenter.getVid(), "vip status change, refresh detail data, need not start again");
        } else {
            PlayerTracer.traceWarn("PlayerTrace_Main_HostPlaySchedule", dataCenter.getVid(), "call start onGetVideoDetailResponse else");
            startPlay(dataCenter);
        }
    }

    /**
     * 向后跳转10秒
     */
    public void onRewind() {
        TvLog.info("DetailPlaySchedule", "onRewind");
        seek(false);
    }

    /**
     * 跳到时间位置
     */
    public void seekTo(long position) {
        // The position is in milliseconds and is cast to int. Nothing happens when no player
        // context or core is available.
        PlayerContext playerContext = playMgr != null ? playMgr.getPlayerContext() : null;
        if (playerContext != null && playerContext.getPlayerCore() != null) {
            playerContext.getPlayerCore().seekTo((int) position, true);
            return;
        }
    }

    public void setScheduleType(int scheduleType) {
        this.scheduleType = scheduleType;
    }

    /**
     * Steps run in order: optional history restore, switch to NORMAL, build the VideoInfo2 from
     * the data center, attach the poster, load, then publish the video count. The poster must be
     * set before load so the loaded info carries it.
     */
    public void startPlay(VideoDetailDataCenter dataCenter) {
        if (playMgr == null) {
            return;
        }
        this.dataCenter = dataCenter;
        // History is restored only when the app config enables it; needSeek true applies the
        // position only to a matching vid.
        boolean isValidTime = AppConfig.getInstance().isRestoreHistoryEnabled();
        if (isValidTime) {
            restoreHistory(dataCenter, true);
        }
        // Leaving quick mode here makes onGetVideoInfoEvent ignore any quick-play info that
        // arrives afterwards.
        setScheduleType(SCHEDULETYPE_NORMAL);
        playbackSchedule = VideoInfoHelper.createVideoInfo(dataCenter, playMgr);
        //启动播放前设置

        if (dataCenter.getCurrentVideo() != null && !TextUtils.isEmpty(dataCenter.getCurrentVideo().getPicUrl())) {
            // The audio player cover is updated only when the current video has a picture URL.
            playMgr.getPlayerContext().getEventBus().post(new UpdateAudioPlayerEvent(dataCenter.getCurrentVideo().getPicUrl(), dataCenter.getCurrentVideo().getTag()));
            playbackSchedule.setPosterUrl(dataCenter.getCurrentVideo().getPicUrl());
        }
        playMgr.load(playbackSchedule);
        playMgr.sendHostEvent(new IntHolder(this.dataCenter.getVideoCount()));
        PlayerTracer.traceWarn("PlayerTrace_Main_HostPlaySchedule", dataCenter.getVid(), "start : " + dataCenter + ", scheduleType : " + scheduleType);
    }


    /**
     * The schedule type values 1 to 4 are only compared for equality.
     */
    public static final int SCHEDULETYPE_NORMAL = 2;

    public static final int SCHEDULETYPE_FORBID = 3;
    //刷新detail界面时使用
    public static final int SCHEDULETYPE_REFRESH = 4;

    public static final int SCHEDULETYPE_QUICK = 1;

    /**
     * 快播播放，startQuick时使用
     */
    public void startQuick(VideoDetailDataCenter dataCenter, boolean isAutoPlay) {
        // This trace runs before the playMgr check, so dataCenter must be non-null even after
        // release.
        PlayerTracer.traceDebug("PlayerTrace_Main_HostPlaySchedule", dataCenter.getVid(),
                "startQuick : " + dataCenter + ", scheduleType : " + scheduleType);
        if (playMgr == null) {
            return;
        }

        this.dataCenter = dataCenter;

        if (isAutoPlay) {
            restoreHistory(dataCenter, true);
        } else {
            //如果点击快播，优先使用用户点击的数据
            restoreHistory(dataCenter, false);
        }

        setScheduleType(SCHEDULETYPE_QUICK);
        playbackSchedule = VideoInfoHelper.createPlayerMeta(dataCenter);
        playMgr.load(playbackSchedule);
        PlayerTracer.traceDebug("PlayerTrace_Main_HostPlaySchedule", dataCenter.getVid(),
                "startQuick : " + dataCenter + ", scheduleType : " + scheduleType);
    }

    public void release() {
        PlayerTracer.traceWarn("PlayerTrace_Main_HostPlaySchedule", "", "release");
        TvLog.info("DetailPlaySchedule", "DetailPlaySchedule release!");

        // Unregistering before release stops the handlers from receiving events while the manager
        // shuts down. Nulling the field makes later calls return early.
        if (playMgr != null) {
            playMgr.unregisterEventBus(this);
            playMgr.release();
            playMgr = null;
        }
        if (AppConfig.getInstance().isReportEnabled()) {
            // needPause is cleared only when reporting is enabled in the app config.
            AudioFocusHelper.needPause = false;
        }
        // The voice delegate's player context is cleared after the manager is released.
        VoicePlayerControlDelegate.getInstance().setPlayerContext(null);

        // Audio focus is given up only when the config asks for it; otherwise focus stays as it
        // was.
        if (AppConfig.getInstance().isAbandonFocusOnRelease()) {
            AudioFocusHelper.getInstance().abandonFocus();
        }
    }
}
