/*
 * Receives the cover-detail response for a search whose results had no usable inline media, and
 * reports it to the caller on the main thread. It keeps the model, callback, original search
 * result and keyword so the follow-up tasks can join the covers back to the search order.
 */
package com.tencent.qqliveaudiobox.search.model.search;

import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqlivetv.dataparse.bean.datailpage.CoverDetailListBean;
import com.tencent.qqlivetv.dataparse.bean.search.SearchResultBean;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

class CoverDetailCallback extends ITVResponse<CoverDetailListBean> {
    final SearchModel model;
    final SearchResultBean searchResult;
    final SearchResultCallback callback;
    final String keyword;

    CoverDetailCallback(SearchModel model, SearchResultCallback callback, SearchResultBean searchResult, final String keyword) {
        this.model = model;
        this.callback = callback;
        this.searchResult = searchResult;
        this.keyword = keyword;
    }

    @Override
    public void onSuccess(CoverDetailListBean coverDetailListBean, boolean isInCache) {
        // A cached copy is dropped, so the caller gets only the network result.
        if (isInCache) {
            return;
        }
        // Item building happens inside the task, on the main thread.
        MainThreadUtils.runOnMain(new CoverDetailSuccessTask(this, coverDetailListBean));
    }

    @Override
    public void onFailure(TVRespErrorData errData) {
        MainThreadUtils.runOnMain(new CoverDetailFailureTask(this, errData));
    }
}
