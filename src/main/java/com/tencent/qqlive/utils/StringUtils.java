/*
 * Null-tolerant emptiness checks for char sequences and collections, plus substitution of a
 * default for an empty string.
 */
package com.tencent.qqlive.utils;

import java.util.Collection;

public class StringUtils {
    public static String defaultIfEmpty(String src, String defaultValue) {
        return isEmpty(src) ? defaultValue : src;
    }

    public static boolean isEmpty(CharSequence input) {
        return input == null || input.length() == 0;
    }

    public static boolean isCollectionEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }
}
