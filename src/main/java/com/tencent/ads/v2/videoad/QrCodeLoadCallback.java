package com.tencent.ads.v2.videoad;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tencent.ads.legonative.loader.ResourceLoader;

class QrCodeLoadCallback implements ResourceLoader.LoadListener {
    final AdImageHolder imageHolder;
    final String content;
    final ImageView imageView;

    QrCodeLoadCallback(AdImageHolder adImageHolder, ImageView imageView, String str) {
        this.imageHolder = adImageHolder;
        this.imageView = imageView;
        this.content = str;
    }

    @Override
    public void onLoadFailed(String str, String str2) {
    }

    @Override
    public void onLoadFinish(String str, Object obj) {
        // Only a Bitmap result is attached and any other type is ignored. Failures are dropped
        // silently because onLoadFailed does nothing.
        if (obj instanceof Bitmap) {
            this.imageHolder.attachQrCode(this.imageView, (Bitmap) obj, this.content);
        }
    }

    @Override
    public void onLoadStart(String str) {
    }
}
