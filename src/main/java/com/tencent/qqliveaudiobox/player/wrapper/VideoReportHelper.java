/*
 * Binds and unbinds a media player object to VideoReport's video reporting, building the video
 * entity and custom parameters from VideoInfo2. The pay type and play type are mapped to report
 * codes by two private helpers.
 */
package com.tencent.qqliveaudiobox.player.wrapper;

import android.view.View;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.dtreport.video.data.VideoEntity;
import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.smartscreen.video.api.KTPreAuthResult;
import com.tencent.smartscreen.video.report.KTReportHelper;

import java.util.HashMap;

/**
 * 视频播放信息上报
 */
public class VideoReportHelper {

    /**
     * A null videoInfo still binds, with duration 0, an empty content id, empty vid and cid, play
     * source "0", pay status "0" and pay type "9". The duration is cast to int for the entity.
     */
    public static void bindVideoPlayerInfo(Object ktMediaPlayer, VideoInfo2 videoInfo, Object page, View videoView, boolean isFullScreen) {
        HashMap<String, Object> customParams = new HashMap<>();
        long duration = 0L;
        String album_id = "";

        if (videoInfo != null) {
            duration = videoInfo.getDuration();
            // The content id joins lid, cid and vid with underscores: lid "L1", cid "C1", vid "V1"
            // gives "L1_C1_V1".
            album_id = videoInfo.getLid() + "_" + videoInfo.getCid() + "_" + videoInfo.getVid();
        }

        customParams.put("fml_vid", videoInfo != null ? videoInfo.getVid() : "");
        customParams.put("fml_cid", videoInfo != null ? videoInfo.getCid() : "");
        customParams.put("play_source", videoInfo != null ? String.valueOf(getPlaySourceCode(videoInfo)) : "0");
        customParams.put("play_vid", videoInfo != null ? videoInfo.getVid() : "");
        // Full screen reports box type "2" and small-window playback "0"; the action position is
        // always "jump".
        customParams.put("playbox_type", isFullScreen ? "2" : "0");
        customParams.put("action_pos", "jump");
        customParams.put("vodf", videoInfo != null && videoInfo.getCurrentDefinition() != null ? String.valueOf(videoInfo.getCurrentDefinition().getVodf()) : "");
        // Pay status is the pre-auth result's status code, or "0" when the result or its status is
        // missing.
        customParams.put("pay_status", videoInfo != null && videoInfo.getPreAuthResult() != null && videoInfo.getPreAuthResult().payStatus != null ? String.valueOf(videoInfo.getPreAuthResult().payStatus.code) : "0");
        customParams.put("pay_type", getPayTypeCode(videoInfo));
        VideoReport.bindVideoPlayerInfo(ktMediaPlayer, new VideoEntity.Builder()
                .setContentId(album_id)
                .setPage(page)
                .setContentType(2)
                .setVideoDuration((int) duration)
                .setVideoView(videoView)
                .addCustomParams(KTReportHelper.buildUserParams())
                .addCustomParams(customParams)
                .ignoreReport(false)
                .bizReady(true)
                .build());
    }

    /**
     * payType key 0:免费视频 1：非会员 2：会员 9：其他
     */
    private static String getPayTypeCode(VideoInfo2 videoInfo) {
        if (videoInfo == null) {
            return "9";
        }
        if (videoInfo.getPreAuthResult() != null && videoInfo.getPreAuthResult().payStatus != null && videoInfo.getPreAuthResult().payStatus.equals(KTPreAuthResult.KTPayStatus.FREE)) {
            return "0";
        }
        if (videoInfo.isCharged()) {
            return "2";
        }
        return "1";
    }

    /**
     * 将播放类型映射为上报的 play_source
     */
    private static int getPlaySourceCode(VideoInfo2 videoInfo) {
        // Example: play type 2 maps to 1, and play type 1 maps to 3; any type not listed maps to
        // 0.
        switch (videoInfo.getPlayType()) {
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 4;
            case 8:
                return 8;
            case 1:
                return 3;
            case 5:
                return 6;
            default:
                return 0;
        }
    }

    public static void unbindVideoPlayerInfo(Object ktMediaPlayer) {
        VideoReport.unbindVideoPlayerInfo(ktMediaPlayer);
    }
}
