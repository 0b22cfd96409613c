/*
 * Paused-main-video state that routes player events: start resumes the video playing state, stop
 * goes to init, and completion and error go to their own states. Pause keeps the base behaviour.
 * Its state code 1 identifies it when other states compute report codes.
 */
package com.tencent.ktsdk.ktplayerkit.report.dtvideoreport.state;

/**
 * 视频播放暂停状态;
 * 状态的涵义是视频暂停了;
 */
public final class DtPlayerStateVideoStop extends DtPlayerState {
    public DtPlayerStateVideoStop() {
        tag = "KTPlayer-Report[DtPlayerStateVideoPause]";
    }

    @Override
    public void onStart() {
        owner.switchState(owner.getCurrentState(), owner.videoPlayingState);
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
        return 1;
    }
}
