/*
 * Receives the result of a preload request and stores it on the AdService through its
 * AdRequestRecord: a response is marked as preloaded and saved, a failure saves its error code.
 * Both paths do nothing once the loader has been cancelled, so a cancelled preload never replaces
 * the service's record.
 */
package com.tencent.ads.service;

import com.tencent.ads.data.AdRequestRecord;
import com.tencent.ads.view.ErrorCode;

class PreLoadCallback implements AdRequestListener {

    final AdService service;
    final AdLoader request;
    final AdRequestRecord preLoadAd;

    PreLoadCallback(AdService service, AdLoader request, AdRequestRecord preLoadAd) {
        this.service = service;
        this.request = request;
        this.preLoadAd = preLoadAd;
    }

    @Override
    public void onAdResponse(AdResponse response) {
        if (request.isCancelled()) {
            return;
        }
        response.setPreloaded(true);
        preLoadAd.setAdService(response);
        service.setPreLoadAd(preLoadAd);
    }

    @Override
    public void onAdFailed(ErrorCode error) {
        if (request.isCancelled()) {
            return;
        }
        preLoadAd.setErrorCode(error);
        service.setPreLoadAd(preLoadAd);
    }
}
