/*
 * Carries one countdown value to CountDownView.updateCountDownText when the view runs it from its
 * UI queue.
 */
package com.tencent.ads.view;

class CountDownRunnable implements Runnable {
    final CountDownView view;
    final int value;

    CountDownRunnable(CountDownView view, int value) {
        this.view = view;
        this.value = value;
    }

    public void run() {
        view.updateCountDownText(value);
    }
}
