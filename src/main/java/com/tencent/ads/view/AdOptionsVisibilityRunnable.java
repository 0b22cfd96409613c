/*
 * Holds the view and the visibility value fixed at construction, so a later wish for another
 * visibility does not change a runnable already posted.
 */
package com.tencent.ads.view;

/**
 * Applies a visibility value posted earlier by setVisibilityLater.
 */
class AdOptionsVisibilityRunnable implements Runnable {
    final AdOptionsView view;
    final int visibility;

    AdOptionsVisibilityRunnable(AdOptionsView view, int visibility) {
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        // Applies the captured value even if another visibility was asked for after this runnable
        // was posted.
        this.view.setVisibility(this.visibility);
    }
}
