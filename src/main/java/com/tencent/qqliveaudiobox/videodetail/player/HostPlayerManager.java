/*
 * Wraps a long-video Player built for a detail fragment and forwards the Player interface calls to
 * it, turning most of them into no-ops once the inner player is absent. The constructor wires a
 * back-press interceptor and an event dispatcher into the activity, then builds the player with a
 * detail layer and registers itself on the player's event bus. Player state changes, a thirty-tick
 * timer and release all lead into reportWatchRecord, which pulls near-the-end positions back and
 * saves watch history for the vid held by the data center. Follow and close events from the player
 * UI are handled here too.
 */
package com.tencent.qqliveaudiobox.videodetail.player;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqliveaudiobox.basicapi.toast.ToastHelper;
import com.tencent.qqliveaudiobox.follow.service.FollowService;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.Player;
import com.tencent.qqliveaudiobox.player.PlayerBuilder;
import com.tencent.qqliveaudiobox.player.common.event.player_events.FollowVideoEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlayerStateEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.VideoTickEvent;
import com.tencent.qqliveaudiobox.player.event.HostEventDispatcher;
import com.tencent.qqliveaudiobox.player.event.HostEventListener;
import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.CloseHostEvent;
import com.tencent.qqliveaudiobox.player.longvideo_player.player_ui_events.ClosePlayerEvent;
import com.tencent.qqliveaudiobox.player.meta.Orientation;
import com.tencent.qqliveaudiobox.player.meta.PlayerContext;
import com.tencent.qqliveaudiobox.player.meta.PlayerLayerType;
import com.tencent.qqliveaudiobox.player.meta.PlayerState;
import com.tencent.qqliveaudiobox.player.meta.PlayerStyle;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqliveaudiobox.player.trace.PlayerTracer;
import com.tencent.qqliveaudiobox.uicomponent.activity.CommonActivity;
import com.tencent.qqliveaudiobox.videodetail.VideoDetailStrings;
import com.tencent.qqliveaudiobox.videodetail.data.VideoDetailDataCenter;
import com.tencent.qqliveaudiobox.videodetail.data.VideoPlayInfo;
import com.tencent.qqliveaudiobox.videodetail.layer.DetailLayerProvider;
import com.tencent.qqliveaudiobox.videodetail.view.VideoDetailFragment;
import com.tencent.smartscreen.video.api.KTFollowInfo;
import com.tencent.smartscreen.video.api.KTHistoryInfo;
import com.tencent.smartscreen.video.api.VideoServiceLocator;

import org.greenrobot.eventbus.Subscribe;

public class HostPlayerManager implements Player {

    private VideoDetailFragment fragment;
    private DetailLayerProvider layer;
    private VideoDetailDataCenter videoData;
    /**
     * Inner player; null if construction stopped early or after release(), and that null is what
     * the guarded methods check.
     */
    private Player player;
    private HostEventDispatcher eventDispatcher;
    /**
     * Counts ticks in milliseconds for onVideoTickEvent; reset to 0 each time it reaches 30
     * seconds.
     */
    private int elapsedMs = 0;

    public HostPlayerManager(ViewGroup rootView, VideoDetailFragment fragment,
                             VideoDetailDataCenter dataCenter) {
        // Without an activity nothing is built and every field stays null, so isEnabled() returns
        // false and the guarded calls do nothing.
        if (fragment.getActivity() == null) {
            PlayerTracer.traceError("PlayerTrace_Main_HostPlayMgr", "", "fragment#getActivity is null when create player");
            return;
        }
        this.fragment = fragment;
        this.layer = new DetailLayerProvider(dataCenter);
        this.videoData = dataCenter;
        // Must run before createPlayer: it creates the dispatcher that the builder receives, and
        // layer must already exist for addHierarchy.
        bindActivityBackHandler();
        createPlayer(rootView, fragment);
    }

