package com.lanvenex.aiagent.base.ui.window;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a view, as laid out, into a bitmap; null for a view without size.
 */
public class WindowUtils {
    public static Bitmap captureBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
