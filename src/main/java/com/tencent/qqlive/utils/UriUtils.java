/*
 * Wraps Uri encode and decode. The plain versions return null or empty input unchanged, while the
 * Safe versions turn null or empty input, or a null result, into "", so they never return null.
 */
package com.tencent.qqlive.utils;

import android.net.Uri;
import android.text.TextUtils;

public class UriUtils {
    public static String decodeSafe(String target) {
        if (TextUtils.isEmpty(target)) {
            return "";
        }
        String decoded = decode(target);
        return decoded == null ? "" : decoded;
    }
    public static String decode(String target) {
        if (TextUtils.isEmpty(target)) {
            return target;
        }
        return Uri.decode(target);
    }

    public static String encodeSafe(String target) {
        if (TextUtils.isEmpty(target)) {
            return "";
        }
        String encoded = encode(target);
        return encoded == null ? "" : encoded;
    }

    public static String encode(String target) {
        if (TextUtils.isEmpty(target)) {
            return target;
        }
        return Uri.encode(target);
    }
}
