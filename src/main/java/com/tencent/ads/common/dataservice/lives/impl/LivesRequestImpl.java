/*
 * A mutable holder that LivesService reads during a request. Its params feed buildUrl, its
 * converter turns the parsed VideoInfo into the flow's result, and its request id is copied into
 * every LivesResponse. Only adType is fixed at construction; every other field is set afterwards
 * and may stay null or false.
 */
package com.tencent.ads.common.dataservice.lives.impl;

import com.tencent.ads.common.dataservice.lives.LivesRequest;
import com.tencent.ads.common.dataservice.lives.LivesResponseConverter;
import com.tencent.ads.service.AdMonitor;
import com.tencent.tads.report.VideoAdReporter;

import java.util.Map;

/** An lview request: its parameters, the converter of its answer and the request's reporters. */
public class LivesRequestImpl implements LivesRequest {
    private final int adType;
    /**
     * May be null; buildUrl then sends the bare server URL.
     */
    private Map<String, String> params;
    private AdMonitor adMonitor;
    private VideoAdReporter adReporter;
    private String requestId;
    /**
     * Null means responses carry no converted result.
     */
    private LivesResponseConverter responseConverter;
    /**
     * These three flags are plain stored values; LivesService does not read them.
     */
    private boolean continuePlay;
    private boolean playCacheVideo;
    private boolean loadByJce;

    public LivesRequestImpl(int adType) {
        this.adType = adType;
    }

    @Override
    public int getAdType() {
        return adType;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Set params and the converter before exec, because the work thread reads them without
     * locking.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public AdMonitor getAdMonitor() {
        return adMonitor;
    }

    public void setAdMonitor(AdMonitor adMonitor) {
        this.adMonitor = adMonitor;
    }

    public VideoAdReporter getVideoAdReporter() {
        return adReporter;
    }

    public void setAdReporter(VideoAdReporter adReporter) {
        this.adReporter = adReporter;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public LivesResponseConverter getResponseConverter() {
        return responseConverter;
    }

    public void setResponseConverter(LivesResponseConverter responseConverter) {
        this.responseConverter = responseConverter;
    }

    public boolean isContinuePlay() {
        return continuePlay;
    }

    public void setContinuePlay(boolean continuePlay) {
        this.continuePlay = continuePlay;
    }

    public boolean isPlayCacheVideo() {
        return playCacheVideo;
    }

    public void setPlayCacheVideo(boolean playCacheVideo) {
        this.playCacheVideo = playCacheVideo;
    }

    public boolean isLoadByJce() {
        return loadByJce;
    }

    public void setLoadByJce(boolean loadByJce) {
        this.loadByJce = loadByJce;
    }
}
