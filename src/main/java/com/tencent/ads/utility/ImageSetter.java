/*
 * UI-thread step posted by AssetImageLoader: puts the loaded bitmap into the owner's ImageView,
 * then calls the owner's listener onSuccess when one is set.
 */
package com.tencent.ads.utility;

import android.graphics.Bitmap;

class ImageSetter implements Runnable {
    final AssetImageLoader owner;
    final Bitmap bitmap;

    ImageSetter(AssetImageLoader owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        owner.imageView.setImageBitmap(bitmap);
        if (owner.listener != null) {
            owner.listener.onSuccess();
        }
    }
}
