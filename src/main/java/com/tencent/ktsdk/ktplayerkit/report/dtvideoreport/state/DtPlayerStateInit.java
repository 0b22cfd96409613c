/*
 * Starting state, code -1, that picks its next state from reportInfo.reportType when started and
 * only logs stop and error.
 */
package com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.state;

import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.DtVideoReportInfo;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

public final class DtPlayerStateInit extends DtPlayerState {

    public DtPlayerStateInit() {
        tag = "DtPlayerStateInit";
    }

    @Override
    public void onEnter(final DtPlayerState lastState) {
        super.onEnter(lastState);

        // Coming from a state with another code caches pageId; a switch from a -1 state, such as
        // init to init on reset, leaves it alone.
        if (-1 != lastState.getStateCode()) {
            DtVideoReportInfo.lastPageId = owner.reportInfo.pageId;
        }
    }

    @Override
    public void onStart() {
        DtVideoReportInfo reportInfo = owner.reportInfo;
        // reportType 1 (onPauseAt) goes to adStartState with adFlag reset to "1", and 0
        // (onStartAt) goes to videoPlayingState. reportType returns to -1 before switching, and
        // any other value only logs a discard.
        if (1 == reportInfo.reportType) {
            reportInfo.reportType = -1;
            reportInfo.adFlag = "1";
            owner.switchState(owner.getCurrentState(), owner.adStartState);
        } else if (0 == reportInfo.reportType) {
            reportInfo.reportType = -1;
            owner.switchState(owner.getCurrentState(), owner.videoPlayingState);
        } else {
            super.onStart();
        }
    }

    @Override
    public void onStop() {
        // DO NOTHING, hold state.
        KTPlayerLog.i(tag, "onStop hold state");
    }

    @Override
    public void onError() {
        // DO NOTHING, hold state.
        KTPlayerLog.i(tag, "onError hold state");
    }

    @Override
    public int getStateCode() {
        return -1;
    }

}
