/*
 * Receives the reply to a cover episode-list fetch for VideoDetailDataCenter. On a non-empty reply
 * it adds the items to the data center's list, at the end or at the front depending on append,
 * then posts a CoverVideoRefreshTask to the main thread. On failure, a prepend request only clears
 * requestInFlight.
 */
package com.tencent.qqliveaudiobox.videodetail.data;

import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.videodetail.utils.CoverVideoListFetcher;
import com.tencent.qqlivetv.dataparse.bean.datailpage.CoverVideoListBean;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

/**
 * 此类为调用自制剧分集列表接口的回复处理类。
 * 如果 append 为 true，则结果追加到视频列表末尾，并继续之前等待的播放；
 * 如果 append 为 false，则结果插入到视频列表头部，并播放前一个视频
 */
class CoverVideoListHandler implements CoverVideoListFetcher.CoverVideoListCallback {

    final VideoDetailDataCenter dataCenter;
    final boolean append;

    CoverVideoListHandler(VideoDetailDataCenter dataCenter, boolean append) {
        this.dataCenter = dataCenter;
        this.append = append;
    }

    @Override
    public void onFailure(TVRespErrorData errMsg) {
        TvLog.error("requestCoverVideoList", "requestNextVideoData failed");
        if (!append) {
            dataCenter.requestInFlight = false;
        }
    }

    @Override
    public void onSuccess(CoverVideoListBean data) {
        if (data == null || CommonUtils.isEmptyCollection(data.getItems())) {
            TvLog.error("VideoDetailCenter", "requestCoverVideoList succeed, but data is null");
            return;
        }

        // The list changes before the task is posted, so the task's neighbor lookups already see
        // the new items.
        dataCenter.appendVideos(append, data.getItems());
        MainThreadUtils.runOnMain(new CoverVideoRefreshTask(this));
    }
}
