/*
 * Reports core player retries to TechReporter. Per-open state covers the video info, the flow id
 * from info 50, the definition and audio track from onNetVideoInfo, and a retry counter. Each
 * retry event increments the counter and sends a report. Map-carried retries (40) use policy 200
 * and Long-carried codes (29) use policy 100. A later onError after at least one retry sends a
 * closing report with policy -1. onOpenMediaPlayer resets all of this state, so counts and ids
 * never span two opens.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.events;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.ktsdk.ktplayerkit.apiinner.player.IPlaybackObserver;
import com.tencent.ktsdk.ktplayerkit.apiinner.player.PlaybackObserverHelper;
import com.tencent.ktsdk.ktplayerkit.report.techreport.TechReportInfo;
import com.tencent.ktsdk.ktplayerkit.report.techreport.TechReporter;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

import java.util.Map;

/**
 * 描述: 用于播放器内核重试数据的上报
 */
public final class PlayerRetryObserver implements IPlaybackObserver {

    /**
     * Set only on open. If it is null, fillRetryReport writes empty cid and vid.
     */
    private KTPlayerVideoInfo videoInfo;

    /**
     * Counts retries since the last open. It is incremented before a report is filled, so the
     * first report carries 1.
     */
    private int retryCount;

    private String flowId;

    private String audioTrack;

    private String definition;

    /**
     * A missing key or a non-String value yields an empty string.
     */
    private static String getMapString(final Map paramsMap, final String key) {
        final Object value = paramsMap.get(key);
        return (value instanceof String) ? (String) value : "";
    }

    @Override
    public void onInfo(final int what, final Object obj) {
        TechReportInfo report;
        switch (what) {
            // flow id
            case 50:

                // String.valueOf turns a null payload into the text "null".
                flowId = String.valueOf(obj);
                break;
            // retry info carried in a map
            case 40:
                // Example: two 40 events followed by onError send reports with retryCount 1 and 2,
                // then a final one with 2 and policy -1.
                retryCount++;
                report = new TechReportInfo();

                fillRetryReport(report);

                report.policy = 200;
                // If the payload is not a Map, the error and track fields are not set by this
                // observer.
                if (obj instanceof Map) {

                    final Map paramsmap = (Map) obj;
                    report.errorCode = getMapString(paramsmap, "errorCode");
                    report.errorModel = getMapString(paramsmap, "errorModel");
                    // The definition and track here come from the payload, not from the cached
                    // fields.
                    report.definition = getMapString(paramsmap, "curDef");
                    report.audioTrack = getMapString(paramsmap, "curAudioTrack");

                }

                reportRetry(report);
                break;
            // retry with error code carried as a Long
            case 29:
                retryCount++;

                report = new TechReportInfo();
                fillRetryReport(report);
                report.policy = 100;

                // Only a Long payload fills the fields. It uses the definition and track cached by
                // the last onNetVideoInfo.
                if (obj instanceof Long) {
                    report.errorCode = String.valueOf(obj);
                    report.errorModel = "";
                    report.definition = definition;
                    report.audioTrack = audioTrack;
                }

                reportRetry(report);

                break;
        }
    }

    @Override
    public void onError(final int category, final int errorCode, final int extraInfo) {
        // Errors with no retry since the last open send nothing.
        if (retryCount > 0) {

            final TechReportInfo report = new TechReportInfo();
            fillRetryReport(report);
            report.policy = -1;
            report.errorCode = "";
            report.errorModel = "";
            report.definition = definition;
            report.audioTrack = audioTrack;

            reportRetry(report);
        }
    }

    @Override
    public void onMidAdPrepared(final long duration) {
        // do nothing
    }

    @Override
    public void onMidAdComplete() {
        // do nothing
    }

    @Override
    public void onPostAdPrepared(final long duration) {
        // do nothing
    }

    @Override
    public void onPostAdComplete() {
        // do nothing
    }

    @Override
    public void onVideoPrepared(final long duration) {
        // do nothing
    }

    @Override
    public void onNetVideoInfo(final TVKNetVideoInfo videoInfo) {
        // A null info keeps the previously cached definition and track.
        if (videoInfo == null) {
            return;
        }
        final TVKNetVideoInfo.AudioTrackInfo audioTrack = videoInfo.getCurAudioTrack();
        final TVKNetVideoInfo.DefnInfo definition = videoInfo.getCurDefinition();
        // A missing track or definition is stored as an empty string, not null.
        this.audioTrack = (audioTrack == null) ? "" : audioTrack.getAudioTrack();
        this.definition = (definition == null) ? "" : definition.getDefn();
    }

    @Override
    public void onPreAdPrepared(final long duration) {
        // do nothing
    }

    @Override
    public void onPreAdComplete() {
        // do nothing
    }

    @Override
    public void onStart() {
        // do nothing
    }

    @Override
    public void onSeekTo(final int msec) {
        // do nothing
    }

    @Override
    public void onSeekComplete() {
        // do nothing
    }

    @Override
    public void onPause() {
        // do nothing
    }

    @Override
    public void onStop() {
        // do nothing
    }

    @Override
    public void onVideoComplete() {
        // do nothing
    }

    @Override
    public void onOpenMediaPlayer(final IKTMediaPlayer player, final KTPlayerVideoInfo videoInfo, final long currentPositionMs, final long duration) {
        // Resets every per-open field. Retry events that come before the first open report with
        // null flow id and tracks.
        this.videoInfo = videoInfo;
        flowId = "";
        retryCount = 0;
        definition = "";
        audioTrack = "";
    }

    private void fillRetryReport(final TechReportInfo report) {
        report.retryCount = retryCount;
        report.cid = (videoInfo == null) ? "" : videoInfo.getCid();
        report.vid = (videoInfo == null) ? "" : videoInfo.getVid();
        report.flowId = flowId;
    }

    /**
     * The report is sent first and logged afterwards.
     */
    private static void reportRetry(final TechReportInfo report) {
        TechReporter.reportRetryError(report);
        KTPlayerLog.info("KTPlayer-Report[PlayerRetryReporter]", "report player retry : "
                + "flowId = " + report.flowId + " ; retryCount = " + report.retryCount
                + " ; policy = " + report.policy);
    }

    @Override
    public void onSetPlaySpeed(final float playSpeed) {
        PlaybackObserverHelper.notifySetPlaySpeed(PlayerRetryObserver.this, playSpeed);
    }
}
