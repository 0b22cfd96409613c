/*
 * Middle step of the cover video list chain, run through ThreadManager's handler: gives the
 * fetched items and the response's lid, cid, title and cover type to parseDetailData, which
 * removes duplicate vids and picks the video to play. On success it posts CoverVideoListPlayTask
 * to the main thread; otherwise it only clears the loading flag.
 */
package com.tencent.qqliveaudiobox.videodetail.presenter;

import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqlivetv.dataparse.bean.VideoData;
import com.tencent.qqlivetv.dataparse.bean.datailpage.CoverVideoListBean;

import java.util.ArrayList;

class CoverVideoListTask implements Runnable {
    final CoverVideoListResponse response;
    final CoverVideoListBean bean;

    CoverVideoListTask(CoverVideoListResponse response, CoverVideoListBean bean) {
        this.response = response;
        this.bean = bean;
    }

    @Override
    public void run() {
        VideoDetailPresenter presenter = response.presenter;
        ArrayList<VideoData> videoList = bean.getItems();
        boolean parseSuc = presenter.parseDetailData(videoList, response.lid, response.cid, response.title, response.coverType);
        if (parseSuc) {
            MainThreadUtils.runOnMain(new CoverVideoListPlayTask(this));
        } else {
            presenter.setLoading(false);
        }
    }
}