    /**
     * Builds a history entry from the data center's titles and artwork plus the player's duration
     * and position, and saves it through the history service.
     */
    private void recordHistory(VideoInfo2 playerData) {
        // 不保存切换后的历史记录
        if (!playerData.getVid().equals(videoData.getVid())) {
            return;
        }

        String tag = "PlayMgr";

        KTHistoryInfo historyInfo = new KTHistoryInfo();
        historyInfo.coverId = videoData.getCid();
        historyInfo.videoId = videoData.getVid();
        historyInfo.coverTitle = videoData.getCoverTitle();
        historyInfo.videoTitle = videoData.getVideoTitle();

        // Values are divided by 1000 with integer truncation, e.g. 95,800 becomes 95; historyTime
        // likewise holds epoch seconds cast to int.
        long duration = playerData.getDuration() / 1000;
        long position = playerData.getCurrentPosition() / 1000;
        historyInfo.historyPosition = position;
        historyInfo.videoDuration = duration;
        historyInfo.historyTime = (int) (System.currentTimeMillis() / 1000);

        if (videoData.getCurrentVideo() != null) {
            if (!TextUtils.isEmpty(videoData.getCurrentVideo().getPicUrl())) {
                historyInfo.coverVImage = videoData.getCurrentVideo().getPicUrl();
            }
            if (!TextUtils.isEmpty(videoData.getCurrentVideo().getHighPicUrl())) {
                historyInfo.coverHImage = videoData.getCurrentVideo().getHighPicUrl();
            }
            if (!TextUtils.isEmpty(videoData.getCurrentVideo().getSourceTag())) {
                historyInfo.coverImgTag = videoData.getCurrentVideo().getSourceTag();
            }
            if (!TextUtils.isEmpty(videoData.getCurrentVideo().getChannelType())) {
                historyInfo.coverType = videoData.getCurrentVideo().getChannelType();
            }
            if (!TextUtils.isEmpty(videoData.getCurrentVideo().getFileUrl())) {
                historyInfo.coverPublishDate = videoData.getCurrentVideo().getFileUrl();
            }
            if (videoData.getCurrentVideo().getSubtitle() != null) {
                historyInfo.episodeUpdated = videoData.getCurrentVideo().getSubtitle();
            }
            // Formatted with one decimal in the default locale, e.g. 0.46 gives "0.5"; ratios of 0
            // or below leave score unset.
            if (videoData.getCurrentVideo().getProgressRatio() > 0) {
                historyInfo.score = String.format("%.1f", videoData.getCurrentVideo().getProgressRatio());
            }
        }

        // Takes the episode from a title with exactly one underscore: "Show_12" gives "12", while
        // "Show" or "A_B_C" keep "0".
        historyInfo.episodeIndex = "0";
        String[] episodeStr = historyInfo.videoTitle.split("_");
        if (episodeStr != null && episodeStr.length == 2) {
            historyInfo.episodeIndex = episodeStr[1];
        }

        TvLog.info(tag, "recordHistory position=" + position + ", duration=" + duration + ", vid=" + historyInfo.videoId
                + ",coverVImage=" + historyInfo.coverVImage + ", viewTime=" + historyInfo.historyTime
                + ", videoTitle=" + historyInfo.videoTitle + "，coverTitle=" + historyInfo.coverTitle);

        // operate is 1 when logged in and 2 otherwise.
        if (!VideoServiceLocator.getAccountService().isLogin()) {
            historyInfo.operate = 2;
        } else {
            historyInfo.operate = 1;
        }
        // Short views are not saved: position is truncated, so 10 or less (e.g. 10,999 before
        // division) is dropped, as is an empty vid.
        if (!TextUtils.isEmpty(historyInfo.videoId) && position > 10) {
            VideoServiceLocator.getHistoryService().save(historyInfo);
        }
    }

    /**
     * Installs a back interceptor that lets the player hierarchy consume back presses through the
     * dispatcher; it answers false (not handled) while the player is missing, including after
     * release().
     */
    private void bindActivityBackHandler() {
        eventDispatcher = new HostEventDispatcher();
        CommonActivity.OnBackPressInterceptor interceptor = new CommonActivity.OnBackPressInterceptor() {
            @Override
            public boolean shouldInterceptBack() {
                if (eventDispatcher == null || player == null) {
                    return false;
                }
                return eventDispatcher.dispatchEvent(HostEventListener.HostEventId.EVENT_BACK_PRESSED);
            }
        };
        // Only a CommonActivity takes the interceptor; other hosts keep their default back
        // handling.
        if (fragment.getActivity() instanceof CommonActivity) {
            ((CommonActivity) fragment.getActivity()).setBackPressInterceptor(interceptor);
        }
    }

