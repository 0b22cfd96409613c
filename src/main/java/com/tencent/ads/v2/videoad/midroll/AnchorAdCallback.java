/*
 * Passes the result of an anchor-ad load back into a MidrollAd. Both outcomes first mark loading
 * as finished. A failure then fires the failure event with its error, and a success is applied as
 * an anchor response. checkResponse accepts every response by returning null.
 */
package com.tencent.ads.v2.videoad.midroll;

import com.tencent.ads.service.AdResponse;
import com.tencent.ads.v2.anchorad.AnchorAdHelper;
import com.tencent.ads.view.ErrorCode;

class AnchorAdCallback implements AnchorAdHelper.Callback {

    private final MidrollAd midrollAd;

    AnchorAdCallback(MidrollAd midrollAd) {
        this.midrollAd = midrollAd;
    }

    @Override
    public void onCreateFailed(AdResponse adResponse, ErrorCode error) {
        midrollAd.isAdLoadingFinished = true;
        midrollAd.fireFailedEvent(error);
    }

    @Override
    public ErrorCode checkResponse(AdResponse adResponse) {
        return null;
    }

    @Override
    public void onCreateFinish(AdResponse adResponse) {
        midrollAd.isAdLoadingFinished = true;
        midrollAd.applyAnchorResponse(adResponse, true);
    }

}
