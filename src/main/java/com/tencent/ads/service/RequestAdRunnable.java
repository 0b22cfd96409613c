/*
 * Runs service.requestAd for one loader on whatever thread executes it, catching every Throwable
 * so a failing request cannot end that thread or reach the executor.
 */
package com.tencent.ads.service;

// wrap runnable for error catching
class RequestAdRunnable implements Runnable {

    final AdService service;
    final AdLoader request;

    RequestAdRunnable(AdService service, AdLoader requestLoader) {
        this.service = service;
        this.request = requestLoader;
    }

    @Override
    public void run() {
        try {
            service.requestAd(request);
        } catch (Throwable t) {
            // ignored
        }
    }
}
