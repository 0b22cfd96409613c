/*
 * Task that removes the bitmap from a given image view, doing nothing when the view is null.
 */
package com.tencent.ads.v2.videoad;

import android.widget.ImageView;

class ImageViewClearer implements Runnable {
    final AdImageHolder imageHolder;
    final ImageView imageView;

    ImageViewClearer(AdImageHolder adImageHolder, ImageView imageView) {
        this.imageHolder = adImageHolder;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        ImageView imageView = this.imageView;
        if (imageView != null) {
            imageView.setImageBitmap(null);
        }
    }
}
