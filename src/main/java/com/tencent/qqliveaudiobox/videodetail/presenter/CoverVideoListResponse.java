/*
 * Receives the result of a cover video list fetch and keeps the request's lid, cid, title and
 * cover type so the parse step can reuse them. A list with items is posted through ThreadManager's
 * handler as a CoverVideoListTask. That task parses the list and then posts CoverVideoListPlayTask
 * to the main thread. A null or empty list, or a failure, ends the chain here: the presenter
 * reports the error and clears its loading flag.
 */
package com.tencent.qqliveaudiobox.videodetail.presenter;

import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqlive.utils.ThreadManager;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.videodetail.utils.CoverVideoListFetcher;
import com.tencent.qqlivetv.dataparse.bean.datailpage.CoverVideoListBean;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

class CoverVideoListResponse implements CoverVideoListFetcher.CoverVideoListCallback {
    final String lid;
    final String cid;
    final String coverType;
    final String title;
    final VideoDetailPresenter presenter;

    CoverVideoListResponse(VideoDetailPresenter presenter, String lid, String cid,
                           String title, String coverType) {
        this.presenter = presenter;
        this.lid = lid;
        this.cid = cid;
        this.title = title;
        this.coverType = coverType;
    }

    @Override
    public void onSuccess(CoverVideoListBean coverVideoList) {
        if (coverVideoList != null && !CommonUtils.isEmptyCollection(coverVideoList.getItems())) {
            ThreadManager.getInstance().postToHandler(new CoverVideoListTask(this, coverVideoList));
        } else {
            // A null bean reports code 0, which showEmptyListError turns into an empty error
            // detail.
            presenter.showEmptyListError(coverVideoList == null ? 0 : coverVideoList.code);
            presenter.handleRequestError(null);
            presenter.setLoading(false);
        }
    }

    @Override
    public void onFailure(TVRespErrorData data) {
        presenter.detailData.getCurrentVideo().setPlayable(false);
        presenter.handleRequestError(data);
        presenter.setLoading(false);
        TvLog.error("VideoDetailPresenter", "CoverVideoListRequest failure, errcode = " + data.errCode + ",errorMsg=" + data.errMsg);
    }
}
