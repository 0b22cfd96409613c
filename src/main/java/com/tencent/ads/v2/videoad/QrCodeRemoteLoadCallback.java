/*
 * Loader listener that passes a downloaded QR code bitmap, with its ad template and target view,
 * to the video ad view.
 */
package com.tencent.ads.v2.videoad;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.ads.data.AdTemplateInfo;
import com.tencent.ads.legonative.loader.ResourceLoader;

class QrCodeRemoteLoadCallback implements ResourceLoader.LoadListener {
    final AdTemplateInfo ad;
    final View view;
    final VideoAdView videoAdView;

    QrCodeRemoteLoadCallback(VideoAdView videoAdView, AdTemplateInfo adTemplateInfo, View view) {
        this.videoAdView = videoAdView;
        this.ad = adTemplateInfo;
        this.view = view;
    }

    @Override
    public void onLoadFailed(String url, String reason) {
    }

    @Override
    public void onLoadFinish(String url, Object result) {
        // Non-Bitmap results are dropped, so only real bitmaps reach addQrCodeWhenReady.
        if (result instanceof Bitmap) {
            this.videoAdView.addQrCodeWhenReady((Bitmap) result, this.ad, this.view);
        }
    }

    @Override
    public void onLoadStart(String url) {
    }
}
