/*
 * Fetches a channel's feed items or its data sources through the shared network service and
 * reports each outcome to a caller-supplied callback on the main thread. A successful feed
 * response is converted item by item into ChannelPosterModel cards. Empty responses and network
 * failures are mapped to return codes, and the response's page context is passed on as the
 * next-page marker. The model keeps no state between calls.
 */
package com.tencent.qqliveaudiobox.home.model;

import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.business_network.NetworkServiceHolder;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.mvp.MvpModel;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simplemodel.ChannelPosterModel;
import com.tencent.qqlivetv.dataparse.bean.home.ChannelFeedData;
import com.tencent.qqlivetv.dataparse.bean.home.DataSource;
import com.tencent.qqlivetv.dataparse.bean.home.DataSources;
import com.tencent.qqlivetv.dataparse.bean.home.Items;
import com.tencent.qqlivetv.dataparse.request.ChannelFeedRequest;
import com.tencent.qqlivetv.dataparse.request.DataSourcesRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;
import java.util.List;

public class ChannelFeedModel implements MvpModel {

    /**
     * Maps a data-sources response to a callback code: -101 with a null list when the response is
     * null, -100 when its list is null or empty, and 0 otherwise. Both non-null cases also pass
     * the page context.
     */
    private void onDataSourcesResult(DataSources rsp, boolean fromCache, DataSourcesCallback callback) {
        TvLog.info("AppResponseHandler", "[ChannelFeedModel] requestChannelDataSource,fromCache:" + fromCache);
        if (rsp == null) {
            TvLog.info("ChannelFeedModel", "onSuccess DataSources = null");
            MainThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onDataSources(-101, "返回数据为空", null, null);
                }
            });
        } else {
            List<DataSource> dataSources = rsp.getDataSources();
            if (dataSources != null && !dataSources.isEmpty()) {
                MainThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDataSources(0, "", dataSources, rsp.getPageContext());
                    }
                });
            } else {
                MainThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // The -100 case still forwards the possibly null or empty list, so callers
                        // must check the code before using it.
                        callback.onDataSources(-100, "", dataSources, rsp.getPageContext());
                    }
                });
            }
        }
    }

    /**
     * A null response, a null item list or an empty list is reported as -100 with an empty,
     * non-null list and no page context.
     */
    private void onChannelFeedResult(ChannelFeedData rsp, boolean fromCache, ChannelFeedCallback callback) {
        ArrayList<ItemData> itemList = new ArrayList<>();
        TvLog.info("AppResponseHandler", "[ChannelFeedModel] requestChannelFeedData,fromCache:" + fromCache);
        if (rsp == null || rsp.getItems() == null || rsp.getItems().size() <= 0) {
            TvLog.info("ChannelFeedModel", "onSuccess 返回数据为空");
            MainThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onChannelFeed(-100, "返回数据为空", itemList, null);
                }
            });
            return;
        }

        // Items keep the response order, one card per item, so five items yield five cards.
        for (Items originFeedItem : rsp.getItems()) {
            ItemData item = toFeedItem(originFeedItem);
            itemList.add(item);
        }

        TvLog.info("ChannelFeedModel", "response size=" + itemList.size()
                + " hasNext=" + rsp.getPageContext());
        MainThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onChannelFeed(0, "", itemList, rsp.getPageContext());
            }
        });
    }

    /**
     * Wraps the raw item in a ChannelPosterModel and names the card by the item's group id.
     */
    private ItemData toFeedItem(Items originFeedItem) {
        ItemData<Items> item = new ChannelPosterModel(originFeedItem);
        item.setName(originFeedItem.getGroupId());
        return item;
    }

    /**
     * Success is routed to onChannelFeedResult. On failure the callback receives the error's code
     * and message with a null list, unlike the empty-response case, which passes an empty list.
     */
    public void requestChannelFeedData(ChannelFeedRequest request, ChannelFeedCallback callback) {
        TvLog.info("ChannelFeedModel", "requestChannelFeedData");
        NetworkServiceHolder.getNetworkService().get(request, new ITVResponse<ChannelFeedData>() {
            @Override
            public void onSuccess(ChannelFeedData rsp, boolean fromCache) {
                onChannelFeedResult(rsp, fromCache, callback);
            }

            @Override
            public void onFailure(TVRespErrorData errData) {
                TvLog.info("ChannelFeedModel", "request pc = " + request.pageContext);
                MainThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onChannelFeed(errData.errCode, errData.errMsg, null, null);
                    }
                });
            }
        });
    }

    /**
     * Follows the same pattern as the feed request; a failure delivers the error code and message
     * with a null list and a null context.
     */
    public void requestDataSources(DataSourcesRequest request, DataSourcesCallback callback) {
        TvLog.info("ChannelFeedModel", "requestDataSource");
        NetworkServiceHolder.getNetworkService().get(request, new ITVResponse<DataSources>() {
            @Override
            public void onSuccess(DataSources rsp, boolean fromCache) {
                onDataSourcesResult(rsp, fromCache, callback);
            }

            @Override
            public void onFailure(TVRespErrorData errData) {
                MainThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDataSources(errData.errCode, errData.errMsg, null, null);
                    }
                });
            }
        });
    }
}