    private void createPlayer(ViewGroup rootView, Fragment fragment) {
        player = PlayerBuilder.newBuilder()
                .setHost(fragment)
                .setRootView(rootView)
                .setStyle(PlayerStyle.LONG_VIDEO)
                .setOrientation(Orientation.LANDSCAPE)
                .setLayerType(PlayerLayerType.TEXTURE_VIEW)
                .addHierarchy(layer)
                .setEventDispatcher(eventDispatcher)
                .setUseCustomFactory(false)
                .build();
        // A disabled player finishes the host activity and shows a load-failure toast, but the
        // player is still kept and registered below, so release() still has something to free.
        if (!player.isEnabled()) {
            if (fragment.getActivity() != null) {
                fragment.getActivity().finish();
            }
            ToastHelper.showShortToast(AppContext.getContext(), AppContext.getContext().getResources().getString(VideoDetailStrings.PLAYER_LOAD_FAILED));
        }
        // Subscribes this object's @Subscribe methods to the player's event bus; release()
        // unregisters it.
        player.registerEventBus(this);
    }

    private void adjustPlayPosition(VideoInfo2 videoData) {
        // 播放位置过于接近片尾时回退，避免按历史续播时立即跳到下一集
        long totalDuration = videoData.getDuration();
        if (totalDuration <= 0) {
            TvLog.error("PlayMgr" + "play" + "status", "prevent" + "HistoryPlayNextEpisode" + "immediately but totalDuration = " + totalDuration);
            return;
        }

        long currentPosition = videoData.getCurrentPosition();
        long leftTime = totalDuration - currentPosition;
        // Worked case: duration 3,600,000 and skip-end 60,000 give skipTime 65,000 and threshold
        // 65,000, so a position of 3,560,000 (40,000 left) moves to 3,535,000; with skip-end 0 the
        // threshold is 10,000.
        long skipTime = videoData.getVideoSkipEnd() + 5000;
        long threshold = Math.max(skipTime, 10000);
        long expectPosition = totalDuration - threshold;
        // Videos shorter than the threshold are left untouched rather than sent to a negative
        // position.
        if (expectPosition < 0) {
            return;
        }
        // Same as leftTime < threshold, since threshold is the larger of the two values.
        if (leftTime < skipTime || leftTime < 10000) {
            videoData.setCurrentPosition(expectPosition);
        }
    }

    private void reportWatchRecord(boolean bRegisterRecord) {
        if (player == null) {
            return;
        }
        VideoInfo2 playerData = player.getPlayerContext().getPlayerData();
        if (playerData == null) {
            return;
        }
        VideoDetailDataCenter videoDataSource = videoData;
        if (videoDataSource == null) {
            return;
        }
        // A vid the data center does not know is not treated as a failure, so its history can
        // still be saved.
        VideoPlayInfo currentData = videoDataSource.getVideoByVid(playerData.getVid());
        // 起播失败
        boolean isPlayFailure = (currentData != null) && !currentData.isPlayable();
        boolean skipRecord = isPlayFailure || playerData.getCurrentPosition() <= 0;
        // Runs before the skip check, so the position is pulled back even when nothing is
        // recorded, and recordHistory saves the adjusted position.
        adjustPlayPosition(playerData);
        if (skipRecord) {
            return;
        }
        recordHistory(playerData);
    }

    @Override
    public PlayerContext getPlayerContext() {
        // null here and 0 in getSeqId stand for no player.
        return player == null ? null : player.getPlayerContext();
    }

    @Override
    public int getSeqId() {
        return player == null ? 0 : player.getSeqId();
    }

    @Override
    public void stop() {
        if (player != null) {
            // Stops the core directly rather than through the inner player's stop().
            player.getPlayerContext().getPlayerCore().stopPlay();
        }
    }

    @Override
    public void load(VideoInfo2 playerData) {
        if (player == null) {
            return;
        }
        player.load(playerData);
    }

    @Override
    public boolean isEnabled() {
        // Reflects only whether a wrapped player exists, not the inner player's own isEnabled().
        return player != null;
    }

    @Override
    public void unregisterEventBus(Object subscriber) {
        if (player == null) {
            return;
        }
        player.unregisterEventBus(subscriber);
    }

    @Override
    public void sendHostEvent(Object ev) {
        if (player == null) {
            return;
        }
        player.sendHostEvent(ev);
    }

