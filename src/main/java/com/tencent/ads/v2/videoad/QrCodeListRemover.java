package com.tencent.ads.v2.videoad;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Removes the QR code views of an ad from their parents, on the UI thread. */
class QrCodeListRemover implements Runnable {
    final VideoAdView videoAdView;
    final List<View> views;

    QrCodeListRemover(VideoAdView videoAdView, List<View> views) {
        this.videoAdView = videoAdView;
        this.views = views;
    }

    @Override
    public void run() {
        for (View view : views) {
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }
}
