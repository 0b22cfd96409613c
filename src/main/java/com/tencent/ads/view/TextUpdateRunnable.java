/*
 * Runnable that puts the buffer's contents into infoTextView, reading them when it runs, not when
 * it is built.
 */
package com.tencent.ads.view;

class TextUpdateRunnable implements Runnable {
    final AdViewOld adView;
    final StringBuffer buffer;

    TextUpdateRunnable(AdViewOld adView, StringBuffer buffer) {
        this.adView = adView;
        this.buffer = buffer;
    }

    @Override
    public void run() {
        adView.infoTextView.setText(this.buffer.toString());
    }
}
