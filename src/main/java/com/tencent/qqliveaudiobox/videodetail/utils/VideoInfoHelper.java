/*
 * Fills a VideoInfo2 player record from the current video held by a VideoDetailDataCenter.
 * createPlayerMeta and createVideoInfo each build a new record, and updateVideoInfo refreshes an
 * existing one in place. createVideoInfo and updateVideoInfo also post title, plot and
 * audio-poster events on the player's event bus and can write a resolved title back into the data
 * center. The shared skipStartVideoConfig flag decides whether start and end positions come from
 * saved progress or are forced to zero. createPlayPendingIntent is separate: it wraps a launch of
 * the detail screen for one cid/vid pair.
 */
package com.tencent.qqliveaudiobox.videodetail.utils;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.qqlive.modules.baseinjector.ContextProvider;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.kv.config.BooleanKvConfig;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdateAudioPlayerEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdatePlotIntroductionEvent;
import com.tencent.qqliveaudiobox.player.common.event.player_events.UpdateTitleEvent;
import com.tencent.qqliveaudiobox.player.hierarchy.meta.VideoPayType;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.qqliveaudiobox.player.utils.PlayerUtils;
import com.tencent.qqliveaudiobox.videodetail.DetailStrings;
import com.tencent.qqliveaudiobox.videodetail.data.VideoDetailDataCenter;
import com.tencent.qqlivetv.dataparse.bean.VideoData;
import com.tencent.qqliveaudiobox.videodetail.data.VideoPlayInfo;
import com.tencent.qqliveaudiobox.videodetail.player.HostPlayerManager;
import com.tencent.qqliveaudiobox.videodetail.view.VideoDetailActivity;
import com.tencent.qqlivetv.dataparse.bean.home.Items;
import com.tencent.smartscreen.video.api.VideoServiceLocator;
import com.tencent.smartscreen.video.api.KTHistoryInfo;

public final class VideoInfoHelper {
    /**
     * Key-value boolean flag, default true, read on every build. When it is false,
     * createPlayerMeta starts at 0 and createVideoInfo sets both start and end to 0. When it is
     * true, those positions come from saved progress or from head and tail times.
     */
    protected static BooleanKvConfig skipStartVideoConfig = new BooleanKvConfig("key_skip_start_video", Boolean.TRUE);

    /**
     * Builds a fresh record by copying fields from dataCenter.getCurrentVideo(), so the current
     * video must be set before the call. Unlike createVideoInfo, it does not resolve a missing
     * title, post events or carry over settings from a running player.
     */
    public static VideoInfo2 createPlayerMeta(VideoDetailDataCenter dataCenter) {
        VideoInfo2 videoInfo = new VideoInfo2();
        videoInfo.setVid(dataCenter.getCurrentVideo().getVid());
        videoInfo.setCid(dataCenter.getCurrentVideo().getCid());
        videoInfo.setLid(dataCenter.getCurrentVideo().getLid());
        videoInfo.setPid(dataCenter.getCurrentVideo().getPid());
        videoInfo.setPayStatus(dataCenter.getCurrentVideo().getPayStatus());
        videoInfo.setCoverUrl(dataCenter.getCurrentVideo().getPicUrl());
        videoInfo.setBannerUrl(dataCenter.getCurrentVideo().getHighPicUrl());
        videoInfo.setPosterUrl(dataCenter.getCurrentVideo().getPicUrl());
        videoInfo.setLanguage(dataCenter.getCurrentVideo().getLanguage());
        // A deep-link video reports the fixed source "external" whatever its source tag is. Any
        // other video reports its own source tag.
        videoInfo.setSource(dataCenter.getCurrentVideo().isFromDeepLink() ? "external" : dataCenter.getCurrentVideo().getSourceTag());
        videoInfo.setReportKey(dataCenter.getReportKey());
        videoInfo.setReportParams(dataCenter.getReportParams());
        videoInfo.setTitle(dataCenter.getCurrentVideo().getVideoTitle());
        VideoPlayInfo playInfo = dataCenter.getCurrentVideo();
        videoInfo.setDefinition(playInfo.getDefinition());
        videoInfo.setDuration(dataCenter.getCurrentVideo().getDuration());
        videoInfo.setCategory(dataCenter.getCurrentVideo().getCategory());
        videoInfo.setPlayCount(dataCenter.getCurrentVideo().getPlayCount());
        videoInfo.setFromHistory(playInfo.isFromHistory());
        videoInfo.setDescription(playInfo.getDescription());
        videoInfo.setAutoPlay(dataCenter.isAutoPlay());
        // With the flag on, playback resumes from the current video's last play position. With it
        // off, playback always starts from the beginning.
        if (skipStartVideoConfig.get()) {
            videoInfo.setStartPosition(playInfo.getLastPlayPosition());
        } else {
            videoInfo.setStartPosition(0L);
        }
        // A play key is built only for non-clip videos, so clips keep VideoInfo2's default. The
        // key mixes the current video's source tag and definition with the data center's own cid
        // and vid.
        if (!dataCenter.getCurrentVideo().isVideoClip()) {
            videoInfo.setPlayKey(PlayerUtils.buildPlayKey(dataCenter.getCurrentVideo().getSourceTag(), dataCenter.getCid(), dataCenter.getVid(), dataCenter.getCurrentVideo().getDefinition()));
        }
        // Clips are typed 1 and everything else 2. The same mapping is used in createVideoInfo.
        videoInfo.setVideoType(dataCenter.getCurrentVideo().isVideoClip() ? 1 : 2);
        return videoInfo;
    }

