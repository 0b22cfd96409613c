/*
 * Paused mid-ad state, code 5. Start re-enters mid-ad playing, which sends a new start report from
 * the current ad position. Stop returns to init, and completion or error move to those states.
 */
package com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.state;

public final class DtPlayerStateMidAdPause extends DtPlayerState {

    public DtPlayerStateMidAdPause() {
        tag = "KTPlayer-Report[DtPlayerStateMidAdPause]";
    }

    @Override
    public void onStart() {
        owner.switchState(owner.getCurrentState(), owner.midAdPlayingState);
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
        return 5;
    }

}
