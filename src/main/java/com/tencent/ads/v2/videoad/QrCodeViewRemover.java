/*
 * Task that detaches a QR code view from its parent layout when both exist.
 */
package com.tencent.ads.v2.videoad;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tencent.adcore.utility.AdLog;

class QrCodeViewRemover implements Runnable {
    final VideoAdView videoAdView;
    final View view;

    QrCodeViewRemover(VideoAdView videoAdView, View view) {
        this.videoAdView = videoAdView;
        this.view = view;
    }

    @Override
    public void run() {
        if (this.view != null) {
            AdLog.i("VideoAdView", "remove qrcode view");
            ViewParent parent = this.view.getParent();
            // A view with no parent, or one whose parent is not a ViewGroup, is left as is, so
            // running the task again does nothing.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this.view);
            }
        }
    }
}