    /**
     * Builds a full record for playback. It also posts an UpdateTitleEvent when a title is found
     * and copies user-facing settings from the player's current data. The title step uses
     * playerManager.getPlayerContext() without a null check, so a player context is expected
     * whenever a title resolves.
     */
    public static VideoInfo2 createVideoInfo(VideoDetailDataCenter dataCenter, HostPlayerManager playerManager) {
        VideoInfo2 videoInfo = new VideoInfo2();
        VideoPlayInfo playInfo = dataCenter.getCurrentVideo();
        videoInfo.setVid(playInfo.getVid());
        videoInfo.setCid(playInfo.getCid());
        videoInfo.setLid(playInfo.getLid());
        videoInfo.setPid(dataCenter.getCurrentVideo().getPid());
        videoInfo.setPayStatus(dataCenter.getCurrentVideo().getPayStatus());
        videoInfo.setCoverUrl(dataCenter.getCurrentVideo().getPicUrl());
        videoInfo.setBannerUrl(dataCenter.getCurrentVideo().getHighPicUrl());
        videoInfo.setPosterUrl(dataCenter.getCurrentVideo().getPicUrl());
        videoInfo.setSource(dataCenter.getCurrentVideo().isFromDeepLink() ? "external" : dataCenter.getCurrentVideo().getSourceTag());
        videoInfo.setReportKey(dataCenter.getReportKey());
        videoInfo.setReportParams(dataCenter.getReportParams());
        videoInfo.setAutoPlay(dataCenter.isAutoPlay());
        // Title lookup takes the current video's title if it is non-empty. Otherwise it looks up
        // the VideoData for the same vid. A title found there is also written back into the
        // current video, so a later build takes the first branch. If both are empty, the title
        // stays unset and no event is posted.
        if (!TextUtils.isEmpty(dataCenter.getCurrentVideo().getVideoTitle())) {
            videoInfo.setTitle(dataCenter.getCurrentVideo().getVideoTitle());
            playerManager.getPlayerContext().getEventBus().post(new UpdateTitleEvent(videoInfo.getTitle()));
        } else {
            if (dataCenter.findVideo(videoInfo.getVid()) != null && !TextUtils.isEmpty(dataCenter.findVideo(videoInfo.getVid()).getTitle())) {
                videoInfo.setTitle(dataCenter.findVideo(videoInfo.getVid()).getTitle());
                dataCenter.getCurrentVideo().setVideoTitle(videoInfo.getTitle());
                playerManager.getPlayerContext().getEventBus().post(new UpdateTitleEvent(videoInfo.getTitle()));
            }
        }
        videoInfo.setCoverTitle(dataCenter.getCurrentVideo().getCoverTitle());
        // The log tag says updateQuickVideoInfo although this runs in createVideoInfo. It matches
        // the message logged by updateVideoInfo.
        TvLog.info("VideoInfoHelper", "updateQuickVideoInfo:videoTitle" + "=" + videoInfo.getTitle() + "coverTitle=" + videoInfo.getCoverTitle());

        TvLog.info("VideoInfoHelper", "createVideoInfo:videoTitle" + videoInfo.getTitle());

        videoInfo.setVideoType(dataCenter.getCurrentVideo().isVideoClip() ? 1 : 2);
        videoInfo.setDefinition(playInfo.getDefinition());
        videoInfo.setDuration(playInfo.getDuration());
        videoInfo.setCategory(dataCenter.getCurrentVideo().getCategory());
        videoInfo.setPlayCount(dataCenter.getCurrentVideo().getPlayCount());
        videoInfo.setDescription(dataCenter.getCurrentVideo().getDescription());
        videoInfo.setCoverDetail(dataCenter.getCoverDetail());
        videoInfo.setLanmuDetail(dataCenter.getLanmuDetail());
        videoInfo.setHasSubscribed(dataCenter.isRestricted());
        videoInfo.setLastVideo(dataCenter.getCurrentVideo().isLastVideo());
        // The lookup uses the data center's vid, not the current video's. When it finds nothing,
        // pay type, fromHistory and both positions are left at VideoInfo2's defaults.
        VideoData vidInfo = dataCenter.findVideo(dataCenter.getVid());
        if (vidInfo != null) {
            videoInfo.setPayType(VideoPayType.fromCode(vidInfo.getPayStatus()));
            // fromHistory starts from the current video's flag. It is forced to true below when a
            // matching history record is used for the start position.
            videoInfo.setFromHistory(dataCenter.getCurrentVideo().isFromHistory());
            if (skipStartVideoConfig.get()) {
                // History is looked up by cid. It counts only if the stored video id equals this
                // vid and history restore is enabled in AppConfig. A stored position of 90, for
                // example, becomes a start of 90000. Otherwise playback starts at the video's head
                // time.
                KTHistoryInfo info = VideoServiceLocator.getInstance().getHistoryByCid(videoInfo.getCid());
                if (info != null && TextUtils.equals(info.videoId, videoInfo.getVid()) && AppConfig.getInstance().isRestoreHistoryEnabled()) {
                    videoInfo.setStartPosition(info.historyPosition * 1000L);
                    videoInfo.setFromHistory(true);
                } else {
                    videoInfo.setStartPosition(vidInfo.getHeadTime());
                }
                // The tail time is set as the end position whether or not history supplied the
                // start.
                videoInfo.setEndPosition(vidInfo.getTailTime());
            } else {
                videoInfo.setStartPosition(0L);
                videoInfo.setEndPosition(0L);
            }
        }
        // A preloaded video is attached by vid and cid only. Its skip-start and skip-end values
        // are copied only in updateVideoInfo.
        if (dataCenter.getPreloadVideo() != null) {
            videoInfo.setHasAttachedVideo(true);
            videoInfo.setAttachedVid(dataCenter.getPreloadVideo().getVid());
            videoInfo.setAttachedCid(dataCenter.getPreloadVideo().getCid());
        }
        // Episode mode needs more than one entry in the video list and a non-empty data-center
        // cid. A one-item list, or a null list, leaves the episode string and mode unset.
        boolean multiEpisodes = dataCenter.getVideoList() != null && dataCenter.getVideoList().size() > 1;
        boolean hasCid = !TextUtils.isEmpty(dataCenter.getCid());
        if (multiEpisodes && hasCid) {
            videoInfo.setEpisodeStr(ContextProvider.get().getResources().getString(DetailStrings.episodeStr));
            videoInfo.setEpisodeMode(1);
        }
        // Unlike the title step above, this block checks for a null context and null player data
        // and skips the copy if either is missing.
        if (playerManager.getPlayerContext() != null && playerManager.getPlayerContext().getPlayerData() != null) {
            // Carry the running player's settings over to the new video
            VideoInfo2 playerMeta = playerManager.getPlayerContext().getPlayerData();
            videoInfo.setCurrentDefinition(playerMeta.getCurrentDefinition());
            videoInfo.setAudioTrack(playerMeta.getAudioTrack());
            videoInfo.setSubtitle(playerMeta.getSubtitle());
            videoInfo.setPlaySpeed(playerMeta.getPlaySpeed());
            videoInfo.setAspectRatio(playerMeta.getAspectRatio());
            videoInfo.setLoopMode(playerMeta.getLoopMode());
        }
        return videoInfo;
    }

