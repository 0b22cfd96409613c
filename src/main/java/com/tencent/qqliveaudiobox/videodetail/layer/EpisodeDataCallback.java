/*
 * Receives the result of one cover-video-list fetch for the episode panel and applies it in the
 * fetch's direction (0 forward, anything else backward). Each path clears the panel's loading flag
 * for that direction. On an empty page it records the end flags. On a non-empty page it advances
 * the paging cursor, posts the adapter update to the main thread and adds the videos to the data
 * center's list.
 */
package com.tencent.qqliveaudiobox.videodetail.layer;

import com.tencent.qqlive.utils.CommonUtils;
import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.SimpleAdapter;
import com.tencent.qqliveaudiobox.videodetail.utils.CoverVideoListFetcher;
import com.tencent.qqlivetv.dataparse.bean.datailpage.CoverVideoListBean;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

class EpisodeDataCallback implements CoverVideoListFetcher.CoverVideoListCallback {
    final FullscreenEpisodePanel panel;
    final int direction;

    EpisodeDataCallback(FullscreenEpisodePanel panel, int direction) {
        this.panel = panel;
        this.direction = direction;
    }

    @Override
    public void onFailure(TVRespErrorData error) {
        panel.setLoading(direction, false);
        TvLog.info("FSVideoEpisodePanel", "requestNextVideoData failed");
    }

    @Override
    public void onSuccess(CoverVideoListBean data) {
        if (data == null) {
            TvLog.info("FSVideoEpisodePanel", "data is null");
            panel.setLoading(direction, false);
            return;
        }
        if (CommonUtils.isEmptyCollection(data.getItems())) { // 没有更多
            TvLog.info("FSVideoEpisodePanel", "data.getItems() is null");
            panel.setLoading(direction, false);
            if (direction == 0) {
                // An empty page means nothing more lies that way, so isEnd() sets the last or
                // first page flag, and isPageEnd then stops further fetches.
                panel.paging.isLastPage = data.isEnd();
            } else {
                panel.paging.isFirstPage = data.isEnd();
            }
            return;
        }
        // May drop already-known videos from the returned list in place, so the cursor, adapter
        // rows and data list below all use the filtered list.
        panel.removeDuplicateItems(data.getItems());
        if (direction == 0) {
            panel.paging.pageContext = data.getItems().get(data.getItems().size() - 1).pageContext;
        } else {
            panel.paging.refreshContext = data.getItems().get(0).pageContext;
        }
        SimpleAdapter adapter = ((SimpleAdapter) panel.episodeList.getAdapter());
        if (adapter != null) {
            MainThreadUtils.runOnMain(new AdapterUpdateTask(this, adapter, data));
        }
        // Maps direction 0 to 1 (add at end) and any other value to 2 (add at front), the codes
        // appendItemsToData expects.
        panel.appendItemsToData(direction == 0 ? 1 : 2, data.getItems());
        panel.setLoading(direction, false);
    }

}
