/*
 * Loads the four slot ads of a WholeAdImpl, one after another on a worker thread, each with its
 * own copy of the caller's request built for that slot id.
 */
package com.tencent.ads.v2.normalad.whole;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.view.AdRequest;

class LoadAdTask implements Runnable {

    final WholeAdImpl owner;

    final AdRequest request;

    LoadAdTask(WholeAdImpl owner, AdRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void run() {
        // Catches failures from buildRequest, such as a null request, which skip all remaining
        // slots; a failure inside one ad's load is caught by loadAdSafely instead.
        try {
            owner.loadAdSafely(owner.adSlot9, owner.buildRequest(request, 9));
            owner.loadAdSafely(owner.adSlot17, owner.buildRequest(request, 17));
            owner.loadAdSafely(owner.adSlot19, owner.buildRequest(request, 19));
            owner.loadAdSafely(owner.adSlot20, owner.buildRequest(request, 20));
        } catch (Exception e) {
            AdCoreLog.e("WholeAdImpl", "whole ad loadAd exception", e);
        }
    }

}
