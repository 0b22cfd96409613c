/*
 * String helpers that accept null; TextUtils.isEmpty treats null and "" alike as empty.
 */
package com.lanvenex.aiagent.base.data;

import android.text.TextUtils;

public class StringUtils {

    public static String nonEmptyOr(String str1, String str2) {
        return TextUtils.isEmpty(str1) ? str2 : str1;
    }

    public static int parseIntOrDefault(String str1, int dftVal) {
        if (TextUtils.isEmpty(str1)) {
            return dftVal;
        }
        try {
            // Integer.parseInt neither trims nor accepts overflow, so " 12" or "3000000000" yield
            // dftVal, while "-7" gives -7.
            return Integer.parseInt(str1);
        } catch (Exception e) {
            return dftVal;
        }
    }

    public static String defaultIfEmpty(String str1, String str2) {
        return TextUtils.isEmpty(str1) ? str2 : str1;
    }

    public static String emptyIfNull(String str1) {
        return str1 == null ? "" : str1;
    }
}
