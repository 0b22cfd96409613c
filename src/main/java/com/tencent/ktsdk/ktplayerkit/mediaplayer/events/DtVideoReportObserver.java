/*
 * Feeds player callbacks into one DtVideoReportInfo, which is created from the player at
 * construction and kept for the observer's lifetime, so all reporting state lives in that object.
 * Opening a media player resets the reporter with the new video info, start position and duration.
 * Info events and error return codes are stored on it. Lifecycle and ad callbacks each forward to
 * one reporter method, and the ad and main-video preparations pass their duration along. Seeks are
 * not reported.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.events;

import com.tencent.ktsdk.ktplayerkit.api.player.IKTMediaPlayer;
import com.tencent.ktsdk.ktplayerkit.api.player.data.KTPlayerVideoInfo;
import com.tencent.ktsdk.ktplayerkit.apiinner.player.IPlaybackObserver;
import com.tencent.ktsdk.ktplayerkit.apiinner.player.PlaybackObserverHelper;
import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.DtVideoReportInfo;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;

/**
 * 描述: 视频播放数据的埋点上报.
 */
public final class DtVideoReportObserver implements IPlaybackObserver {

    /**
     * Holds all per-playback report state; this observer keeps no fields of its own beyond it.
     */
    private final DtVideoReportInfo dtVideoReporter;

    public DtVideoReportObserver(final IKTMediaPlayer player) {
        dtVideoReporter = new DtVideoReportInfo(player);
    }

    @Override
    public void onInfo(final int what, final Object extras) {
        // Every info code and payload is handed over unfiltered.
        dtVideoReporter.setExtra(what, extras);
    }

    @Override
    public void onError(final int what, final int extra, final int ret) {
        // Only the third argument, ret, reaches the reporter; the first two are dropped.
        dtVideoReporter.setErrorCode(ret);
    }

    @Override
    public void onStart() {
        dtVideoReporter.onStart();
    }

    @Override
    public void onSeekTo(final int msec) {

    }

    @Override
    public void onSeekComplete() {
    }

    @Override
    public void onPause() {
        dtVideoReporter.onPause();
    }

    @Override
    public void onStop() {
        dtVideoReporter.onStop();
    }

    @Override
    public void onVideoComplete() {
        dtVideoReporter.onCompletion();
    }

    @Override
    public void onNetVideoInfo(final TVKNetVideoInfo videoInfo) {
        dtVideoReporter.applyNetVideoInfo(videoInfo);
    }

    @Override
    public void onPreAdPrepared(final long duration) {
        dtVideoReporter.onPauseAt(duration);
    }

    @Override
    public void onPreAdComplete() {
        // do nothing
    }

    @Override
    public void onMidAdPrepared(final long duration) {
        dtVideoReporter.onStopAt(duration);
    }

    @Override
    public void onMidAdComplete() {
        dtVideoReporter.onMidAdPlayCompleted();
    }

    @Override
    public void onPostAdPrepared(final long duration) {
        dtVideoReporter.onCompletionAt(duration);
    }

    @Override
    public void onPostAdComplete() {
        dtVideoReporter.onErrorState();
    }

    @Override
    public void onVideoPrepared(final long duration) {
        // The main video's prepared duration goes to onStartAt, separate from the ad durations
        // above.
        dtVideoReporter.onStartAt(duration);
    }

    @Override
    public void onOpenMediaPlayer(final IKTMediaPlayer player, final KTPlayerVideoInfo videoInfo, final long currentPositionMs, final long duration) {
        // This is the reset point for each new open; values from the previous video are replaced
        // here.
        dtVideoReporter.resetWithVideoInfo(videoInfo, currentPositionMs, duration);
    }

    @Override
    public void onSetPlaySpeed(final float playSpeed) {
        // Speed changes are not recorded by the reporter; they go to the shared helper, with this
        // observer passed along.
        PlaybackObserverHelper.notifySetPlaySpeed(DtVideoReportObserver.this, playSpeed);
    }
}
