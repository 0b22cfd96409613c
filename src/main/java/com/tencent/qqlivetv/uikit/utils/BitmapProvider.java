/*
 * Lets an object, such as a drawable, hand over a Bitmap on request.
 */
package com.tencent.qqlivetv.uikit.utils;

import android.graphics.Bitmap;

public interface BitmapProvider {
    Bitmap getBitmap();
}
