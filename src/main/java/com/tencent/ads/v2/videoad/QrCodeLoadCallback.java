/*
 * Loader listener that hands a loaded bitmap and its content to the image holder for display in
 * the given image view.
 */
package com.tencent.ads.v2.videoad;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tencent.ads.legonative.loader.ResourceLoader;

class QrCodeLoadCallback implements ResourceLoader.LoadListener {
    final AdImageHolder imageHolder;
    final String content;
    final ImageView imageView;

    QrCodeLoadCallback(AdImageHolder adImageHolder, ImageView imageView, String content) {
        this.imageHolder = adImageHolder;
        this.imageView = imageView;
        this.content = content;
    }

    @Override
    public void onLoadFailed(String url, String reason) {
    }

    @Override
    public void onLoadFinish(String url, Object result) {
        // Results that are not Bitmap instances are dropped as well.
        if (result instanceof Bitmap) {
            this.imageHolder.attachQrCode(this.imageView, (Bitmap) result, this.content);
        }
    }

    @Override
    public void onLoadStart(String url) {
    }
}
