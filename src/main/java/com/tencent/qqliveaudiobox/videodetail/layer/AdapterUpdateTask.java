/*
 * Runs on the main thread to merge one fetched page into the episode adapter: forward pages
 * (direction 0) are appended, other pages are inserted at the top, and then the whole list is
 * redrawn.
 */
package com.tencent.qqliveaudiobox.videodetail.layer;

import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.SimpleAdapter;
import com.tencent.qqlivetv.dataparse.bean.datailpage.CoverVideoListBean;

class AdapterUpdateTask implements Runnable {
    final EpisodeDataCallback callback;
    final SimpleAdapter adapter;
    final CoverVideoListBean data;

    AdapterUpdateTask(EpisodeDataCallback callback, SimpleAdapter adapter, CoverVideoListBean data) {
        this.callback = callback;
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void run() {
        // Once the panel has released its data center, the rows are built with list type -1.
        int type = callback.panel.dataCenter == null ? -1 : callback.panel.dataCenter.getListType();
        if (callback.direction == 0) {
            adapter.appendItems(callback.panel.buildAdapterItems(data.getItems(), type));
        } else {
            adapter.addItems(0, callback.panel.buildAdapterItems(data.getItems(), type));
            callback.panel.episodeList.scrollToPosition(data.getItems().size() - 1);
        }
        adapter.notifyDataSetChanged();
    }
}
