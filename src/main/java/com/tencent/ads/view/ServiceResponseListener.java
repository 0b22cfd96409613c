/*
 * Passes an AdLoader's results to the ad view. Both callbacks return at once when the loader is
 * cancelled and otherwise set adResponseReturned. A response goes to handleAdResponse, and any
 * exception it throws is reported through PingReporter.
 */
package com.tencent.ads.view;

import com.tencent.ads.service.AdLoader;
import com.tencent.ads.service.AdRequestListener;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.PingReporter;

class ServiceResponseListener implements AdRequestListener {
    final AdViewOld adView;
    final AdLoader requestTask;

    ServiceResponseListener(AdViewOld adView, AdLoader requestTask) {
        this.adView = adView;
        this.requestTask = requestTask;
    }

    @Override
    public void onResponse(AdResponse adResponse) {
        if (requestTask.isCancelled()) {
            return;
        }
        adView.adResponseReturned = true;
        try {
            adView.handleAdResponse(adResponse);
        } catch (Exception e) {
            PingReporter.reportException(e, "onResponse");
        }
    }

    @Override
    public void onErrorResponse(ErrorCode errorCode) {
        if (requestTask.isCancelled()) {
            return;
        }
        adView.adResponseReturned = true;
        // The error is stored on the ad view before onAdFailed runs.
        adView.errorCode = errorCode;
        adView.onAdFailed();
    }
}