    /**
     * Launches the detail activity with cid, vid and the string flag isAutoPlay="1". NEW_TASK is
     * needed to start an activity from a context that may not be an activity. Every call uses
     * request code 0 and the same component, so Android treats the PendingIntents as equal.
     * FLAG_UPDATE_CURRENT then replaces the extras of the earlier one with this item's cid and
     * vid.
     */
    public static PendingIntent createPlayPendingIntent(Items items) {
        ComponentName componentName = new ComponentName(ContextProvider.get(), VideoDetailActivity.class);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cid", items.getCid());
        intent.putExtra("vid", items.getVid());
        intent.putExtra("isAutoPlay", "1");
        return PendingIntent.getActivity(ContextProvider.get(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Refreshes an existing record in place for the current video. Source, definition, category,
     * play count, start and end positions, and fromHistory are left as they are. Fields set only
     * on the attached-video path keep older values when no preload video exists.
     */
    public static void updateVideoInfo(VideoInfo2 videoInfo, VideoDetailDataCenter dataCenter, HostPlayerManager playerManager) {
        videoInfo.setVid(dataCenter.getCurrentVideo().getVid());
        videoInfo.setCid(dataCenter.getCurrentVideo().getCid());
        videoInfo.setLid(dataCenter.getCurrentVideo().getLid());
        videoInfo.setPid(dataCenter.getCurrentVideo().getPid());
        videoInfo.setPayStatus(dataCenter.getCurrentVideo().getPayStatus());
        videoInfo.setCoverUrl(dataCenter.getCurrentVideo().getPicUrl());
        videoInfo.setBannerUrl(dataCenter.getCurrentVideo().getHighPicUrl());
        videoInfo.setPosterUrl(dataCenter.getCurrentVideo().getPicUrl());
        videoInfo.setReportKey(dataCenter.getReportKey());
        videoInfo.setReportParams(dataCenter.getReportParams());
        videoInfo.setAutoPlay(dataCenter.isAutoPlay());
        if (!TextUtils.isEmpty(dataCenter.getCurrentVideo().getVideoTitle())) {
            videoInfo.setTitle(dataCenter.getCurrentVideo().getVideoTitle());
            playerManager.getPlayerContext().getEventBus().post(new UpdateTitleEvent(videoInfo.getTitle()));
        } else if (dataCenter.findVideo(videoInfo.getVid()) != null && !TextUtils.isEmpty(dataCenter.findVideo(videoInfo.getVid()).getTitle())) {
            videoInfo.setTitle(dataCenter.findVideo(videoInfo.getVid()).getTitle());
            dataCenter.getCurrentVideo().setVideoTitle(videoInfo.getTitle());
            playerManager.getPlayerContext().getEventBus().post(new UpdateTitleEvent(videoInfo.getTitle()));
        }
        videoInfo.setCoverTitle(dataCenter.getCurrentVideo().getCoverTitle());
        videoInfo.setCoverDetail(dataCenter.getCoverDetail());
        videoInfo.setLanmuDetail(dataCenter.getLanmuDetail());
        videoInfo.setHasSubscribed(dataCenter.isRestricted());
        videoInfo.setLastVideo(dataCenter.getCurrentVideo().isLastVideo());
        TvLog.info("VideoInfoHelper", "updateQuickVideoInfo:videoTitle" + "=" + videoInfo.getTitle() + "coverTitle=" + videoInfo.getCoverTitle());
        // The plot event type is 1 when a plot introduction exists, even if a summary also exists.
        // It is 2 when only a summary exists. No event is posted when both are null.
        if (videoInfo.getPlotIntroduction() != null || videoInfo.getPlotSummary() != null) {
            int type = 2;
            if (videoInfo.getPlotIntroduction() != null) {
                type = 1;
            }
            playerManager.getPlayerContext().getEventBus().post(new UpdatePlotIntroductionEvent(type));
        }

        // The audio-mode poster is pushed only for a non-empty picture URL. Otherwise the poster
        // already on videoInfo stays as it was.
        if (dataCenter.getCurrentVideo() != null && !TextUtils.isEmpty(dataCenter.getCurrentVideo().getPicUrl())) {
            playerManager.getPlayerContext().getEventBus().post(new UpdateAudioPlayerEvent(dataCenter.getCurrentVideo().getPicUrl(), dataCenter.getCurrentVideo().getTag()));
            videoInfo.setPosterUrl(dataCenter.getCurrentVideo().getPicUrl());
        }

        // Duration comes from the current video. Pay type is updated only when the data center's
        // vid is found, otherwise the earlier pay type remains.
        VideoData playInfo = dataCenter.findVideo(dataCenter.getVid());
        videoInfo.setDuration(dataCenter.getCurrentVideo().getDuration());
        if (playInfo != null) {
            videoInfo.setPayType(VideoPayType.fromCode(playInfo.getPayStatus()));
        }
        if (dataCenter.getPreloadVideo() != null) {
            videoInfo.setHasAttachedVideo(true);
            videoInfo.setAttachedVid(dataCenter.getPreloadVideo().getVid());
            videoInfo.setAttachedCid(dataCenter.getPreloadVideo().getCid());
            // Unlike createVideoInfo, this also carries the preload video's skip start and skip
            // end as the attached start and end positions.
            videoInfo.setAttachedStartPosition(dataCenter.getPreloadVideo().getSkipStart());
            videoInfo.setAttachedEndPosition(dataCenter.getPreloadVideo().getSkipEnd());
        }
        boolean multiEpisodes = dataCenter.getVideoList() != null && dataCenter.getVideoList().size() > 1;
        boolean hasCid = !TextUtils.isEmpty(dataCenter.getCid());
        // Uses the same condition as createVideoInfo, a list longer than one plus a non-empty cid.
        // This path also turns on episode tips. Nothing resets the tips or episode mode when the
        // condition fails, so values from an earlier call persist.
        if (multiEpisodes && hasCid) {
            videoInfo.setShowEpisodeTips(true);
            videoInfo.setEpisodeStr(ContextProvider.get().getResources().getString(DetailStrings.episodeStr));
            videoInfo.setEpisodeMode(1);
        }
    }
}
