/*
 * Queued by postCountDownDigits; when run on the UI thread it passes its value to
 * setCountDownDigits.
 */
package com.tencent.ads.view;

class ProgressRunnable implements Runnable {
    final CountDownView countDownView;
    final int value;

    ProgressRunnable(CountDownView countDownView, int value) {
        this.countDownView = countDownView;
        this.value = value;
    }

    public void run() {
        countDownView.setCountDownDigits(value);
    }
}
