/*
 * Reports a failed cover-detail request on the main thread, passing the error code with null items
 * and page context.
 */
package com.tencent.qqliveaudiobox.search.model.search;

import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

class CoverDetailFailureTask implements Runnable {
    final CoverDetailCallback parent;
    final TVRespErrorData errData;

    CoverDetailFailureTask(CoverDetailCallback parent, TVRespErrorData errData) {
        this.parent = parent;
        this.errData = errData;
    }

    @Override
    public void run() {
        if (parent.callback != null) {
            // `isEnd` still comes from the original search result, not from the failed request.
            parent.callback.onResult(errData.errCode, null, null, parent.searchResult.getIsEnd());
        }
    }
}
