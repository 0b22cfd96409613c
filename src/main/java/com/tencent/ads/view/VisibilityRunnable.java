package com.tencent.ads.view;

class VisibilityRunnable implements Runnable {
    final CountDownView view;
    final int visibility;

    VisibilityRunnable(CountDownView view, int i) {
        this.view = view;
        this.visibility = i;
    }

    /**
     * Takes a View visibility constant and applies it to the whole bar.
     */
    public void run() {
        view.setVisibility(visibility);
    }
}
