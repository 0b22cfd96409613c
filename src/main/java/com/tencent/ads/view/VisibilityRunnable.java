/*
 * Queued by postVisibility; applies the stored visibility constant to CountDownView on the UI
 * thread.
 */
package com.tencent.ads.view;

class VisibilityRunnable implements Runnable {
    final CountDownView view;
    final int visibility;

    VisibilityRunnable(CountDownView view, int visibility) {
        this.view = view;
        this.visibility = visibility;
    }

    public void run() {
        view.setVisibility(visibility);
    }
}
