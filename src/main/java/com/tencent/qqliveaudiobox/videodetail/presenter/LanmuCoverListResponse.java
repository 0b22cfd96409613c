/*
 * Network callback for a lanmu cover list request, keeping the lid, cid, title and cover type that
 * the later parse needs. A non-empty video list is posted through ThreadManager's handler as a
 * LanmuCoverListTask, which parses it and hands off to a main-thread play task. A null or empty
 * result shows the empty-list error, reports a request error, marks the current video unplayable
 * and clears loading. A failure does the same, except that it passes its error data on and shows
 * no empty-list error.
 */
package com.tencent.qqliveaudiobox.videodetail.presenter;

import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlivetv.dataparse.bean.datailpage.LanmuCoverListBean;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

class LanmuCoverListResponse extends ITVResponse<LanmuCoverListBean> {
    final String lid;
    final String coverType;
    final String title;
    final String cid;
    final VideoDetailPresenter presenter;

    LanmuCoverListResponse(VideoDetailPresenter presenter, String lid, String cid, String title, String coverType) {
        this.presenter = presenter;
        this.lid = lid;
        this.cid = cid;
        this.title = title;
        this.coverType = coverType;
    }

    @Override
    public void onSuccess(LanmuCoverListBean bean, boolean fromCache) {
        if (bean == null || CommonUtils.isEmptyCollection(bean.getVideos())) {
            presenter.showEmptyListError(bean == null ? 0 : bean.code);
            presenter.handleRequestError(null);
        }
        TvLog.info("VideoDetailPresenter", "lanmuCoverListRequest onSuccess");
        if (bean != null && !CommonUtils.isEmptyCollection(bean.getVideos())) {
            ThreadManager.getInstance().postToHandler(new LanmuCoverListTask(this, bean));
        } else {
            presenter.detailData.getCurrentVideo().setPlayable(false);
            presenter.setLoading(false);
        }
    }

    @Override
    public void onFailure(TVRespErrorData data) {
        presenter.detailData.getCurrentVideo().setPlayable(false);
        presenter.handleRequestError(data);
        presenter.setLoading(false);
        TvLog.info("VideoDetailPresenter", "LanmuCoverListRequest failure, errcode = " + data.errCode + ",errorMsg=" + data.errMsg);
    }
}
