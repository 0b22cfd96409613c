/*
 * Times the stages of opening a video and sends them as one custom report event. All methods share
 * one static ReportData: startTrace clears it and stamps startTime, and each record method stores
 * the milliseconds elapsed since that stamp. Record calls made while startTime is not positive are
 * ignored. reportOpenSpeed is the final step: it times the first render, sends every collected
 * field and clears the data again.
 */
package com.tencent.qqliveaudiobox.player.report;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqliveaudiobox.player.meta.VideoInfo2;
import com.tencent.smartscreen.video.report.KTReportHelper;

import java.util.HashMap;
import java.util.Map;

public class ReportTimer {
    /**
     * A single shared record, so only one trace can run at a time; calling startTrace again
     * discards the one in progress.
     */
    private static final ReportData stats = new ReportData();

    private static String emptyIfBlank(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    public static void recordActivityCreate() {
        // Skips recording when no trace has been started.
        if (stats.startTime <= 0) {
            return;
        }
        // elapsedRealtime is monotonic, so wall-clock changes don't distort the timing; e.g. a
        // start at 10000 and a call at 10350 store 350.
        stats.activityCreateTime = SystemClock.elapsedRealtime() - stats.startTime;
    }

    public static void recordDetailRequest() {
        if (stats.startTime <= 0) {
            return;
        }
        stats.detailReqTime = SystemClock.elapsedRealtime() - stats.startTime;
    }

    public static void recordDetailResponse() {
        if (stats.startTime <= 0) {
            return;
        }
        stats.detailRspTime = SystemClock.elapsedRealtime() - stats.startTime;
    }

    public static void startTrace() {
        // Resets before stamping so values from an earlier trace can't leak into this one.
        resetStats();
        stats.startTime = SystemClock.elapsedRealtime();
    }

    public static void recordPlayInfo(VideoInfo2 videoInfo) {
        if (videoInfo == null || stats.startTime <= 0) {
            return;
        }
        stats.isLive = videoInfo.isLive();
        // Live streams report the banner and cover URLs as pid and sid, and on-demand videos
        // report cid and vid; the fields of the other kind keep their reset values.
        if (stats.isLive) {
            stats.pid = videoInfo.getBannerUrl();
            stats.sid = videoInfo.getCoverUrl();
        } else {
            stats.cid = videoInfo.getCid();
            stats.vid = videoInfo.getVid();
        }
        stats.def = videoInfo.getCurrentDefinition().getKey();
        stats.fromPage = videoInfo.getEpisodeId();
        stats.quickStart = videoInfo.hasFullEpisodeTitle();
        stats.videoOpen = SystemClock.elapsedRealtime() - stats.startTime;
    }

    public static void recordVideoPrepared() {
        if (stats.startTime <= 0) {
            return;
        }
        stats.videoPrepared = SystemClock.elapsedRealtime() - stats.startTime;
    }

    public static void recordVideoPreparing() {
        if (stats.startTime <= 0) {
            return;
        }
        stats.videoPreparing = SystemClock.elapsedRealtime() - stats.startTime;
    }

    public static void reportOpenSpeed() {
        if (stats.startTime <= 0) {
            return;
        }
        // First render is the last stage, timed at the moment of this call.
        stats.videoFirstRender = SystemClock.elapsedRealtime() - stats.startTime;
        Map<String, String> params = new HashMap<>();
        // emptyIfBlank turns null or empty strings into "", so the map never holds nulls.
        params.put("cid", emptyIfBlank(stats.cid));
        params.put("vid", emptyIfBlank(stats.vid));
        params.put("pid", emptyIfBlank(stats.pid));
        params.put("sid", emptyIfBlank(stats.sid));
        params.put("def", emptyIfBlank(stats.def));
        params.put("from_page", emptyIfBlank(stats.fromPage));
        params.put("is_live", String.valueOf(stats.isLive));
        params.put("quick_start", stats.quickStart ? "1" : "0");

        // Every time is an offset from startTrace, not from the previous stage; e.g.
        // detail_req_time 120 and detail_rsp_time 480 mean the response came 360 ms after the
        // request.
        params.put("activity_create_time", String.valueOf(stats.activityCreateTime));
        params.put("detail_req_time", String.valueOf(stats.detailReqTime));
        params.put("detail_rsp_time", String.valueOf(stats.detailRspTime));
        params.put("video_open", String.valueOf(stats.videoOpen));
        params.put("video_preparing", String.valueOf(stats.videoPreparing));
        params.put("video_prepared", String.valueOf(stats.videoPrepared));
        params.put("video_first_render", String.valueOf(stats.videoFirstRender));
        //自定义上报
        params.put("sub_event_type", "open_video_speed");
        KTReportHelper.reportCustomEvent(null, "ott_tech_property", params);
        // Clears the data so the next trace starts fresh.
        resetStats();
    }

    public static void resetStats() {
        stats.reset();
    }
}
