/*
 * Throttled task that redraws its TxLoadingView owner; any exception from invalidate is caught and
 * printed, so a posted run never throws.
 */
package com.tencent.qqlive.pulltorefreshx;

class InvalidateRunnable extends TxLoadingView.PeriodicInvalidateTask {
    final TxLoadingView owner;

    InvalidateRunnable(TxLoadingView ownerView, int delayBeforeFirstRunMs, int throttleIntervalMs) {
        ownerView.super(delayBeforeFirstRunMs, throttleIntervalMs);
        owner = ownerView;
    }

    @Override
    public void run() {
        try {
            owner.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
