/*
 * Fetches search association results for a keyword over the shared network service and passes them
 * to the caller's callback. requestAssociation builds a SearchAssociationRequest from the keyword
 * and the cached value and issues a GET. Both the success and the failure handler post their work
 * through MainThreadUtils.runOnMain before calling back. Success reports error code 0 with the
 * bean; failure reports the response's errCode with a null bean.
 */
package com.tencent.qqliveaudiobox.search.model.smartbox;

import com.tencent.qqlive.utils.MainThreadUtils;
import com.tencent.qqliveaudiobox.business_network.NetworkServiceHolder;
import com.tencent.qqlivetv.dataparse.bean.search.SearchAssociationBean;
import com.tencent.qqlivetv.dataparse.request.SearchAssociationRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

public class SearchAssociationModel {
    public void requestAssociation(String keyword, String cached, AssociationCallback callback) {
        SearchAssociationRequest request = new SearchAssociationRequest(keyword, cached);
        NetworkServiceHolder.getNetworkService().get(request, new ITVResponse<SearchAssociationBean>() {
            @Override
            public void onSuccess(final SearchAssociationBean bean, boolean auto) {
                MainThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed: the request still runs and its result is
                        // dropped.
                        if (callback != null) {
                            callback.onResult(0, bean);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final TVRespErrorData error) {
                MainThreadUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(error.errCode, null);
                        }
                    }
                });
            }
        });
    }

    public interface AssociationCallback {
        /**
         * errorCode is 0 only for a successful response, and bean is null on failure, so
         * implementations should test the code before using bean.
         */
        void onResult(int errorCode, SearchAssociationBean bean);
    }
}
