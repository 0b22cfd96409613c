/*
 * Fetches recommended feed items in two chained network requests: first the data sources of the
 * "chosen" channel, then the feed of the first source's dsId. Results and errors of either stage
 * reach the caller only through FeedCallback, and every branch tolerates a null callback. A
 * failure at either stage goes to onFailure, while an empty source list ends in onSuccess with
 * null, so onSuccess must accept null data.
 */
package com.tencent.qqliveaudiobox.Widget.model;

import com.tencent.qqliveaudiobox.business_network.NetworkServiceHolder;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlivetv.dataparse.bean.home.ChannelFeedData;
import com.tencent.qqlivetv.dataparse.bean.home.DataSources;
import com.tencent.qqlivetv.dataparse.request.ProviderChannelDataRequest;
import com.tencent.qqlivetv.dataparse.request.ProviderChannelRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

public class ChannelFeedModel {
    private static final String TAG = "ProviderChannelModel";

    /**
     * 获取推荐内容
     * @param feedCallback 回调函数
     */
    public static void loadFeeds(final FeedCallback feedCallback) {

        // Stage one of two; its response feeds fetchChannelFeeds.
        ProviderChannelRequest channelRequest = new ProviderChannelRequest("chosen", null, 10);

        channelRequest.setRequestMode(4);
        TvLog.info(TAG, "[getFeeds]begin to get dsID");
        NetworkServiceHolder.getNetworkService().getOnSubThread(channelRequest, new ITVResponse<DataSources>() {
            @Override
            public void onSuccess(DataSources dataSources, boolean fromCache) {
                // fromCache is passed on only to be logged.
                fetchChannelFeeds(dataSources, fromCache, feedCallback);
            }

            @Override
            public void onFailure(TVRespErrorData errorData) {
                TvLog.error("AppResponseHandler", "[getFeeds]dsID response  error:" + errorData.toString());
                if (feedCallback != null) {
                    // Stage-one failure stops the chain; no feed request is made.
                    feedCallback.onFailure(errorData);
                }
            }
        });

    }

    /**
     * 拉取推荐 feeds
     *
     * @param sources          {@link DataSources}
     * @param fromCache        是否来自缓存
     * @param feedCallback 回调
     */
    private static void fetchChannelFeeds(DataSources sources, boolean fromCache, final FeedCallback feedCallback) {
        TvLog.info(TAG, "[getFeeds]dsID response success," + "fromCache:" + fromCache);

        // 防止空指针崩溃
        if (sources == null || sources.getDataSources() == null || sources.getDataSources().size() == 0) {
            TvLog.error(TAG, "[getFeeds]dsID response success but is empty ");
            if (feedCallback != null) {
                // An empty source list is reported as success with null data, not as a failure, so
                // onSuccess must handle null.
                feedCallback.onSuccess(null);
            }
            return;
        }

        TvLog.info(TAG, "[getFeeds]begin to get feeds");
        // Only the first data source is used; any others in the list are ignored.
        ProviderChannelDataRequest request =
                new ProviderChannelDataRequest("chosen", sources.getDataSources().get(0).getDsId(), null,
                        20);
        request.setRequestMode(4);
        NetworkServiceHolder.getNetworkService().getOnSubThread(request, new ITVResponse<ChannelFeedData>() {
            @Override
            public void onSuccess(ChannelFeedData channelFeedData, boolean fromCache) {
                TvLog.info("AppResponseHandler", "[getFeeds]getFeedData response  success");
                if (feedCallback != null) {
                    // channelFeedData is forwarded as received, without checking for null or empty
                    // item lists; QQLiveWidgetProvider performs those checks.
                    feedCallback.onSuccess(channelFeedData);
                }
            }

            @Override
            public void onFailure(TVRespErrorData errorData) {
                TvLog.error("AppResponseHandler", "[getFeeds]getFeedData response  error:" + errorData.toString());
                if (feedCallback != null) {
                    feedCallback.onFailure(errorData);
                }
            }
        });
    }

    /**
     * Caller-supplied result handler; exactly one of its methods is called per loadFeeds when the
     * network service answers each request.
     */
    public interface FeedCallback {

        /**
         * Receives null when stage one returned no data sources.
         */
        void onSuccess(ChannelFeedData channelFeedData);

        void onFailure(TVRespErrorData errorData);
    }
}
