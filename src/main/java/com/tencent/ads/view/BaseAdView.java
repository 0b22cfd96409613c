/*
 * A FrameLayout base for ad views that turns an AdRequest into a LivesRequest, runs it through the
 * LivesService and routes the outcome. convertResponse turns the raw reply into an AdResponse or
 * an ErrorCode. The finish and failure callbacks then hand that object to handlerAdResponse or
 * fireFailedEvent, which are empty here. requestAd stores the request, cancels any request in
 * flight and starts the new one. The stored adRequest is what convertResponse and onRequestStart
 * later read. isAdLoadingFinished is set by the callbacks, and detaching the view cancels any
 * pending request.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.tencent.ads.common.AdServices;
import com.tencent.ads.common.dataservice.http.HttpRequest;
import com.tencent.ads.common.dataservice.lives.LivesRequest;
import com.tencent.ads.common.dataservice.lives.LivesRequestHandler;
import com.tencent.ads.common.dataservice.lives.LivesResponse;
import com.tencent.ads.common.dataservice.lives.LivesResponseConverter;
import com.tencent.ads.common.dataservice.lives.LivesService;
import com.tencent.ads.common.dataservice.lives.impl.LivesRequestImpl;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdException;
import com.tencent.ads.service.AdPlayController;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.AdResponseBuilder;
import com.tencent.ads.service.PingReporter;
import com.tencent.ads.utility.AdLoadByJceChecker;
import com.tencent.ads.utility.AdVideoCache;
import com.tencent.ads.utility.Utils;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.tads.report.VideoAdReporter;

import java.util.ArrayList;
import java.util.Map;

public class BaseAdView extends FrameLayout implements LivesResponseConverter, LivesRequestHandler, AdRequestView {

    private static final String TAG = "AdViewBase";

    private LivesRequest livesRequest;
    private LivesService livesService;

    private AdRequest adRequest;

    /**
     * Set to true by onRequestFailed and by onRequestFinish when that method reaches its end.
     */
    public boolean isAdLoadingFinished = false;

    public BaseAdView(Context context) {
        super(context);
    }

    @Override
    public ErrorCode fetchFodder(VideoInfo mVideo) {
        return null;
    }

    public void loadAd(AdRequest adRequest) {

    }

    @Override
    public void handlerAdResponse(AdResponse adResponse) {

    }

    /**
     * 加载广告时发生异常
     *
     * @param errorCode 错误信息
     */
    @Override
    public void fireFailedEvent(ErrorCode errorCode) {

    }


    /**
     * Returns null for any request that is not a LivesRequestImpl, including a null request.
     */
    private VideoAdReporter getVideoAdReporter(HttpRequest request) {
        VideoAdReporter videoReporter = null;
        if (request instanceof LivesRequestImpl) {
            LivesRequestImpl adLivesRequest = (LivesRequestImpl) request;
            videoReporter = adLivesRequest.getVideoAdReporter();
        }
        return videoReporter;
    }

    /**
     * 判断是否应该继续播放
     *
     * @return true/false: 是否应该继续播放
     */
    private boolean isContinuePlay(AdRequest adRequest) {

        // When this returns true, the play-info and timing checks below are skipped.
        if (AdPlayController.getInstance().tryConsumeAdFreeInterval()) {
            return true;
        }

        int interval;

        boolean isLive = false;
        if (adRequest.getLive() == 1) {
            isLive = true;
        }

        AdPlayController.AdPlayInfo adPlayInfo = AdPlayController.getInstance().getPlayInfo(adRequest.getVid());
        // Without play info for this vid the request is never marked as continue-play.
        if (adPlayInfo == null) {
            return false;
        }

        if (isLive) {
            interval = AdConfig.getInstance().getLiveContinuePlayDuration();
        } else {
            interval = AdConfig.getInstance().getContinuePlayDuration();
        }
        // The configured interval is in seconds and is compared in milliseconds. Example: with an
        // interval of 30, diff 5000 gives true, while diff 500 and diff 40000 both give false.
        long expDate = adPlayInfo.getExpDate().getTime();
        long currentTime = System.currentTimeMillis();

        long diff = currentTime - expDate;
        AdCoreLog.d(TAG, "isContinuePlay - diff: " + diff + ", expDuration: " + (interval * 1000));
        // The 1000L multiplication is done in long, so a large interval cannot overflow the upper
        // bound.
        return diff > 1000 && diff < interval * 1000L;
    }

    /**
     * Fetched once from AdServices and cached for later calls.
     */
    private LivesService livesService() {
        if (this.livesService == null) {
            this.livesService = AdServices.getLivesService();
        }
        return this.livesService;
    }

    /**
     * Callers pass action 1 before executing a request, 2 when it finishes and 3 when it fails.
     */
    private void reportPreProllAdIntervalIfCan(final int action, final int adType) {
        AdPlayController.getInstance().reportPlayProgress(action, adType);
    }

    @Override
    public void cancelRequestAd() {
        // Cancels using this view as the handler, then clears the request's converter so the
        // request no longer refers to this view. The cast holds for requests built by
        // createLivesRequest here.
        if (this.livesRequest != null) {
            this.livesService().cancel(this.livesRequest, this, true);
            ((LivesRequestImpl) this.livesRequest).setResponseConverter((LivesResponseConverter) null);
        }
    }

    /**
     * 将LIVES请求的响应转成AD流程的响应
     **/
    @Override
    public Object convertResponse(LivesRequest request, VideoInfo info) {
        // Builds against the most recent adRequest. An AdException becomes its ErrorCode, so
        // callers receive either an AdResponse or an ErrorCode object.
        AdResponseBuilder builder = new AdResponseBuilder(adRequest);
        try {
            return builder.buildResponse(request, info);
        } catch (AdException e) {
            return e.getErrorCode();
        }
    }

    /**
     * 创建APP广告请求
     *
     * @return 请求
     **/
    protected LivesRequest createLivesRequest(AdRequest adRequest) {
        // Returns null only in the offline-CPM case with no cached videos; requestAd then reports
        // that no server request was made.
        LivesRequestImpl mLivesRequest = new LivesRequestImpl(adRequest.getAdType());
        Map<String, String> params = PingReporter
                .buildRequestParams(adRequest, true);
        // Only play mode 2 adds the offline flag, and only offline-CPM requests add the cached
        // video ids. Example: cached ids "a1" and "b2" are sent as vids=a1_b2.
        if (adRequest.getPlayMode() == 2) {
            if (adRequest.isOfflineCPM()) {
                ArrayList<String> vids = AdVideoCache.listVideoIds();
                AdCoreLog.d(TAG, "cache vids = " + vids);
                if (Utils.isEmpty(vids)) {
                    fireFailedEvent(new ErrorCode(130,
                            "network status is cellular, no ad due to no cache"));
                    return null;
                }
                String vid = TextUtils.join("_", vids);
                params.put("vids", vid);
            }
            params.put("offline", String.valueOf(adRequest.getOffline()));
        }
        params.putAll(PingReporter.buildRequestParams(adRequest, true));
        mLivesRequest.setParams(params);
        mLivesRequest.setAdMonitor(adRequest.getAdMonitor());
        mLivesRequest.setAdReporter(adRequest.getAdReporter());
        mLivesRequest.setRequestId(adRequest.getRequestId());
        // This view converts the raw reply through convertResponse.
        mLivesRequest.setResponseConverter(this);
        // Computed each time a request is created, so the ad-free interval check runs once per
        // request.
        mLivesRequest.setContinuePlay(isContinuePlay(adRequest));

        mLivesRequest.setPlayCacheVideo(adRequest.isPlayCacheVideo());

        boolean checkAdLoadByJce = AdLoadByJceChecker.checkAdLoadByJce(adRequest.getAdType());
        mLivesRequest.setLoadByJce(checkAdLoadByJce);

        adRequest.getAdMonitor().setRequestTime(-1L);

        return mLivesRequest;
    }

    /**
     * Empty Ping
     *
     * @param adResponse 响应
     */
    protected void handleEmptyPing(AdResponse adResponse) {
        // Pings with the response's first ad item; onRequestFailed calls this for error code 101.
        if (adResponse != null) {
            PingReporter.sendEmptyPing(adResponse, adResponse.getAdItems()[0]);
        }
    }

    public boolean isAdLoadingFinish() {
        return isAdLoadingFinished;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels before the view leaves the window, so a pending request is not left running for
        // a detached view.
        cancelRequestAd();
        super.onDetachedFromWindow();
    }

    @Override
    public void requestAd(AdRequest adRequest) {
        // Stored before the old request is cancelled and the new one is built, so conversion and
        // onRequestStart use this request.
        this.adRequest = adRequest;
        cancelRequestAd();
        this.livesRequest = createLivesRequest(adRequest);
        if (this.livesRequest != null) {
            if (adRequest != null) {
                reportPreProllAdIntervalIfCan(1, adRequest.getAdType());
            }
            // Results come back through onRequestStart, onRequestFinish and onRequestFailed on
            // this view.
            this.livesService().exec(livesRequest, this);
        } else if (adRequest != null) {
            if (adRequest.getAdReporter() != null) {
                adRequest.getAdReporter().fillServerRequestNull();
            }
        }
    }

    @Override
    public void onRequestFailed(LivesRequest liveRequest, LivesResponse response) {
        AdCoreLog.w(TAG, "onRequestFailed");
        // Set first, so loading counts as finished on every failure path.
        isAdLoadingFinished = true;
        if (liveRequest != null) {
            reportPreProllAdIntervalIfCan(3, liveRequest.getAdType());
        }
        // A failure without a result skips straight to reporting response.getError().
        if (response.result() != null) {
            AdResponse adResponse;
            Object responseObject = response.getConvertedResponse();
            // A converted object that is not an AdResponse is taken as the ErrorCode from
            // convertResponse. That error is reported in place of the response error, and the
            // method returns.
            if (!(responseObject instanceof AdResponse)) {
                ErrorCode errorCode = (ErrorCode) responseObject;
                /** 处理服务端返回的广告错误 **/
                fireFailedEvent(errorCode);
                AdCoreLog.w(TAG, "onRequestFailed, convert response failed:" + errorCode);
                return;
            }
            adResponse = (AdResponse) responseObject;

            // Example: error code 101 with a parsed AdResponse sends the empty ping, and then the
            // 101 error is still reported below.
            if (response.getError().getCode() == 101) {
                /** Empty Ping **/
                handleEmptyPing(adResponse);
            }
        }
        /** 请求失败情况 * */
        fireFailedEvent(response.getError());
        AdCoreLog.w(TAG, "onRequestFailed:" + response.getError());
    }

    @Override
    public void onRequestFinish(LivesRequest liveRequest, LivesResponse response) {
        VideoAdReporter adReporter = getVideoAdReporter(liveRequest);
        AdCoreLog.d(TAG, "onRequestFinish");
        if (liveRequest != null) {
            reportPreProllAdIntervalIfCan(2, liveRequest.getAdType());
        }
        // Failure code 3 marks a missing result, and the method returns without setting
        // isAdLoadingFinished.
        if (response.result() == null) {
            /** 响应数据为空 **/
            if (adReporter != null) {
                adReporter.fillServerResponseFailure(3);
            }
            AdCoreLog.w(TAG, "onRequestFinish: resp.result() is null");
            return;
        }
        Object responseObject = response.getConvertedResponse();
        // Any Throwable from handlerAdResponse is only logged, so the flag below is still set.
        if (responseObject instanceof AdResponse) {
            AdResponse adResponse = (AdResponse) responseObject;
            try {
                /** 请求成功 **/
                handlerAdResponse(adResponse);
            } catch (Throwable e) {
                AdCoreLog.w(TAG, "onRequestFinish -> handlerAdResponse failed");
            }
        } else {
            // Failure code 4 marks a result that did not convert to an AdResponse.
            if (adReporter != null) {
                adReporter.fillServerResponseFailure(4);
            }
            /** 构造响应失败 **/
            if (responseObject instanceof ErrorCode) {
                ErrorCode errorCode = (ErrorCode) responseObject;
                /** 处理服务端返回的广告错误 **/
                fireFailedEvent(errorCode);
                AdCoreLog.w(TAG, "onRequestFinish, convert response failed:" + errorCode);
            }
        }
        isAdLoadingFinished = true;
    }

    @Override
    public void onRequestStart(LivesRequest liveRequest) {
        AdCoreLog.d(TAG, "onRequestStart");
        // Needs requestAd to have stored adRequest before the service starts the request.
        adRequest.setLviewRequested(true);
    }
}
