/*
 * Builds the item list from a successful cover-detail response on the main thread and passes it to
 * the caller.
 */
package com.tencent.qqliveaudiobox.search.model.search;

import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqlivetv.dataparse.bean.datailpage.CoverDetailListBean;

import java.util.ArrayList;

class CoverDetailSuccessTask implements Runnable {
    final CoverDetailCallback parent;
    final CoverDetailListBean bean;

    CoverDetailSuccessTask(CoverDetailCallback parent, CoverDetailListBean bean) {
        this.parent = parent;
        this.bean = bean;
    }

    @Override
    public void run() {
        if (parent.callback != null) {
            // Items are only built when a callback exists to receive them.
            final ArrayList<ItemData> itemDataArrayList = parent.model.buildCoverItems(bean, parent.searchResult, parent.keyword);
            // The next-page context comes from the search response, because the cover request has
            // none.
            parent.callback.onResult(0, itemDataArrayList, parent.searchResult.getPc(), parent.searchResult.getIsEnd());
        }
    }
}
