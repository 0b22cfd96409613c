/*
 * Fetches one chunk of home page groups for a channel from the server and returns the raw result
 * through its own callback type rather than the HomePageDataSource contract.
 */
package com.tencent.qqliveaudiobox.home.model.channel;

import com.tencent.qqliveaudiobox.business_network.NetworkServiceHolder;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.dataparse.bean.home.GroupDatas;
import com.tencent.qqlivetv.dataparse.request.GroupDatasRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

/**
 * @Description 网络数据源
 */
public class RemoteHomePageDataSource {
    public interface RemotePageDataCallback {
        void onPageDataResponse(GroupDatas groupDatas, TVRespErrorData tvRespErrorData, boolean isCache, String pageContext);
    }

    public void requestPageData(String channelId, String pageContext, RemotePageDataCallback callback) {
        // pageContext is echoed back in both the success and the failure callback, so a caller
        // paging through a channel can match each response to the cursor it sent.
        GroupDatasRequest request = new GroupDatasRequest(channelId, pageContext, 10);
        // Response callbacks run on the IO pool rather than the main thread, so callers must
        // switch threads before touching UI.
        request.setCallbackExecutor(ThreadPools.getIoPool());
        TvLog.info("HomePageRemoteDataSource", "begin to load PageData channelId" + channelId + " pageContext=" + pageContext);
        NetworkServiceHolder.getNetworkService().getOnSubThread(request, new ITVResponse<GroupDatas>() {
            @Override
            public void onSuccess(GroupDatas groupDatas, boolean isCache) {
                if (callback != null) {
                    callback.onPageDataResponse(groupDatas, null, isCache, pageContext);
                }
            }

            @Override
            public void onFailure(TVRespErrorData tvRespErrorData) {
                TvLog.error("AppResponseHandler", "get GroupData failed," + tvRespErrorData.toString());
                if (callback != null) {
                    // Failures report null groups and isCache false, so a caller can test the
                    // error argument to tell the two cases apart.
                    callback.onPageDataResponse(null, tvRespErrorData, false, pageContext);
                }
            }
        });
    }
}
