/*
 * Forwards video-ad playback callbacks to a VideoAdReporter, with each method calling one fill
 * method and passing its value through unchanged. This lets the reporter record open, prepare,
 * start, timeout, error and close events. A null reporter is accepted at construction and turns
 * every callback into a no-op.
 */
package com.tencent.ads.v2;

import com.tencent.tads.report.VideoAdReporter;
import com.tencent.tads.report.interfaces.IVideoAdReporterCallback;

public class VideoAdReporterCallbackAdapter implements IVideoAdReporterCallback {

    private final VideoAdReporter reporter;

    /**
     * The reporter is final and fixed for the adapter's life, so reporting to a different one
     * needs a new adapter.
     */
    public VideoAdReporterCallbackAdapter(VideoAdReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onVideoAdBeClosed(int value) {
        // Each method checks for null on its own, so an adapter built with a null reporter can be
        // handed out as a callback without failing.
        if(reporter == null) return;
        reporter.fillBeClosed(value);
    }

    @Override
    public void onVideoAdErrorBeforeOpen(int value) {
        if(reporter == null) return;
        reporter.fillErrorBeforeOpen(value);
    }

    @Override
    public void onVideoAdErrorBeforePrepare(int value) {
        if(reporter == null) return;
        reporter.fillErrorBeforeStart(value);
    }

    @Override
    public void onVideoAdErrorBeforeStart(int value) {
        if(reporter == null) return;
        reporter.fillErrorBeforeStartAlt(value);
    }

    @Override
    public void onVideoAdPlayerOpen() {
        if(reporter == null) return;
        reporter.fillPlayerOpen();
    }

    @Override
    public void onVideoAdPlayerPrepareAsync() {
        if(reporter == null) return;
        reporter.fillPlayerPrepareAsync();
    }

    @Override
    public void onVideoAdPlayerStartAd() {
        if(reporter == null) return;
        reporter.fillPlayerStartAd();
    }

    @Override
    public void onVideoAdPrepared() {
        if(reporter == null) return;
        reporter.fillPrepared();
    }

    @Override
    public void onVideoAdTimeOut(int value) {
        if(reporter == null) return;
        reporter.fillTvkTimeout(value);
    }
}
