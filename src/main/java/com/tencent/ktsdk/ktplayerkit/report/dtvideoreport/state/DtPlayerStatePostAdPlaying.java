/*
 * Post-ad playing state, code 6, that sends a start report on entry and, on every exit, an end
 * report with the ad's end position, capped by completePosition, and its play duration.
 */
package com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.state;

import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.DtVideoReportInfo;
import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.DtVideoReportUtils;
import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.DtVideoReporter;

public final class DtPlayerStatePostAdPlaying extends DtPlayerState {

    public DtPlayerStatePostAdPlaying() {
        tag = "KTPlayer-Report[DtPlayerStatePostAdPlaying]";
    }

    @Override
    public void onEnter(final DtPlayerState lastState) {
        super.onEnter(lastState);

        final DtVideoReportInfo reportInfo = owner.reportInfo;
        reportInfo.postAdStartPosition = reportInfo.player.getAdCurrentPosition();
        // Type 3 is an ad report, so it carries adFlag and an empty mainVid.
        DtVideoReporter.reportVideoStart(reportInfo.buildReport(3));
    }

    @Override
    public void onLeave(final DtPlayerState nextState) {
        super.onLeave(nextState);

        // Leaving for init gives 13, complete gives 14, error gives 15 and code 1 gives 12. The
        // pause state's code 7 keeps offset 14.
        final int reportCode = DtVideoReportUtils.toReportCode(3, 14, nextState.getStateCode());

        long adPosition = owner.reportInfo.player.getAdCurrentPosition();
        // For code 14, completePosition replaces the player's position.
        if (DtVideoReportUtils.isMidAdSegment(reportCode)) {
            adPosition = owner.reportInfo.completePosition;
        }

        final DtVideoReportInfo reportInfo = owner.reportInfo;
        // For example, start 1000, ad position 5000 and completePosition 4000 give end 4000 and
        // duration 3000. If completePosition is still 0, both are 0.
        reportInfo.postAdEndPosition = (adPosition > reportInfo.completePosition) ?
                reportInfo.completePosition : adPosition;

        reportInfo.postAdPosition = reportInfo.postAdEndPosition - reportInfo.postAdStartPosition;
        if (0 > reportInfo.postAdPosition) {
            reportInfo.postAdPosition = 0;
        }

        DtVideoReporter.reportVideoEnd(reportInfo.buildAdReport(reportCode));

        // Later ad reports carry playFlag "2" until the init state's onStart or resetWithVideoInfo
        // sets "1".
        reportInfo.adFlag = "2";
        DtVideoReportInfo.lastPageId = reportInfo.pageId;
    }

    @Override
    public void onPause() {
        owner.switchState(owner.getCurrentState(), owner.postAdPauseState);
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
        return 6;
    }

}
