/*
 * Wraps three network fetches for live content: the channel list, one channel's match feed, and a
 * single match's status. Each method builds a request, hands it to the shared network service with
 * an anonymous response handler, and forwards the outcome to a caller-supplied listener. No state
 * is kept, so calls may come in any order. The first two listeners get either data with a null
 * error or null data with the error; the status listener hears only of successes that carry a
 * match.
 */
package com.tencent.qqliveaudiobox.home.model;

import com.tencent.qqliveaudiobox.business_network.NetworkServiceHolder;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqlivetv.dataparse.bean.home.LiveChannelList;
import com.tencent.qqlivetv.dataparse.bean.home.Match;
import com.tencent.qqlivetv.dataparse.bean.home.MatchLives;
import com.tencent.qqlivetv.dataparse.bean.home.MatchStatus;
import com.tencent.qqlivetv.dataparse.request.LiveChannelFeedRequest;
import com.tencent.qqlivetv.dataparse.request.LiveChannelListRequest;
import com.tencent.qqlivetv.dataparse.request.LiveStatusRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

public class LiveModel {
    private static final String TAG = "LiveModel";

    /**
     * Sent with the service's get call, whereas the other two requests use getOnSubThread. A null
     * listener is allowed, and the response is then dropped.
     */
    public void requestLiveChannelList(LiveChannelListListener liveChannelListListener) {
        LiveChannelListRequest liveChannelListRequest = new LiveChannelListRequest();
        NetworkServiceHolder.getNetworkService().get(liveChannelListRequest, new ITVResponse<LiveChannelList>() {
            @Override
            public void onSuccess(LiveChannelList liveChannelList, boolean isCache) {
                TvLog.info(TAG, "get live feed success,fromCache:" + isCache);
                if (liveChannelListListener != null) {
                    liveChannelListListener.onLiveChannelList(liveChannelList, null);
                }
            }

            @Override
            public void onFailure(TVRespErrorData tvRespErrorData) {
                // Failures are not logged here; the error object goes to the listener unchanged so
                // it can inspect the cause itself.
                if (liveChannelListListener != null) {
                    liveChannelListListener.onLiveChannelList(null, tvRespErrorData);
                }
            }
        });
    }

    public void requestLiveFeed(String feedId, LiveFeedListener liveFeedListener) {
        LiveChannelFeedRequest liveChannelFeedRequest = new LiveChannelFeedRequest(feedId);
        // The feed id is logged before sending so that a later failure log line can be tied to the
        // feed that was asked for.
        TvLog.info(TAG, "begin to load live feed:" + feedId);
        NetworkServiceHolder.getNetworkService().getOnSubThread(liveChannelFeedRequest, new ITVResponse<MatchLives>() {
            @Override
            public void onSuccess(MatchLives matchLives, boolean isCache) {
                TvLog.info(TAG, "get live feed success,fromCache:" + isCache);
                if (liveFeedListener != null) {
                    liveFeedListener.onLiveFeed(matchLives, null);
                }
            }

            @Override
            public void onFailure(TVRespErrorData tvRespErrorData) {
                TvLog.error(TAG, "get live feed failed," + tvRespErrorData.toString());
                if (liveFeedListener != null) {
                    liveFeedListener.onLiveFeed(null, tvRespErrorData);
                }
            }
        });
    }

    /**
     * Static, so no model instance is needed. On failure, or on a success without a match, only a
     * log line is written and the listener is never called, so a caller must not wait on it.
     */
    public static void requestLiveStatus(String sportId, String liveId, LiveStatusListener liveStatusListener) {
        LiveStatusRequest query = new LiveStatusRequest(sportId, liveId);
        NetworkServiceHolder.getNetworkService().getOnSubThread(query, new ITVResponse<MatchStatus>() {
            @Override
            public void onSuccess(MatchStatus matchStatus, boolean isCache) {
                TvLog.info(TAG, "requestLiveStatus success");
                // Both levels are checked because a successful response can still lack a match.
                if (matchStatus != null && matchStatus.match != null) {
                    if (null != liveStatusListener) {
                        liveStatusListener.onLiveMatch(matchStatus.match);
                    }
                } else {
                    TvLog.error(TAG, "requestLiveStatus success,but matchStatus is null");
                }
            }

            @Override
            public void onFailure(TVRespErrorData tvRespErrorData) {
                TvLog.error(TAG, "requestLiveStatus failed,errCode:" + tvRespErrorData.errCode + ",errMsg:" + tvRespErrorData.errMsg);
            }
        });
    }

    public interface LiveChannelListListener {
        void onLiveChannelList(LiveChannelList liveChannelList, TVRespErrorData tvRespErrorData);
    }

    public interface LiveFeedListener {
        void onLiveFeed(MatchLives matchLives, TVRespErrorData tvRespErrorData);
    }

    public interface LiveStatusListener {
        void onLiveMatch(Match match);
    }
}
