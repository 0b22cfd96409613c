/*
 * Creates Android bitmaps of a given size and pixel config, with every allocation serialized
 * behind one class-level lock.
 */
package com.tencent.ktsdk.ktplayerkit.danmaku.utils;

import android.graphics.Bitmap;

public final class BitmapUtils {
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        if (!config.equals(Bitmap.Config.ARGB_4444)) {
            config.equals(Bitmap.Config.ARGB_8888);
        }
        return createBitmapSync(width, height, config);
    }

    /**
     * Static synchronized, so concurrent callers wait on the class monitor; a null config already
     * fails in createBitmap.
     */
    private static synchronized Bitmap createBitmapSync(int width, int height, Bitmap.Config config) {
        Bitmap result = null;

        result = Bitmap.createBitmap(width, height, config);
        return result;
    }
}
