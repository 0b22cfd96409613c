package com.tencent.qqlive.utils;

/**
 * Index helpers for finding a substring's range in a text.
 */
public final class StringIndexUtils {
    private StringIndexUtils() {
    }

    /** Where sub first occurs in text; -1 when either is null or empty, or sub is absent. */
    public static int indexOfSub(CharSequence text, String sub) {
        if (text == null || sub == null || sub.isEmpty()) {
            return -1;
        }
        return text.toString().indexOf(sub);
    }

    /** The index just past sub when it starts at start; -1 when start is -1 or sub is null. */
    public static int indexAfter(int start, String sub) {
        if (start < 0 || sub == null) {
            return -1;
        }
        return start + sub.length();
    }
}
