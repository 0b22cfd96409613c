/*
 * Relays anchor-ad load results to an IvbAdView. Both outcomes mark loading as finished before
 * anything else. A failure fires the view's failed event; a success stores the response as a first
 * request, which selects the creative.
 */
package com.tencent.ads.v2.normalad.ivb;

import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.PingReporter;
import com.tencent.ads.v2.anchorad.AnchorAdHelper;
import com.tencent.ads.view.ErrorCode;

class IvbAnchorListener implements AnchorAdHelper.Callback {

    final IvbAdView ivbView;

    IvbAnchorListener(IvbAdView ivbView) {
        this.ivbView = ivbView;
    }

    @Override
    public ErrorCode checkResponse(AdResponse adResponse) {
        // Validation is delegated to the view's item check on the response's items.
        return ivbView.checkAdItems(adResponse.getAdItems());
    }

    @Override
    public void onCreateFailed(AdResponse adResponse, ErrorCode errorCode) {
        ivbView.isAdLoadingFinished = true;
        ivbView.fireFailedEvent(errorCode);
        // For code 101, an empty ping is also sent for the first ad item.
        if (errorCode.getCode() == 101) {
            PingReporter.sendEmptyPing(adResponse, adResponse.getAdItems()[0]);
        }
    }

    @Override
    public void onCreateFinish(AdResponse adResponse) {
        ivbView.isAdLoadingFinished = true;
        ivbView.handleAdResponseWithAnchor(adResponse, true);
    }
}
