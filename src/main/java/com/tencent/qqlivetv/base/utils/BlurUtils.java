/*
 * Blurs a bitmap in three steps. It first shrinks the bitmap by scale, then box-blurs the pixels
 * along rows and again down columns with the same radius, and finally builds a new ARGB_8888
 * bitmap at the shrunk size.
 */
package com.tencent.qqlivetv.base.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurUtils {

    public static Bitmap blur(Context context, Bitmap source, int radius, float scale) {
        // Each side is at least 1 pixel. For example, a 5x3 source at scale 0.1 rounds to 1 and 0,
        // and becomes 1x1.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] pass = boxBlur(pixels, width, height, radius, 1, width);
        int[] result = boxBlur(pass, width, height, radius, width, 1);
        return Bitmap.createBitmap(result, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int[] boxBlur(int[] in, int width, int height, int radius, int step, int lineStep) {
        int[] out = new int[in.length];
        // With step 1 the walk goes along rows, and rows are width apart. With step width it goes
        // down columns, and columns are 1 apart.
        int lines = step == 1 ? height : width;
        int length = step == 1 ? width : height;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges. With radius 2, pixel 0 averages pixels 0 to
                // 2 (n=3), while an interior pixel averages 5 pixels.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                // Each channel average is truncated by integer division and stays within 0..255,
                // so the shifted channels never overlap.
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
