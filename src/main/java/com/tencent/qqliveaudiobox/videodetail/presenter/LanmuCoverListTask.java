/*
 * Middle step of the lanmu cover list chain, run through ThreadManager's handler: gives the
 * fetched videos and the response's lid, cid, title and cover type to parseDetailData, which
 * removes duplicate vids and picks the video to play. On success it posts LanmuCoverListPlayTask
 * to the main thread; otherwise it only clears the loading flag.
 */
package com.tencent.qqliveaudiobox.videodetail.presenter;

import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqlivetv.dataparse.bean.VideoData;
import com.tencent.qqlivetv.dataparse.bean.datailpage.LanmuCoverListBean;

import java.util.ArrayList;

class LanmuCoverListTask implements Runnable {
    final LanmuCoverListResponse response;
    final LanmuCoverListBean bean;

    LanmuCoverListTask(LanmuCoverListResponse response, LanmuCoverListBean bean) {
        this.response = response;
        this.bean = bean;
    }

    @Override
    public void run() {
        VideoDetailPresenter presenter = response.presenter;
        ArrayList<VideoData> videoList = bean.getVideos();
        boolean parseSuc = presenter.parseDetailData(videoList, response.lid, response.cid, response.title, response.coverType);
        if (parseSuc) {
            MainThreadUtils.runOnMain(new LanmuCoverListPlayTask(this));
        } else {
            presenter.setLoading(false);
        }
    }
}
