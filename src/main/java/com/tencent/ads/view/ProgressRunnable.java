package com.tencent.ads.view;

class ProgressRunnable implements Runnable {
    final CountDownView countDownView;
    final int value;

    ProgressRunnable(CountDownView countDownView, int i) {
        this.countDownView = countDownView;
        value = i;
    }

    /**
     * Carries one counter value to setCountDownDigits on the UI thread.
     */
    public void run() {
        countDownView.setCountDownDigits(value);
    }
}
