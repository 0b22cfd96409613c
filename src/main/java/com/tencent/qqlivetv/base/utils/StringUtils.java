/*
 * Maps null and empty strings to "", and returns other strings unchanged.
 */
package com.tencent.qqlivetv.base.utils;

import android.text.TextUtils;

public class StringUtils {
    public static String nullToEmpty(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }
}
