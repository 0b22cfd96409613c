/*
 * Re-runs the owner's QR layout when posted to its main-looper handler after a size change.
 */
package com.tencent.ads.view;

class QrUpdateTask implements Runnable {
    final AdLegacyQrCodeView owner;

    QrUpdateTask(AdLegacyQrCodeView view) {
        owner = view;
    }

    @Override
    public void run() {
        owner.updateQrCodeLayout();
    }
}
