/*
 * Fetches hot-search data through the shared network service and hands it to a caller callback.
 * Each static method builds its request, sends it with `get`, and maps the response onto the
 * callback: code 0 with the parsed data on success, or the error's `errCode` with null data on
 * failure. A null callback is allowed; the response is then only logged. Nothing is stored between
 * calls, and cached responses are passed on the same way as fresh ones.
 */
package com.tencent.qqliveaudiobox.search.model.hotlist;

import com.tencent.qqlivetv.dataparse.bean.search.HotLists;
import com.tencent.qqlivetv.dataparse.bean.search.SingleHotList;
import com.tencent.qqlivetv.dataparse.request.HotListRequest;
import com.tencent.qqlivetv.dataparse.request.SingleHotListRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqliveaudiobox.business_network.NetworkServiceHolder;
import com.tencent.qqliveaudiobox.log.TvLog;

public class HotListLoader {

    public interface HotListCallback {

        /**
         * `errorCode` is 0 only on success, when `result` holds the lists; on failure it is the
         * server error code and `result` is null.
         */
        void onResult(int errorCode, HotLists result);
    }

    public interface SingleHotListCallback {

        /**
         * Same contract as `HotListCallback`: 0 with a list on success, the error code with null
         * on failure.
         */
        void onResult(int errorCode, SingleHotList hotList);
    }

    public static void loadHotList(String channelId, String regionId, HotListCallback callback) {
        HotListRequest request = new HotListRequest(channelId, regionId);
        NetworkServiceHolder.getNetworkService().get(request, new ITVResponse<HotLists>() {
            @Override
            public void onSuccess(HotLists hotLists, boolean isInCache) {
                TvLog.debug("AppResponseHandler", "get HotList success");
                if (callback != null) {
                    callback.onResult(0, hotLists);
                }
            }

            @Override
            public void onFailure(TVRespErrorData errData) {
                TvLog.error("AppResponseHandler", "get HotList failed," + errData.toString());
                if (callback != null) {
                    callback.onResult(errData.errCode, null);
                }
            }
        });
    }

    /**
     * `page` and `type` go into the request unchanged; no range check is made here.
     */
    public static void loadSingleHotList(String channelId, String regionId, String type, int page, SingleHotListCallback callback) {
        SingleHotListRequest request = new SingleHotListRequest(channelId, regionId, type, page);
        NetworkServiceHolder.getNetworkService().get(request, new ITVResponse<SingleHotList>() {
            @Override
            public void onSuccess(SingleHotList singleHotList, boolean isInCache) {
                TvLog.debug("AppResponseHandler", "get SingleHotList success");
                if (callback != null) {
                    callback.onResult(0, singleHotList);
                }
            }

            @Override
            public void onFailure(TVRespErrorData errData) {
                TvLog.error("AppResponseHandler", "get SingleHotList failed," + errData.toString());
                if (callback != null) {
                    callback.onResult(errData.errCode, null);
                }
            }
        });
    }
}
