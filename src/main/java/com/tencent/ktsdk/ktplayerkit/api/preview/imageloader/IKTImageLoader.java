/*
 * Bitmap loading contract: loadBitmap takes an image URL and a listener that receives the Bitmap,
 * and returns an IKTDisposable for cancelling the load.
 */
package com.tencent.ktsdk.ktplayerkit.api.preview.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

public interface IKTImageLoader {
    IKTDisposable loadBitmap(Context ctx, String imgUrl, IImageLoadListener imageLoadListener);

    interface IImageLoadListener {
        void onResourceReady(Bitmap bitmap);
    }
}
