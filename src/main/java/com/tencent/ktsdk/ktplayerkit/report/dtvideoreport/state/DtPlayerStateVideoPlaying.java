/*
 * Tracks main-content playback for the video report. Entering stores the player's current position
 * and sends a start report built with 0. onStart can hand off to the mid-ad or post-ad state when
 * reportType is 2 or 3. Leaving computes the end position and the time played during this span,
 * then sends an end report. The played-time delta relies on mainPosition holding the played time
 * recorded at the previous leave.
 */
package com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.state;

import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.DtVideoReportInfo;
import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.DtVideoReporter;
import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.DtVideoReportUtils;

/**
 * 正常播放状态;
 */
public final class DtPlayerStateVideoPlaying extends DtPlayerState {
    public DtPlayerStateVideoPlaying() {
        tag = "KTPlayer-Report[DtPlayerStateVideoPlaying]";
    }

    @Override
    public void onEnter(DtPlayerState from) {
        super.onEnter(from);
        DtVideoReportInfo reportInfo = this.owner.reportInfo;
        reportInfo.mainDuration = reportInfo.player.getCurrentPosition();
        DtVideoReporter.reportVideoStart(owner.reportInfo.buildReport(0));
    }

    @Override
    public void onStart() {
        // reportType 2 and 3 are reset to -1, and adFlag is set to "1", before the switch, so each
        // request hands off once.
        if (owner.reportInfo.reportType == 2) {
            owner.reportInfo.reportType = -1;
            owner.reportInfo.adFlag = "1";
            owner.switchState(owner.getCurrentState(), owner.midAdPlayingState);
        } else if (owner.reportInfo.reportType == 3) {
            owner.reportInfo.reportType = -1;
            owner.reportInfo.adFlag = "1";
            owner.switchState(owner.getCurrentState(), owner.postAdPlayingState);
        } else {
            super.onStart();
        }
    }

    @Override
    public void onPause() {
        owner.switchState(owner.getCurrentState(), owner.videoStopState);
    }

    @Override
    public void onStop() {
        owner.switchState(owner.getCurrentState(), owner.initState);
    }

    @Override
    public void onCompletion() {
        owner.switchState(owner.getCurrentState(), owner.completeState);
    }

    @Override
    public void onError() {
        owner.switchState(owner.getCurrentState(), owner.errorState);
    }

    @Override
    public int getStateCode() {
        return 0;
    }

    @Override
    public void onLeave(DtPlayerState from) {
        super.onLeave(from);
        // The report code comes from the pair (0, 2) and the state code of from. A value of 3
        // keeps the mainEndPosition stored earlier instead of reading a new one.
        int reportType = DtVideoReportUtils.toReportCode(0, 2, from.getStateCode());
        long currentPosition;
        if (reportType == 3) {
            currentPosition = this.owner.reportInfo.mainEndPosition;
        } else if (4 != from.getStateCode() && DtVideoReportUtils.isMidAdSegment(reportType)) {
            currentPosition = this.owner.reportInfo.startPosition - owner.reportInfo.playEndTime;
            if (currentPosition < 0) {
                currentPosition = 0;
            }
        } else {
            currentPosition = this.owner.reportInfo.player.getCurrentPosition();
        }
        // The stored end position never exceeds startPosition.
        owner.reportInfo.mainEndPosition = currentPosition > owner.reportInfo.startPosition ? owner.reportInfo.startPosition : currentPosition;
        long playedTime = owner.reportInfo.player.getPlayedTime();
        // mainPosition still holds the played time from the last leave, so the delta is the time
        // played since then. Example: played time 90000 and previous 60000 report 30000. After the
        // report it is set back to the absolute played time.
        long playedDelta = playedTime - owner.reportInfo.mainPosition;
        owner.reportInfo.mainPosition = playedDelta >= 0 ? playedDelta : 0;
        DtVideoReporter.reportVideoEnd(owner.reportInfo.buildAdReport(reportType));
        owner.reportInfo.videoFlag = "2";
        DtVideoReportInfo.lastPageId = owner.reportInfo.pageId;
        owner.reportInfo.mainPosition = playedTime;
    }
}
