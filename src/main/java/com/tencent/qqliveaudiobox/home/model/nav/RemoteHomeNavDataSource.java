/*
 * Requests the navigation channel list from the channel URL and reports the result through the
 * shared navigation callback, on IO pool threads.
 */
package com.tencent.qqliveaudiobox.home.model.nav;

import com.tencent.qqliveaudiobox.business_network.NetworkServiceHolder;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlivetv.base.thread.ThreadPools;
import com.tencent.qqlivetv.dataparse.UrlConstants;
import com.tencent.qqlivetv.dataparse.bean.home.ChannelData;
import com.tencent.qqlivetv.dataparse.request.ChannelRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

public class RemoteHomeNavDataSource {
    public void requestNavData(HomeNavDataSource.HomeNavDataCallback callback) {
        TvLog.info("HomeNavRemoteDataSource", "requestChannelListData");
        ChannelRequest request = new ChannelRequest(UrlConstants.CGIPrefix.URL_CHANNEL);
        // Setting the callback executor to the IO pool means onNavData runs off the main thread.
        request.setCallbackExecutor(ThreadPools.getIoPool());
        NetworkServiceHolder.getNetworkService().getOnSubThread(request, new ITVResponse<ChannelData>() {
            @Override
            public void onSuccess(ChannelData channelData, boolean isCache) {
                if (callback != null) {
                    // Success always reports code 0 and passes isCache from the network layer,
                    // even if channelData is null.
                    callback.onNavData(0, channelData, isCache);
                }
            }

            @Override
            public void onFailure(TVRespErrorData errorData) {
                // -101 is the fallback code used only when the failure carries no error data;
                // otherwise the server's errCode is passed on, with null data and isCache false.
                int errorCode = -101;
                if (errorData != null) {
                    errorCode = errorData.errCode;
                    TvLog.error("AppResponseHandler", " errorCode = " + errorData.errCode
                            + ", errorMsg = " + errorData.errMsg);
                } else {
                    TvLog.error("AppResponseHandler", " onFailure errorData=null");
                }
                if (callback != null) {
                    callback.onNavData(errorCode, null, false);
                }
            }
        });
    }
}
