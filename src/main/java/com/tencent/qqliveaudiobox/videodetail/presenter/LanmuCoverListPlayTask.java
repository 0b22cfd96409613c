/*
 * Final main-thread step of the lanmu cover list chain: passes the presenter's parsed detail data
 * to its play schedule, then clears the loading flag.
 */
package com.tencent.qqliveaudiobox.videodetail.presenter;

class LanmuCoverListPlayTask implements Runnable{
    final LanmuCoverListTask task;

    LanmuCoverListPlayTask(LanmuCoverListTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.response.presenter.player.onGetVideoDetailResponse(task.response.presenter.detailData);
        task.response.presenter.setLoading(false);
    }
}
