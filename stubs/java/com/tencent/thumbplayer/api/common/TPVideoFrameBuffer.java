/* Stand-in for the ThumbPlayer SDK (the native player core, not served by any registry): called members only. */
package com.tencent.thumbplayer.api.common;

import android.graphics.Bitmap;

public class TPVideoFrameBuffer {
    private final Bitmap bitmap;

    public TPVideoFrameBuffer(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap toBitmap() {
        return bitmap;
    }
}
