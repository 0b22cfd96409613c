package com.tencent.ads.utility;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreUtils;

import java.util.Collection;
import java.util.Map;

/**
 * The video-ad SDK's small helpers.
 */
public final class Utils {

    private Utils() {
    }

    public static void initParams(Context context) {
        AdCoreUtils.initParams(context);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNumeric(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String nonNullString(String value) {
        return value == null ? "" : value;
    }
}
