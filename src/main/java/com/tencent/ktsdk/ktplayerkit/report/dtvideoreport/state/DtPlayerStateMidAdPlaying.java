/*
 * Mid-ad playing state, code 4, that sends a start report on entry and, on every exit, an end
 * report with the ad's end position and play duration.
 */
package com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.state;

import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.DtVideoReportInfo;
import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.DtVideoReportUtils;
import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.DtVideoReporter;

public final class DtPlayerStateMidAdPlaying extends DtPlayerState {

    public DtPlayerStateMidAdPlaying() {
        tag = "KTPlayer-Report[DtPlayerStateMidAdPlaying]";
    }

    @Override
    public void onEnter(final DtPlayerState lastState) {
        super.onEnter(lastState);

        final DtVideoReportInfo reportInfo = owner.reportInfo;
        reportInfo.midAdStartPosition = reportInfo.player.getAdCurrentPosition();
        // Type 2 is an ad report, so it carries adFlag and an empty mainVid.
        DtVideoReporter.reportVideoStart(reportInfo.buildReport(2));
    }

    @Override
    public void onLeave(final DtPlayerState nextState) {
        super.onLeave(nextState);

        // Leaving for init gives 9, complete gives 10, error gives 11 and code 1 gives 8. The
        // pause state's code 5 matches nothing, so it keeps offset 10.
        final int reportCode = DtVideoReportUtils.toReportCode(2, 10,  nextState.getStateCode());

        long adPosition = owner.reportInfo.player.getAdCurrentPosition();
        // For code 10, the recorded stopPosition replaces the player's position.
        if (DtVideoReportUtils.isMidAdSegment(reportCode)) {
            adPosition = owner.reportInfo.stopPosition;
        }

        final DtVideoReportInfo reportInfo = owner.reportInfo;
        // The end is the smaller value. For example, start 3000, ad position 8000 and stopPosition
        // 6000 give end 6000 and duration 3000; a stopPosition of 0 gives end 0.
        reportInfo.midAdEndPosition = (adPosition > reportInfo.stopPosition) ?
                reportInfo.stopPosition : adPosition;

        reportInfo.midAdPosition = reportInfo.midAdEndPosition - reportInfo.midAdStartPosition;
        if (0 > reportInfo.midAdPosition) {
            reportInfo.midAdPosition = 0;
        }

        DtVideoReporter.reportVideoEnd(reportInfo.buildAdReport(reportCode));

        // Later ad reports carry playFlag "2" until the init state's onStart or resetWithVideoInfo
        // sets "1" again.
        reportInfo.adFlag = "2";
        DtVideoReportInfo.lastPageId = reportInfo.pageId;
    }

    @Override
    public void onPause() {
        owner.switchState(owner.getCurrentState(), owner.midAdPauseState);
    }

    @Override
    public void onStop() {
        owner.switchState(owner.getCurrentState(), owner.initState);
    }

    @Override
    public void onMidAdPlayCompleted() {
        owner.switchState(owner.getCurrentState(), owner.videoPlayingState);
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
        return 4;
    }

}
