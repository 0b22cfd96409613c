package com.tencent.ads.view;

import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.service.AdResponse;

/** A view that requests its ad and hears the outcome. */
public interface AdRequestView {
    void requestAd(AdRequest adRequest);

    void cancelRequestAd();

    void handlerAdResponse(AdResponse adResponse);

    void fireFailedEvent(ErrorCode errorCode);

    ErrorCode fetchFodder(VideoInfo videoInfo);
}
