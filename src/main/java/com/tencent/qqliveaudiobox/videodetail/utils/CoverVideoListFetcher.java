/*
 * Requests one page of a cover's video list through the shared network service and forwards the
 * outcome to the caller's callback. Fixed parameters are videoType "formals", a count of 50 and
 * groupNum "1". Direction is sent as its decimal string, so -1 becomes "-1". The adapter passes
 * the bean or the error data straight through and drops the boolean that comes with a success. The
 * callback must not be null, since both paths call it.
 */
package com.tencent.qqliveaudiobox.videodetail.utils;

import com.tencent.qqlivetv.dataparse.UrlConstants;
import com.tencent.qqlivetv.dataparse.bean.datailpage.CoverVideoListBean;
import com.tencent.qqlivetv.dataparse.request.CoverVideoListRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqliveaudiobox.business_network.NetworkServiceHolder;

public class CoverVideoListFetcher {

    public static void fetchCoverVideoList(String cid, String vid, int direction, String pageContext, String coverTitle, String episode,
                                           final CoverVideoListCallback callback) {
        CoverVideoListRequest coverVideoListRequest = new CoverVideoListRequest.Builder().url(UrlConstants.CGIPrefix.URL_COVER_VIDEO_LIST)
                .cid(cid)
                .videoType("formals")
                .count(50)
                .vid(vid)
                .direction(String.valueOf(direction))
                .pageContext(pageContext)
                .coverTitle(coverTitle)
                .groupNum("1")
                .episode(episode)
                .create();
        NetworkServiceHolder.getNetworkService().getOnSubThread(coverVideoListRequest, new ITVResponse<CoverVideoListBean>() {
            @Override
            public void onSuccess(CoverVideoListBean coverVideoListBean, boolean b) {
                callback.onSuccess(coverVideoListBean);
            }

            @Override
            public void onFailure(TVRespErrorData tvRespErrorData) {
                callback.onFailure(tvRespErrorData);
            }
        });
    }

    public interface CoverVideoListCallback {

        void onSuccess(CoverVideoListBean videoDetailBean);

        void onFailure(TVRespErrorData tvRespErrorData);

    }
}
