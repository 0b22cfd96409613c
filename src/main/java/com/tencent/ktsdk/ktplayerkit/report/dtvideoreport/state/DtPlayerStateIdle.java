/*
 * Paused-ad state that only routes player events: start goes back to the ad start state, stop to
 * init, and completion and error to their own states. Its state code 3 feeds the report code
 * calculations done in other states.
 */
package com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.state;

/**
 * pre ad暂停状态;
 */
public final class DtPlayerStateIdle extends DtPlayerState {
    public DtPlayerStateIdle() {
        tag = "KTPlayer-Report[DtPlayerStatePreAdPause]";
    }

    @Override
    public void onStart() {
        owner.switchState(owner.getCurrentState(), owner.adStartState);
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
        return 3;
    }
}
