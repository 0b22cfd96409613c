/*
 * Main-thread follow-up for a successful lanmu fetch: an append resumes the waiting next play, and
 * a prepend plays the previous video, then clears requestInFlight.
 */
package com.tencent.qqliveaudiobox.videodetail.data;

/**
 * 栏目拉取分集列表成功之后的刷新动作处理Task
 */
class LanmuRefreshTask implements Runnable {

    private final LanmuCoverListCallback callback;

    LanmuRefreshTask(LanmuCoverListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.append) {
            callback.dataCenter.resumePendingPlay();
        } else {
            callback.dataCenter.player.playPreVideo(false, false);
            callback.dataCenter.requestInFlight = false;
        }
    }
}
