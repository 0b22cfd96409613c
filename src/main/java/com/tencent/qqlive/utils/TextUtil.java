package com.tencent.qqlive.utils;

/**
 * Text checks used by the list items.
 */
public class TextUtil {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
