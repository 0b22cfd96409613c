package com.tencent.ads.v2.anchorad;

import com.tencent.ads.common.AdServices;
import com.tencent.ads.common.dataservice.lives.LivesRequest;
import com.tencent.ads.common.dataservice.lives.LivesRequestHandler;
import com.tencent.ads.common.dataservice.lives.LivesResponse;
import com.tencent.ads.common.dataservice.lives.impl.LivesRequestImpl;
import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.service.AdException;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.AdResponseBuilder;
import com.tencent.ads.service.PingReporter;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

/** What the anchor ads of a video wait on: whether its preroll is loading, and its current ticker. */
public class AnchorAdHelper {

    private static volatile boolean prerollLoading;
    private static volatile AdTickerInfo tickerInfo;

    /** Hears the outcome of loadAd; checkResponse rejects an answer by returning its error. */
    public interface Callback {
        ErrorCode checkResponse(AdResponse adResponse);

        void onCreateFailed(AdResponse adResponse, ErrorCode errorCode);

        void onCreateFinish(AdResponse adResponse);
    }

    public static void setPrerollLoading(boolean loading) {
        prerollLoading = loading;
    }

    public static void updateTickerInfo(AdTickerInfo info) {
        tickerInfo = info;
    }

    /**
     * Loads the anchor ad's answer for the request. Nothing preloads anchor ads here, so the request
     * goes to the ad server through the lives path and its answer is converted as a view's is.
     */
    public static void loadAd(final AdRequest adRequest, final Callback callback) {
        LivesRequestImpl request = new LivesRequestImpl(adRequest.getAdType());
        request.setParams(PingReporter.buildRequestParams(adRequest, true));
        request.setRequestId(adRequest.getRequestId());
        request.setResponseConverter((livesRequest, info) -> {
            try {
                return new AdResponseBuilder(adRequest).buildResponse(livesRequest, info);
            } catch (AdException e) {
                return e.getErrorCode();
            }
        });
        AdServices.getLivesService().exec(request, new LivesRequestHandler() {
            @Override
            public void onRequestStart(LivesRequest livesRequest) {
                adRequest.setLviewRequested(true);
            }

            @Override
            public void onRequestFinish(LivesRequest livesRequest, LivesResponse response) {
                deliver(response, null, callback);
            }

            @Override
            public void onRequestFailed(LivesRequest livesRequest, LivesResponse response) {
                deliver(response, response.getError(), callback);
            }
        });
    }

    private static void deliver(LivesResponse response, ErrorCode error, Callback callback) {
        Object converted = response.getConvertedResponse();
        if (!(converted instanceof AdResponse)) {
            callback.onCreateFailed(null, converted instanceof ErrorCode ? (ErrorCode) converted : error);
            return;
        }
        AdResponse adResponse = (AdResponse) converted;
        ErrorCode rejected = error != null ? error : callback.checkResponse(adResponse);
        if (rejected != null) {
            callback.onCreateFailed(adResponse, rejected);
        } else {
            callback.onCreateFinish(adResponse);
        }
    }
}
