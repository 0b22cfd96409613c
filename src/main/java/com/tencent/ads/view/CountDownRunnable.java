package com.tencent.ads.view;

class CountDownRunnable implements Runnable {
    final CountDownView view;
    final int value;

    CountDownRunnable(CountDownView view, int i) {
        this.view = view;
        this.value = i;
    }

    /**
     * Value applied when run; ignored if skip views are hidden then.
     */
    public void run() {
        view.updateCountDownText(value);
    }
}
