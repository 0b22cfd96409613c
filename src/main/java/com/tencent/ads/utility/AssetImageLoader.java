/*
 * Runnable that reads a bitmap from the app assets through AdCoreUtils.bitmapFromAssets. On
 * success it posts an ImageSetter to the UI thread, which sets the image and reports success.
 */
package com.tencent.ads.utility;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdTaskMgr;

final class AssetImageLoader implements Runnable {
    final String assetPath;
    final ImageView imageView;
    final ImageLoadCallback listener;

    AssetImageLoader(String assetPath, ImageView imageView, ImageLoadCallback listener) {
        this.assetPath = assetPath;
        this.imageView = imageView;
        this.listener = listener;
    }

    @Override
    public void run() {
        Bitmap bitmap = AdCoreUtils.bitmapFromAssets(assetPath);
        if (bitmap != null) {
            AdTaskMgr.runOnUIThread(new ImageSetter(this, bitmap));
        } else {
            // onFailure is called on the thread running this loader, not on the UI thread.
            if (listener != null) {
                listener.onFailure();
            }
        }
    }
}
