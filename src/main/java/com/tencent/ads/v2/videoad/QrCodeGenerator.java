/*
 * Task that builds a QR code bitmap for the given content, sized from the given view dimensions
 * and a fixed 490 by 490 target, then passes it with the content to the image holder.
 */
package com.tencent.ads.v2.videoad;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLog;

class QrCodeGenerator implements Runnable {
    final AdImageHolder imageHolder;
    final String content;
    final ImageView imageView;
    final int viewHeight;
    final int viewWidth;

    QrCodeGenerator(AdImageHolder adImageHolder, int viewWidth, int viewHeight, String content, ImageView imageView) {
        this.imageHolder = adImageHolder;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.content = content;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        // The bitmap may be null; it is logged and passed on regardless, since nothing here checks
        // it.
        Bitmap generateQrCode = AdCoreUtils.generateQrCode(this.viewWidth, this.viewHeight, 490, 490, this.content);
        AdLog.i("EffectQRCodeFullScreenView", "attachQrCode bitmap :" + generateQrCode);
        // The content goes along with the bitmap so the receiver can match it against the image
        // view's tag.
        this.imageHolder.attachQrCode(this.imageView, generateQrCode, this.content);
    }
}
