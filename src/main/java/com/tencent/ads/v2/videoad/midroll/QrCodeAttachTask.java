/*
 * MidrollAd.doDestroy posts this task when canShowGoOnQr is true. It attaches an AdQRCodeView,
 * built from the ad's QR ticker, to the container that held the ad. It does nothing if the ticker
 * or the container is null.
 */
package com.tencent.ads.v2.videoad.midroll;

import android.view.ViewGroup;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.ads.view.AdQRCodeView;

class QrCodeAttachTask implements Runnable {

    private final MidrollAd midrollAd;
    private final ViewGroup adContainer;

    QrCodeAttachTask(MidrollAd midrollAd, ViewGroup adContainer) {
        this.midrollAd = midrollAd;
        this.adContainer = adContainer;
    }

    @Override
    public void run() {
        if (midrollAd.qrTicker != null && adContainer != null) {
            // 中插如果存在二维码就上屏
            AdCoreLog.d(MidrollAd.TAG, "create go on mid qrcode");
            new AdQRCodeView(adContainer.getContext(), midrollAd.qrTicker).attachTo(adContainer);
        }
    }

}
