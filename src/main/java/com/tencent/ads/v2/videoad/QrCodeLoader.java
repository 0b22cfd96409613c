/*
 * Task that generates a QR code from the ad template's title and passes it, with the template and
 * target view, to the video ad view.
 */
package com.tencent.ads.v2.videoad;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLog;
import com.tencent.ads.data.AdTemplateInfo;

class QrCodeLoader implements Runnable {
    final AdTemplateInfo ad;
    final View view;
    final VideoAdView videoAdView;

    QrCodeLoader(VideoAdView videoAdView, AdTemplateInfo adTemplateInfo, View view) {
        this.videoAdView = videoAdView;
        this.ad = adTemplateInfo;
        this.view = view;
    }

    @Override
    public void run() {
        int width = this.videoAdView.getWidth();
        // Before layout the view reports 0, so the absolute screen width is used instead; the
        // height below falls back the same way.
        if (width == 0) {
            width = AdCoreUtils.sAbsWidth;
        }
        int height = this.videoAdView.getHeight();
        if (height == 0) {
            height = AdCoreUtils.sAbsHeight;
        }
        // The template supplies the QR code's own size, and its title is the encoded content.
        Bitmap generateQrCode = AdCoreUtils.generateQrCode(width, height, this.ad.getViewWidth(), this.ad.getViewHeight(), this.ad.getTitle());
        // A failed generation stops here, with nothing added.
        if (generateQrCode == null) {
            AdLog.i("VideoAdView", "qrCode == null");
            return;
        }
        AdLog.i("VideoAdView", "qrCode != null");
        this.videoAdView.addQrCodeWhenReady(generateQrCode, this.ad, this.view);
    }
}
