/*
 * Network reply handler for a lanmu episode-list page requested by VideoDetailDataCenter. A
 * non-empty reply is put into the data center's list, at the end or at the front depending on
 * append, and a LanmuRefreshTask is posted to the main thread. A failure is logged and, for a
 * prepend, clears requestInFlight.
 */
package com.tencent.qqliveaudiobox.videodetail.data;

import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlivetv.dataparse.bean.datailpage.LanmuCoverListBean;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

/**
 * 此类为调用栏目分集列表接口的回复处理类。
 * 如果 append 为 true，则结果追加到视频列表末尾，并继续之前等待的播放；
 * 如果 append 为 false，则结果插入到视频列表头部，并播放前一个视频
 */
class LanmuCoverListCallback extends ITVResponse<LanmuCoverListBean> {

    final VideoDetailDataCenter dataCenter;
    final boolean append;

    LanmuCoverListCallback(VideoDetailDataCenter dataCenter, boolean append) {
        this.dataCenter = dataCenter;
        this.append = append;
    }

    /**
     * isCache is not read, so a cached reply is applied exactly like a fresh one.
     */
    @Override
    public void onSuccess(LanmuCoverListBean data, boolean isCache) {
        // Null or empty results post nothing; a prepend request clears requestInFlight, and
        // loadingMore stays as it was.
        if (data == null || CommonUtils.isEmptyCollection(data.getVideos())) {
            TvLog.error("AppResponseHandler", "requestLanmuCoverList succeed, but data is null");
            if (!append) {
                dataCenter.requestInFlight = false;
            }
            return;
        }

        // Adding the items before posting means the refresh task finds the new neighbors when it
        // moves the player.
        dataCenter.appendVideos(append, data.getVideos());
        MainThreadUtils.runOnMain(new LanmuRefreshTask(this));
    }

    @Override
    public void onFailure(TVRespErrorData errMsg) {
        TvLog.error("AppResponseHandler", "requestLanmuCoverList failed");
        if (!append) {
            dataCenter.requestInFlight = false;
        }
    }
}