    @Override
    public void registerEventBus(Object subscriber) {
        if (player == null) {
            return;
        }
        player.registerEventBus(subscriber);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Subscribe
    public void onCloseHostEvent(CloseHostEvent event) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        PlayerContext playerContext = getPlayerContext();
        // While the control bar can show or playback is paused, the close becomes a
        // ClosePlayerEvent for the player UI; otherwise the host activity is finished.
        if (playerContext != null && (playerContext.canShowBar() || playerContext.isPaused())) {
            playerContext.getEventBus().post(new ClosePlayerEvent());
        } else {
            fragment.getActivity().finish();
        }
    }

    @Subscribe
    public void onFollowVideoEvent(FollowVideoEvent event) {
        // 关注/取消关注 拼接videoId增加对应数据给关注/取消关注接口
        if (videoData == null) {
            return;
        }
        KTFollowInfo followInfo = new KTFollowInfo();
        followInfo.followTime = System.currentTimeMillis();
        followInfo.coverId = videoData.getCid();
        followInfo.videoId = videoData.getVid();
        followInfo.coverTitle = videoData.getCoverTitle();
        // hasSubscribed is copied from the data center's isRestricted().
        followInfo.hasSubscribed = videoData.isRestricted();
        if (videoData.getCurrentVideo() != null && !TextUtils.isEmpty(videoData.getCurrentVideo().getPicUrl())) {
            followInfo.coverVImage = videoData.getCurrentVideo().getPicUrl();
        }
        if (videoData.getCurrentVideo() != null && !TextUtils.isEmpty(videoData.getCurrentVideo().getSourceTag())) {
            followInfo.coverImgTag = videoData.getCurrentVideo().getSourceTag();
        }
        // isFollowed picks follow or unfollow; both receive the same info object.
        if (event.isFollowed) {
            FollowService.follow(followInfo);
        } else {
            FollowService.unfollow(followInfo);
        }
    }

    @Subscribe
    public void onUpdatePlayerStateEvent(UpdatePlayerStateEvent event) {
        // Each check runs independently, so a state matching several predicates reports more than
        // once; error, pause, stop and completion pass true and playing states pass false.
        if (PlayerState.isError(event.getPlayerState())) {
            TvLog.info("onUpdatePlayerStateEvent", "uploadWatchRecord when video error");
            reportWatchRecord(true);
        }
        if (PlayerState.isPaused(event.getPlayerState())) {
            TvLog.info("onUpdatePlayerStateEvent", "uploadWatchRecord when video pause");
            reportWatchRecord(true);
        }
        if (PlayerState.isStopped(event.getPlayerState())) {
            TvLog.info("onUpdatePlayerStateEvent", "uploadWatchRecord when video stop");
            reportWatchRecord(true);
        }
        if (event.getPlayerState() == PlayerState.PLAY_COMPLETION) {
            TvLog.info("onUpdatePlayerStateEvent", "uploadWatchRecord when video complete");
            reportWatchRecord(true);
        }
        if (PlayerState.isPlayingRange(event.getPlayerState())) {
            TvLog.info("onUpdatePlayerStateEvent", "updateWatchRecord when video start play");
            reportWatchRecord(false);
        }
    }

    @Subscribe
    public void onVideoTickEvent(VideoTickEvent event) {
        // 每30秒上报一次
        if (elapsedMs < 30 * DateUtils.SECOND_IN_MILLIS) {
            elapsedMs += DateUtils.SECOND_IN_MILLIS;
        }
        if (elapsedMs == 30 * DateUtils.SECOND_IN_MILLIS) {
            reportWatchRecord(false);
            elapsedMs = 0;
        }
    }

    @Override
    public void pause() {
        if (player == null) {
            return;
        }
        player.pause();
    }

    @Override
    public void release() {
        // Reports first, while the player and its data are still reachable; once player is null,
        // reportWatchRecord returns immediately.
        reportWatchRecord(true);
        if (player != null) {
            player.unregisterEventBus(this);
            player.release();
            // Clearing the field turns the guarded methods into no-ops and makes the back
            // interceptor stop consuming presses.
            player = null;
        }
        // Removes the interceptor so the activity no longer routes back presses here.
        if (fragment != null && fragment.getActivity() instanceof CommonActivity) {
            ((CommonActivity) fragment.getActivity()).setBackPressInterceptor(null);
        }
    }

    @Override
    public void resume() {
        if (player == null) {
            return;
        }
        player.resume();
    }
}
