/*
 * Adapts an AdLoader to Callable: call runs loadAd on the calling thread and returns its
 * AdResponse as the task's result.
 */
package com.tencent.ads.service;

import java.util.concurrent.Callable;

class RequestAdCallable implements Callable {

    final AdService service;
    final AdLoader request;

    RequestAdCallable(AdService service, AdLoader request) {
        this.service = service;
        this.request = request;
    }

    public AdResponse getResponse() {
        return request.loadAd();
    }

    @Override
    public Object call() {
        return getResponse();
    }
}
