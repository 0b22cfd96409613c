package com.tencent.ads.view;

/**
 * Applies a visibility value posted earlier by setVisibilityLater.
 */
class VisibilityRunnable2 implements Runnable {
    final AdOptionsView view;
    final int visibility;

    VisibilityRunnable2(AdOptionsView view, int visibility) {
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        this.view.setVisibility(this.visibility);
    }
}
