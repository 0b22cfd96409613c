/*
 * Task that puts a bitmap into an image view only if the view's tag still matches the content the
 * bitmap was made for.
 */
package com.tencent.ads.v2.videoad;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tencent.adcore.utility.AdLog;

class TagMatchedBitmapSetter implements Runnable {
    final AdImageHolder imageHolder;
    final Bitmap bitmap;
    final ImageView imageView;
    final String expectedTag;

    TagMatchedBitmapSetter(AdImageHolder adImageHolder, ImageView imageView, String expectedTag, Bitmap bitmap) {
        this.imageHolder = adImageHolder;
        this.imageView = imageView;
        this.expectedTag = expectedTag;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Only set the bitmap if the view still shows the content it was generated for
        Object tag = this.imageView.getTag(AdImageHolder.TAG_KEY);
        // The tag must be a CharSequence equal to expectedTag. For example, if a bitmap was made
        // for "A" and the view is now tagged "B", it is dropped. A non-String CharSequence such as
        // a StringBuilder never equals the String tag.
        if ((tag instanceof CharSequence) && tag.equals(this.expectedTag)) {
            AdLog.i("EffectQRCodeFullScreenView", "attachQrCode setImageBitmap");
            this.imageView.setImageBitmap(this.bitmap);
        }
    }
}
