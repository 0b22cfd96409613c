/*
 * Marks the span in which an ad plays for the video report. Entering stores the ad player's
 * current position as the span's starting offset and sends a start report built with 1. Leaving
 * works out how far the ad got and sends an end report. Player events received here move the owner
 * from its current state to another one through switchState. onEnter and onLeave get the
 * neighbouring state as from and share the owner's reportInfo fields.
 */
package com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.state;

import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.DtVideoReportInfo;
import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.DtVideoReporter;
import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.DtVideoReportUtils;

/**
 * pre ad开始状态，主要用于开启上报pre ad的上报流程;
 */
public final class DtPlayerStateAdStart extends DtPlayerState {
    public DtPlayerStateAdStart() {
        tag = "KTPlayer-Report[DtPlayerStatePreAdPlaying]";
    }

    @Override
    public void onEnter(DtPlayerState from) {
        super.onEnter(from);
        DtVideoReportInfo reportInfo = this.owner.reportInfo;
        // The ad position at entry is kept so onLeave can subtract it and report only the time
        // played during this span.
        reportInfo.preAdDuration = reportInfo.player.getAdCurrentPosition();
        DtVideoReporter.reportVideoStart(this.owner.reportInfo.buildReport(1));
    }

    @Override
    public void onStart() {
        // reportType 0 is reset to -1 before the switch to the video playing state, so one request
        // causes one hand-off; any other value keeps the base behaviour.
        if (owner.reportInfo.reportType == 0) {
            owner.reportInfo.reportType = -1;
            owner.switchState(owner.getCurrentState(), owner.videoPlayingState);
        } else {
            super.onStart();
        }
    }

    @Override
    public void onPause() {
        owner.switchState(owner.getCurrentState(), owner.idleState);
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
        return 2;
    }

    @Override
    public void onLeave(DtPlayerState from) {
        super.onLeave(from);
        // The play type comes from the constant pair (1, 6) and the state code of from. It decides
        // whether the end position is read from the ad player or taken from pausePosition.
        int playType = DtVideoReportUtils.toReportCode(1, 6, from.getStateCode());
        long currentPosition = owner.reportInfo.player.getAdCurrentPosition();
        if (DtVideoReportUtils.isMidAdSegment(playType)) {
            currentPosition = owner.reportInfo.pausePosition;
        }
        // The end position is capped at pausePosition. Example: ad position 12000, pausePosition
        // 10000 and preAdDuration 3000 give preAdEndPosition 10000 and preAdPosition 7000. A
        // negative difference is stored as 0.
        if (currentPosition > owner.reportInfo.pausePosition) {
            currentPosition = owner.reportInfo.pausePosition;
        }
        owner.reportInfo.preAdEndPosition = currentPosition;
        currentPosition = currentPosition - owner.reportInfo.preAdDuration;
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        owner.reportInfo.preAdPosition = currentPosition;
        DtVideoReporter.reportVideoEnd(owner.reportInfo.buildAdReport(playType));
        // adFlag and the static lastPageId are changed only after the end report has been sent.
        owner.reportInfo.adFlag = "2";
        DtVideoReportInfo.lastPageId = owner.reportInfo.pageId;
    }
}
