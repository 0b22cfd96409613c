/*
 * Queued by postSkipText; applies its text only if the skip views are shown at run time.
 */
package com.tencent.ads.view;

class SkipTextRunnable implements Runnable {
    final CountDownView view;
    final String text;

    SkipTextRunnable(CountDownView view, String text) {
        this.view = view;
        this.text = text;
    }

    public void run() {
        view.setSkipTextIfShown(text);
    }
}
