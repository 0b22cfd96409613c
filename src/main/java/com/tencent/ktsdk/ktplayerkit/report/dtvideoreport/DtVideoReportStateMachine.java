/*
 * Holds one instance of every report state and forwards each event to the current one, which
 * decides whether to move by calling switchState. A state's owner is set when it becomes current,
 * so states reach the report info and their sibling states through this machine. It starts in
 * initState, and reset sends any state back there through returnToInit.
 */
package com.tencent.ktsdk.ktplayerkit.report.dtvideoreport;

import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.state.DtPlayerState;
import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.state.DtPlayerStateAdStart;
import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.state.DtPlayerStateComplete;
import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.state.DtPlayerStateError;
import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.state.DtPlayerStateIdle;
import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.state.DtPlayerStateInit;
import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.state.DtPlayerStateMidAdPause;
import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.state.DtPlayerStateMidAdPlaying;
import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.state.DtPlayerStatePostAdPause;
import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.state.DtPlayerStatePostAdPlaying;
import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.state.DtPlayerStateVideoPlaying;
import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.state.DtPlayerStateVideoStop;

public final class DtVideoReportStateMachine {

    public final DtVideoReportInfo reportInfo;

    /**
     * Only switchState changes this; every event method reads it under this object's lock.
     */
    private DtPlayerState currentState;
    public final DtPlayerStateInit initState = new DtPlayerStateInit();
    public final DtPlayerStateAdStart adStartState = new DtPlayerStateAdStart();
    public final DtPlayerStateIdle idleState = new DtPlayerStateIdle();
    public final DtPlayerStateVideoPlaying videoPlayingState =
            new DtPlayerStateVideoPlaying();
    public final DtPlayerStateVideoStop videoStopState =
            new DtPlayerStateVideoStop();
    public final DtPlayerStateMidAdPlaying midAdPlayingState =
            new DtPlayerStateMidAdPlaying();
    public final DtPlayerStateMidAdPause midAdPauseState =
            new DtPlayerStateMidAdPause();
    public final DtPlayerStatePostAdPlaying postAdPlayingState =
            new DtPlayerStatePostAdPlaying();
    public final DtPlayerStatePostAdPause postAdPauseState =
            new DtPlayerStatePostAdPause();
    public final DtPlayerStateComplete completeState =
            new DtPlayerStateComplete();
    public final DtPlayerStateError errorState = new DtPlayerStateError();

    public DtVideoReportStateMachine(final DtVideoReportInfo reportInfo_) {
        reportInfo = reportInfo_;
        // initState needs its owner here because switchState is the only other place an owner is
        // attached.
        currentState = initState;
        currentState.attachOwner(this);
    }

    public synchronized DtPlayerState getCurrentState() {
        return currentState;
    }

    public synchronized void onStart() {
        currentState.onStart();
    }

    public synchronized void onPause() {
        currentState.onPause();
    }

    public synchronized void onStop() {
        currentState.onStop();
    }

    public synchronized void onMidAdPlayCompleted() {
        currentState.onMidAdPlayCompleted();
    }

    public synchronized void onCompletion() {
        currentState.onCompletion();
    }

    public synchronized void onError() {
        currentState.onError();
    }

    public synchronized void reset() {
        // This goes through switchState, so the current state's onLeave runs. When already in
        // init, init leaves and re-enters with itself as the last state.
        currentState.returnToInit();
    }

    public synchronized void switchState(final DtPlayerState fromState,
                                         final DtPlayerState toState) {
        // onLeave runs while currentState still names the old state and may send its end report.
        // The new state gets its owner before onEnter reads owner.reportInfo. States call this
        // from inside a synchronized event method, which works because Java monitors are
        // reentrant.
        fromState.onLeave(toState);
        currentState = toState;
        currentState.attachOwner(this);
        currentState.onEnter(fromState);
    }

}
