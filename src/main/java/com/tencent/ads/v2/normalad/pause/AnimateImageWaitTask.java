/*
 * Blocks until the pause view's image-ready latch opens, then asks the view to show the dynamic
 * item, passing along the prepare time it was built with.
 */
package com.tencent.ads.v2.normalad.pause;

import com.tencent.ads.data.AdItem;

final class AnimateImageWaitTask implements Runnable {

    private final PauseAdView adView;
    private final AdItem adItem;
    private final long prepareTime;

    AnimateImageWaitTask(PauseAdView adView, AdItem adItem, long prepareTime) {
        this.adView = adView;
        this.adItem = adItem;
        this.prepareTime = prepareTime;
    }

    @Override
    public void run() {
        try {
            adView.imageReadyLatch.await();
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the task returns, so an interrupted wait shows
            // nothing.
            Thread.currentThread().interrupt();
            return;
        }
        adView.showDynamicViewInternal(adItem, prepareTime);
    }
}
