/*
 * Base report state whose event handlers only log a discard, so subclasses override just the
 * events they react to. onEnter and onLeave log each transition. The machine attaches itself as
 * owner before a state becomes current.
 */
package com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.state;

import com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.DtVideoReportStateMachine;
import com.tencent.ktsdk.ktplayerkit.utils.KTPlayerLog;

public class DtPlayerState {

    protected String tag = "KTPlayer-Report[DtPlayerStateBase]";

    protected DtVideoReportStateMachine owner;

    public final void attachOwner(final DtVideoReportStateMachine stateMachine) {
        owner = stateMachine;
    }

    // State transition.
    public void onStart() {
        KTPlayerLog.w(tag, "onStart discard");
    }

    public void onPause() {
        KTPlayerLog.w(tag, "onPause discard");
    }

    public void onStop() {
        KTPlayerLog.w(tag, "onStop discard");
    }

    public void onMidAdPlayCompleted() {
        KTPlayerLog.w(tag, "onMidAdPlayCompleted discard");
    }

    public void onCompletion() {
        KTPlayerLog.w(tag, "onCompletion discard");
    }

    public void onError() {
        KTPlayerLog.w(tag, "onError discard");
    }

    public final void returnToInit() {
        // Relies on owner, which the machine sets on every state it makes current.
        owner.switchState(owner.getCurrentState(), owner.initState);
    }

    // State status callback.
    public void onEnter(final DtPlayerState lastState) {
        KTPlayerLog.i(tag, "################## StateEnter: "
                + tag + ", " + " from:" + lastState.tag + " ##################");
    }

    public void onLeave(final DtPlayerState nextState) {
        KTPlayerLog.i(tag, "################## StateLeave: "
                + tag + ", " + " to:" + nextState.tag + "  ##################");
    }

    // State code.
    public int getStateCode() {
        // This is the same -1 the init state returns, so to toReportCode and
        // DtPlayerStateInit.onEnter such a state looks like init.
        return -1;
    }

}
