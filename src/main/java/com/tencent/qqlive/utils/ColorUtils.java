/*
 * Color helpers that turn color strings into ARGB ints through Color.parseColor, substituting a
 * default when a string is empty or unparseable, plus a lookup of a color resource through the
 * context's Resources.
 */
package com.tencent.qqlive.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

public class ColorUtils {
    private static final String TAG = "h";

    public static int getColor(int resId, Context context) {
        return context.getResources().getColor(resId);
    }

    public static int parseColor(String color) {
        return parseColorOr(color, 0);
    }

    public static int parseColorOr(String color, int def) {
        int result = def;
        try {
            if (!TextUtils.isEmpty(color)) {
                // The input is trimmed first, so " #ff0000 " parses; on a parse failure the
                // message is logged and def is returned.
                result = Color.parseColor(color.trim());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * 0 doubles as the failure marker, so a color that parses to 0, such as "#00000000", also
     * triggers the fallback.
     */
    public static int parseColorWithFallback(String color, String fallbackColor) {
        int result = parseColorOr(color, 0);
        if (result == 0 && !TextUtils.isEmpty(fallbackColor)) {
            result = parseColorOr(fallbackColor, 0);
        }
        return result;
    }

}
